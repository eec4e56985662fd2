package org.jkiss.dbeaver.model.runtime;

/**
 * Stand-in for the host program's progress monitor, handed to the code that a job runs.
 */
public interface DBRProgressMonitor {
}
