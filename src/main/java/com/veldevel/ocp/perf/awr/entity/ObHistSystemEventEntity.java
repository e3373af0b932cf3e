package com.veldevel.ocp.perf.awr.entity;

import lombok.Data;

/**
 * Wait counters of one system event of a tenant in one snapshot, kept in ob_hist_system_event.
 */
@Data
public class ObHistSystemEventEntity {
    /**
     * Not a JPA entity; ObHistSystemEventMapper reads these rows and REPLACEs them by their
     * natural key.
     */
    private Long clusterId;
    private Long obClusterId;
    private String clusterName;
    private Long snapshotId;
    private Long endIntervalTime;
    private Long obTenantId;
    private String eventName;
    private Long totalWaits;
    private Long totalTimeouts;
    private Long timeWaitedUs;
}
