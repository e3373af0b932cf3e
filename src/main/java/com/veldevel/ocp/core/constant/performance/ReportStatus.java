/*
 * Lifecycle states of a report: being created, succeeded or failed.
 */
package com.veldevel.ocp.core.constant.performance;

public enum ReportStatus {
    CREATING,
    SUCCESSFUL,
    FAILED
}
