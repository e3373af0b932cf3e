/*
 * Turns stored row-lock history for a set of snapshots in one cluster into one RowLockStat per
 * tenant. generateReport reads the entities by snapshot IDs and cluster ID, groups them by tenant
 * ID, and hands each group to tenantEntitiesToRowLockStat to sum the counters. buildEntity is a
 * separate path that folds top-metric series into a single entity for one snapshot and tenant key.
 */
package com.veldevel.ocp.perf.awr.internal.operator;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.veldevel.ocp.monitor.model.MetricValues;
import com.veldevel.ocp.monitor.model.TopMetricValues;
import com.veldevel.ocp.perf.awr.access.ObHistRowLockAccess;
import com.veldevel.ocp.perf.awr.entity.ObHistRowLockEntity;
import com.veldevel.ocp.perf.awr.entity.ObHistRowLockKey;
import com.veldevel.ocp.perf.awr.internal.GenerateReportContext;
import com.veldevel.ocp.perf.awr.model.RowLockStat;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Slf4j
@Component("RowLockReportor")
public class RowLockReportor
    implements ReportorItem<List<RowLockStat>> {

    @Override
    public String name() {
        return "RowLockReportor";
    }

    @Override
    public String reportKey() {
        return "rowLockStatList";
    }

    /**
     * Metric names used as keys into the multimap that buildEntity builds from the metric series.
     */
    private static final String METRIC_SUCC_COUNT = "memstore_write_lock_succ_count";
    private static final String METRIC_FAIL_COUNT = "memstore_write_lock_fail_count";
    private static final String METRIC_WAIT_TIME = "memstore_wait_write_lock_time";
    private static final String METRIC_TIMEOUT_COUNT = "memstore_write_lock_wait_timeout_count";

    private static final List<String> METRICS = Arrays.asList(
        METRIC_SUCC_COUNT, METRIC_FAIL_COUNT, METRIC_WAIT_TIME, METRIC_TIMEOUT_COUNT);

    @Autowired
    private ObHistRowLockAccess rowLockRepository;

    /**
     * Every name-value pair of every MetricValues is put into one multimap, so a metric that
     * appears in several series keeps all of its values rather than the last one winning.
     */
    private ObHistRowLockEntity buildEntity(ObHistRowLockKey key, Collection<TopMetricValues> values) {
        ImmutableMultimap.Builder<String, Double> builder = ImmutableMultimap.builder();
        for (TopMetricValues metricValues : values) {
            List<MetricValues> data = metricValues.getData();
            for (MetricValues d : data) {
                d.forEach(builder::put);
            }
        }
        Multimap<String, Double> multimap = builder.build();
        // Each value is multiplied by 60, the products are summed, and the sum is truncated to
        // long; for example, values 1.5 and 2.0 give 90 + 120 = 210. A metric absent from every
        // series gets an empty collection from the multimap and so sums to 0.
        long successCount = (long) multimap.get(METRIC_SUCC_COUNT).stream().mapToDouble(v -> v * 60).sum();
        long failCount = (long) multimap.get(METRIC_FAIL_COUNT).stream().mapToDouble(v -> v * 60).sum();
        long waitTime = (long) multimap.get(METRIC_WAIT_TIME).stream().mapToDouble(v -> v * 60).sum();
        long timeoutCount = (long) multimap.get(METRIC_TIMEOUT_COUNT).stream().mapToDouble(v -> v * 60).sum();
        return ObHistRowLockEntity.builder()
            .snapshotId(key.getSnapshotId())
            .obTenantId(key.getObTenantId())
            .endIntervalTime(key.getEndIntervalTime())
            .successCount(successCount)
            .failCount(failCount)
            .waitTime(waitTime)
            .timeoutCount(timeoutCount)
            .build();
    }

    @Override
    public List<RowLockStat> generateReport(GenerateReportContext context) {
        List<Long> snapshotIdList = context.snapshotIdList;
        List<ObHistRowLockEntity> entities = rowLockRepository
            .findBySnapshotIdInAndClusterIdEquals(snapshotIdList, context.clusterId);
        log.debug("[row lock] entities = {}", entities);

        // groupingBy throws if any entity has a null tenant ID. The resulting map has no defined
        // key order, so the tenants in the returned list are not sorted. No entities gives an
        // empty list.
        Map<Long, List<ObHistRowLockEntity>> tenantEntitiesMap = entities.stream()
            .collect(Collectors.groupingBy(ObHistRowLockEntity::getObTenantId));
        List<RowLockStat> rowLockStats = tenantEntitiesMap.entrySet().stream()
            .map(entry -> tenantEntitiesToRowLockStat(entry.getKey(), entry.getValue()))
            .collect(Collectors.toList());

        log.debug("[row lock] rowLockStats = {}", rowLockStats);
        return rowLockStats;
    }

    private RowLockStat tenantEntitiesToRowLockStat(Long obTenantId, List<ObHistRowLockEntity> tenantEntities) {
        log.debug("[row lock] obTenantId = {}, tenantEntities = {}", obTenantId, tenantEntities);
        // Each counter is summed over all of the tenant's snapshots; long sums wrap on overflow
        // rather than failing.
        long successCount = tenantEntities.stream().mapToLong(ObHistRowLockEntity::getSuccessCount).sum();
        long failCount = tenantEntities.stream().mapToLong(ObHistRowLockEntity::getFailCount).sum();
        long waitTime = tenantEntities.stream().mapToLong(ObHistRowLockEntity::getWaitTime).sum();
        long timeoutCount = tenantEntities.stream().mapToLong(ObHistRowLockEntity::getTimeoutCount).sum();
        log.debug("[row lock] successCount = {}, failCount = {}, waitTime = {}, timeoutCount = {}",
            successCount, failCount, waitTime, timeoutCount);
        // lockTimes counts both successful and failed lock attempts, while waitTimes uses only the
        // failed ones; for example, success 8 and fail 2 give lockTimes 10 and waitTimes 2. The
        // summed waitTime is passed unchanged as waitTimeMillis.
        RowLockStat rowLockStat = RowLockStat.builder()
            .obTenantId(obTenantId)
            .lockTimes(successCount + failCount)
            .waitTimes(failCount)
            .timeoutTimes(timeoutCount)
            .waitTimeMillis(waitTime)
            .build();
        log.debug("[row lock] rowLockStat = {}", rowLockStat);
        return rowLockStat;
    }

}
