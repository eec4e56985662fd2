package org.jkiss.dbeaver.ui;

/**
 * Stand-in for the host program's icon set: the icons the views ask for.
 */
public enum UIIcon {
    ROW_ADD,
    ROW_DELETE
}
