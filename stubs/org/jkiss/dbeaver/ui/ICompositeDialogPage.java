package org.jkiss.dbeaver.ui;

import org.eclipse.jface.dialogs.IDialogPage;

/**
 * Stand-in for the host program's dialog page with sub-pages, which the host shows beside it.
 */
public interface ICompositeDialogPage {

    IDialogPage[] getSubPages();
}
