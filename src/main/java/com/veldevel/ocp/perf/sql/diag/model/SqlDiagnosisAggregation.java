package com.veldevel.ocp.perf.sql.diag.model;

import lombok.Data;

/**
 * One finding of one SQL over a window: how many times it was found and the summed elapsed time
 * (microseconds) of those executions.
 */
@Data
public class SqlDiagnosisAggregation {
    private String sqlId;
    private String diagnosis;
    /**
     * sumElapsedTime is null when every grouped elapsed_time_us is null, as SQL SUM gives.
     */
    private Long count;
    private Long sumElapsedTime;
}
