package com.veldevel.ocp.perf.awr.entity;

import lombok.Data;

/**
 * Latch counters of one tenant in one snapshot, read and written with JDBC. createTime and
 * updateTime are filled by the column defaults.
 */
@Data
public class ObHistLatchEntity {
    private Long clusterId;
    private Long obClusterId;
    private String clusterName;
    private Long snapshotId;
    private Long obTenantId;
    private Long endIntervalTime;
    private String latchName;
    private Long getCount;
    private Long missCount;
    private Long sleepCount;
    private Long immediateGetCount;
    private Long immediateMissCount;
    private Long spinGetCount;
    /**
     * In milliseconds, while ObHistSystemEventEntity keeps its wait time in microseconds as
     * timeWaitedUs.
     */
    private Long waitTimeMillis;
    private Long createTime;
    private Long updateTime;
}
