package com.veldevel.ocp.perf.sql.model;

import lombok.Data;

/**
 * One SQL's totals over a window; times are microseconds.
 */
@Data
public class SqlAuditStatSummary {
    private String sqlId;
    private String sqlText;
    private Long executions;
    private Long sumElapsedTimeUs;
    /**
     * Integer division of the sums; null when the executions sum to 0.
     */
    private Long avgElapsedTimeUs;
    private Long maxElapsedTimeUs;
}
