/*
 * One tenant's totals over a report window, built with Lombok's builder. The time totals are
 * Double and so may hold fractional microseconds, while the execution, read and row totals are
 * Long.
 */
package com.veldevel.ocp.perf.awr.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A tenant's SQL totals over a report window; times are microseconds.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class TenantTopSqlSummary {
    private Long obTenantId;
    private Long totalAffectedRows;
    private Double totalCpuTime;
    private Double totalElapsedTime;
    private Long totalExecutions;
    private Long totalLogicalReads;
    private Double totalNetWaitTime;
    private Long totalPhysicalReads;
    private Double totalUserIoWaitTime;
    private Long totalDistributeExecutions;
    private Long totalRemoteExecutions;
}
