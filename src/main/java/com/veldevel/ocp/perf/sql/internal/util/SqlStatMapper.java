/*
 * Merges two audit-stat rows of a SQL into a new entity, field by field. Its shape fits
 * BinaryOperator, so a stream of interval rows can be reduced to one per-SQL total. Neither input
 * is modified.
 */
package com.veldevel.ocp.perf.sql.internal.util;

import com.veldevel.ocp.perf.sql.entity.SqlAuditStatEntity;

import java.util.function.BinaryOperator;

public final class SqlStatMapper {

    private SqlStatMapper() {}

    /**
     * A new entity with the sqlId of a: counters summed, max_* values and lastPresentTimeUs the
     * larger, firstPresentTimeUs the smaller. A null value counts as absent.
     */
    public static SqlAuditStatEntity accumulate(SqlAuditStatEntity a, SqlAuditStatEntity b) {
        SqlAuditStatEntity r = new SqlAuditStatEntity();
        // The result keeps a's sqlId even when b's differs or a's is null, so argument order
        // matters only here.
        r.sqlId = a.sqlId;
        r.exec = sum(a.exec, b.exec);
        r.retCode4012Count = sum(a.retCode4012Count, b.retCode4012Count);
        r.elapsedTimeUs = sum(a.elapsedTimeUs, b.elapsedTimeUs);
        r.maxElapsedTimeUs = max(a.maxElapsedTimeUs, b.maxElapsedTimeUs);
        r.cpuTimeUs = sum(a.cpuTimeUs, b.cpuTimeUs);
        r.maxCpuTimeUs = max(a.maxCpuTimeUs, b.maxCpuTimeUs);
        r.userIoWaitTimeUs = sum(a.userIoWaitTimeUs, b.userIoWaitTimeUs);
        r.maxUserIoWaitTimeUs = max(a.maxUserIoWaitTimeUs, b.maxUserIoWaitTimeUs);
        r.netWaitTimeUs = sum(a.netWaitTimeUs, b.netWaitTimeUs);
        r.maxNetWaitTimeUs = max(a.maxNetWaitTimeUs, b.maxNetWaitTimeUs);
        r.logicalReads = sum(a.logicalReads, b.logicalReads);
        r.maxLogicalReads = max(a.maxLogicalReads, b.maxLogicalReads);
        r.diskReads = sum(a.diskReads, b.diskReads);
        r.maxDiskReads = max(a.maxDiskReads, b.maxDiskReads);
        r.affectedRows = sum(a.affectedRows, b.affectedRows);
        r.maxAffectedRows = max(a.maxAffectedRows, b.maxAffectedRows);
        r.remotePlanCount = sum(a.remotePlanCount, b.remotePlanCount);
        r.distPlanCount = sum(a.distPlanCount, b.distPlanCount);
        // The first present time takes the smaller non-null value: 100 and 90 give 90, null and 90
        // give 90, and two nulls give null.
        r.firstPresentTimeUs = combine(a.firstPresentTimeUs, b.firstPresentTimeUs, Math::min);
        r.lastPresentTimeUs = max(a.lastPresentTimeUs, b.lastPresentTimeUs);
        return r;
    }

    private static Long sum(Long x, Long y) {
        return combine(x, y, Long::sum);
    }

    private static Long max(Long x, Long y) {
        return combine(x, y, Math::max);
    }

    /**
     * A null side yields the other value unchanged, and two nulls yield null: sum(null, 5) = 5,
     * sum(3, 5) = 8 and max(3, null) = 3. Sums wrap around on long overflow.
     */
    private static Long combine(Long x, Long y, BinaryOperator<Long> op) {
        return x == null ? y : y == null ? x : op.apply(x, y);
    }
}
