package org.jkiss.dbeaver;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the host program's log: hands messages on to java.util.logging.
 */
public class Log {

    private final Logger logger;

    private Log(Logger logger) {
        this.logger = logger;
    }

    public static Log getLog(Class<?> owner) {
        return new Log(Logger.getLogger(owner.getName()));
    }

    public void debug(Object message) {
        logger.log(Level.FINE, String.valueOf(message));
    }
}
