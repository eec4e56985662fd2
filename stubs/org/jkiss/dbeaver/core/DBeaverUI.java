package org.jkiss.dbeaver.core;

import org.eclipse.swt.widgets.Display;

/**
 * Stand-in for the host program's UI thread access.
 */
public class DBeaverUI {

    public static void syncExec(Runnable runnable) {
        Display.getDefault().syncExec(runnable);
    }
}
