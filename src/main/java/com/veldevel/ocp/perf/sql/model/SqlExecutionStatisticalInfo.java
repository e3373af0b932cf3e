/*
 * Value holder for one SQL's execution figures, without logic of its own.
 */
package com.veldevel.ocp.perf.sql.model;

import java.time.OffsetDateTime;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class SqlExecutionStatisticalInfo {
    private String sqlId;
    private Long timeouts;
    private Long executions;
    private Double avgValue;
    private Double percentage;
    private Double maxValue;
    private Double sumElapsedTime;
    private Double totalValue;
    private OffsetDateTime firstPresentTime;
    private OffsetDateTime lastPresentTime;
}
