package org.jkiss.dbeaver.utils;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Stand-in for the host program's general helpers: turns an exception into an error status.
 */
public class GeneralUtils {

    public static IStatus makeExceptionStatus(Throwable e) {
        return new Status(IStatus.ERROR, "org.jkiss.dbeaver", String.valueOf(e.getMessage()), e);
    }
}
