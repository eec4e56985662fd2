package org.jkiss.dbeaver.ui.controls;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.jkiss.dbeaver.ui.editors.AbstractDatabaseObjectEditor;

/**
 * Stand-in for the host program's editor page frame: a plain composite with a grid layout.
 */
public class ObjectEditorPageControl extends Composite {

    public ObjectEditorPageControl(Composite parent, int style, AbstractDatabaseObjectEditor<?> editor) {
        super(parent, style);
        setLayout(new GridLayout());
    }
}
