package com.veldevel.ocp.perf.sql.entity;

import lombok.Getter;

/**
 * Statistics of one SQL over one interval of ob_hist_sql_audit_stat, or sums of such rows; times
 * are microseconds.
 */
public class SqlAuditStatEntity {
    /**
     * Only sqlId has a getter; the other fields are read and written directly, as SqlStatMapper
     * does.
     */
    @Getter
    public String sqlId;
    public Long exec;
    public Long retCode4012Count;
    public Long elapsedTimeUs;
    public Long maxElapsedTimeUs;
    public Long cpuTimeUs;
    public Long maxCpuTimeUs;
    public Long userIoWaitTimeUs;
    public Long maxUserIoWaitTimeUs;
    public Long netWaitTimeUs;
    public Long maxNetWaitTimeUs;
    public Long logicalReads;
    public Long maxLogicalReads;
    public Long diskReads;
    public Long maxDiskReads;
    public Long affectedRows;
    public Long maxAffectedRows;
    public Long remotePlanCount;
    public Long distPlanCount;
    /**
     * First and last present times are merged by min and max, never summed.
     */
    public Long firstPresentTimeUs;
    public Long lastPresentTimeUs;
}
