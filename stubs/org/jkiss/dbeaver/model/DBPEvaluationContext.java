package org.jkiss.dbeaver.model;

/**
 * Stand-in for the host program's name evaluation contexts.
 */
public enum DBPEvaluationContext {
    DML
}
