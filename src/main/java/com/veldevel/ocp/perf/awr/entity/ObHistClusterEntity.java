/*
 * Lombok data holder for one ob_hist_cluster row; ObHistClusterMapper inserts it and fetches it
 * back by clusterId together with snapshotId.
 */
package com.veldevel.ocp.perf.awr.entity;

import lombok.Data;

/**
 * The cluster's state at one snapshot, kept in ob_hist_cluster.
 */
@Data
public class ObHistClusterEntity {
    private Long clusterId;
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
