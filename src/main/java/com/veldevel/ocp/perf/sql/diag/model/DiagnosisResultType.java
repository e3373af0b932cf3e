/*
 * Three result states, RUNNING, SUCCESSFUL and FAILED, with no fields or behaviour.
 */
package com.veldevel.ocp.perf.sql.diag.model;

public enum DiagnosisResultType {
    RUNNING, SUCCESSFUL, FAILED
}
