/*
 * One tenant's row lock figures, built with Lombok's builder; the element type of
 * WorkloadReport.rowLockStatList.
 */
package com.veldevel.ocp.perf.awr.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class RowLockStat {
    private Long obTenantId;
    private Long lockTimes;
    private Long waitTimes;
    private Long timeoutTimes;
    private Long waitTimeMillis;
}
