package com.veldevel.ocp.perf.awr.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The cluster's state at one snapshot, as shown in a report; times are microseconds since the epoch.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class PerfClusterInfo {
    /**
     * Same fields as ObHistClusterEntity except clusterId, so a report names the cluster by
     * obClusterId and clusterName.
     */
    private Long obClusterId;
    private String clusterName;
    private Long snapshotId;
    private Long endIntervalTime;
    private Long clusterCreateTime;
    private String obVersion;
    private String type;
    private Long serverCount;
    private Long tenantCount;
    private Long startCompactionTime;
    private Long endCompactionTime;
}
