package org.jkiss.dbeaver.ui.editors;

import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.widgets.Composite;

/**
 * Stand-in for the host program's database object editor, without a workbench: the host hands in
 * the site that gives the shell and the object to edit, then calls the part methods.
 */
public abstract class AbstractDatabaseObjectEditor<T> {

    private IShellProvider site;
    private T databaseObject;

    public void init(IShellProvider site, T databaseObject) {
        this.site = site;
        this.databaseObject = databaseObject;
    }

    public IShellProvider getSite() {
        return site;
    }

    public T getDatabaseObject() {
        return databaseObject;
    }

    public abstract void createPartControl(Composite parent);

    public abstract void refreshPart(Object source, boolean force);

    public abstract void setFocus();

    public abstract void activatePart();
}
