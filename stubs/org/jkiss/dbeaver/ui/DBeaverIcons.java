package org.jkiss.dbeaver.ui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Stand-in for the host program's icon registry: every icon is one blank placeholder image.
 */
public class DBeaverIcons {

    private static Image blank;

    public static Image getImage(UIIcon icon) {
        if (blank == null || blank.isDisposed()) {
            blank = new Image(Display.getCurrent(), 16, 16);
        }
        return blank;
    }
}
