package com.veldevel.ocp.perf.sql.monitordb.param;

import lombok.Data;

/**
 * The public fields come from the caller; the private ones are filled in by the service: the
 * window (startTimeUs, endTimeUs] in microseconds and the cluster's identity inside the database.
 */
@Data
public class SqlAuditStatTestParam {
    public Long clusterId;
    public Long startSnapshotId;
    public Long endSnapshotId;
    public Long obTenantId;
    public String orderBy;
    /**
     * Private, so they are set through the Lombok setters; the mapper queries read these instead
     * of clusterId or the snapshot ids.
     */
    private Long startTimeUs;
    private Long endTimeUs;
    private Long obClusterId;
    private String clusterName;
}
