package com.veldevel.ocp.perf.sql.access;

import com.veldevel.ocp.perf.sql.entity.SqlAuditStatEntity;
import com.veldevel.ocp.perf.sql.monitordb.param.SqlAuditStatTestParam;

import java.util.List;

/**
 * Both read the rows of tenant param.obTenantId of cluster (obClusterId, clusterName) whose
 * end_interval_time is in (startTimeUs, endTimeUs].
 */
public interface SqlAuditStatDebugAccess {

    /**
     * The rows themselves, one per interval per SQL.
     */
    List<SqlAuditStatEntity> queryTenantTopForReport(SqlAuditStatTestParam param);

    /**
     * The sums of the rows' counters, 0 when there is no row; sqlId and the max_* values are null.
     */
    SqlAuditStatEntity queryTenantSummaryForReport(SqlAuditStatTestParam param);
}
