/*
 * Header of one workload report: ObWorkloadReportServiceImpl builds it, the ob_workload_report
 * mapper writes and reads it, and WorkloadReport carries it as description.
 */
package com.veldevel.ocp.perf.awr.model;

import java.time.OffsetDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class WorkloadReportDescription {
    private Long reportId;
    private String name;
    private Long clusterId;
    private Long obClusterId;
    private String clusterName;
    private Long beginSnapshotId;
    private Long endSnapshotId;
    private OffsetDateTime beginReportTime;
    private OffsetDateTime endReportTime;
    /**
     * Set only on the object that generateReport returns.
     */
    private Long taskInstanceId;
}
