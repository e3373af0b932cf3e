/*
 * Rebuilds report and metric data for workload reports of a cluster. getReportData reads a stored
 * report file through the workload report service and parses the JSON embedded in it.
 * queryMetricsString and queryMetrics take that report's description (cluster and time window) and
 * re-query the metric service; queryMetricsStringBySnapshotId does the same from a snapshot row.
 * topSqlForTest turns a pair of snapshot ids into a microsecond window, loads per-SQL audit
 * statistics and tenant totals, and maps them into rows for one chosen measure. The static
 * build*QueryParams helpers assemble each one-metric query, and the private query* helpers fan out
 * over metric lists and tenants.
 */
package com.veldevel.ocp.perf.awr.internal;

import com.veldevel.ocp.common.json.JsonUtils;
import com.veldevel.ocp.common.time.TimeUtils;
import com.veldevel.ocp.core.exception.UnexpectedException;
import com.veldevel.ocp.core.i18n.ErrorCodes;
import com.veldevel.ocp.core.metadb.repo.ob.entity.ObClusterEntity;
import com.veldevel.ocp.core.metadb.repo.ob.entity.ObTenantEntity;
import com.veldevel.ocp.monitor.MetricService;
import com.veldevel.ocp.monitor.model.TopMetricValues;
import com.veldevel.ocp.monitor.param.MetricQueryParams;
import com.veldevel.ocp.monitor.param.OcpPrometheusLabel;
import com.veldevel.ocp.obops.cluster.ClusterDaoManager;
import com.veldevel.ocp.perf.awr.AwrDebugService;
import com.veldevel.ocp.perf.awr.model.Metric;
import com.veldevel.ocp.perf.awr.model.TenantTopSqlSummary;
import com.veldevel.ocp.perf.awr.model.WorkloadReport;
import com.veldevel.ocp.perf.sql.access.SqlAuditStatDebugAccess;
import com.veldevel.ocp.perf.sql.diag.access.ObHistSnapshotAccess;
import com.veldevel.ocp.perf.sql.diag.entity.ObHistSnapshotEntity;
import com.veldevel.ocp.perf.sql.entity.SqlAuditStatEntity;
import com.veldevel.ocp.perf.sql.internal.util.SqlStatMapper;
import com.veldevel.ocp.perf.sql.model.SqlExecutionStatisticalInfo;
import com.veldevel.ocp.perf.sql.monitordb.param.SqlAuditStatTestParam;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.Validate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;

/**
 * Spring service whose state lives only in the injected collaborators below; every method builds
 * its results in local lists and formatters.
 */
@Service
public class AwrDebugServiceImpl implements AwrDebugService {

    /**
     * Source of snapshot rows: topSqlForTest loads a pair of them to derive a time window, and
     * queryMetricsStringBySnapshotId loads a single one.
     */
    @Autowired
    private ObHistSnapshotAccess snapshotMapper;
    /**
     * Resolves a cluster id to its entity, which supplies the cluster name, the OB cluster id and
     * the tenant list used throughout.
     */
    @Autowired
    private ClusterDaoManager clusterDaoManager;
    /**
     * Supplies both the per-SQL rows and the tenant-wide totals that topSqlForTest divides by.
     */
    @Autowired
    private SqlAuditStatDebugAccess sqlAuditStatDebugDao;
    /**
     * Injected as the concrete implementation class; getReportData only uses it to obtain the
     * stored report file as a Resource.
     */
    @Autowired
    private ObWorkloadReportServiceImpl workloadReportService;
    /**
     * Backend for every metric query assembled by the static build*QueryParams helpers.
     */
    @Autowired
    private MetricService metricService;

    /**
     * Extracts the report payload from a saved HTML report: everything after the
     * "window.__OCP_REPORT_DATA =" marker, up to the first following "</script>", is trimmed and
     * parsed as a WorkloadReport. Each metric entry point that takes a report id starts here and
     * then reads report.description, so that JSON must carry the description with cluster id,
     * cluster name, OB cluster id and begin and end report times.
     */
    public WorkloadReport getReportData(Long clusterId, Long reportId) {
        try {
            Resource resource = workloadReportService.getWorkloadReport(clusterId, reportId);
            // The whole file is read into memory as UTF-8; Resource.getFile() needs the resource
            // to resolve to a file on the file system, and a failure there surfaces as an
            // IOException handled below.
            String reportStr = FileUtils.readFileToString(resource.getFile(), StandardCharsets.UTF_8);
            // Adds the marker's length to its index so the remainder starts just after the marker,
            // e.g. for "window.__OCP_REPORT_DATA = {...}</script>" it starts at " {...}".
            String leftString = reportStr.substring(reportStr.indexOf("window.__OCP_REPORT_DATA =")
                    + "window.__OCP_REPORT_DATA =".length());
            // Cuts at the first "</script>" after the marker and trims the leading space, leaving
            // only the JSON object text.
            String data = leftString.substring(0, leftString.indexOf("</script>")).trim();
            return JsonUtils.fromJson(data, WorkloadReport.class);
        } catch (IOException e) {
            // Any read failure of the report file is turned into an UnexpectedException with the
            // common error code and the IOException as its cause.
            throw new UnexpectedException(ErrorCodes.COMMON_UNEXPECTED, "Read file to file for report failed", e);
        }
    }

    /**
     * Computes per-SQL statistics for one tenant between two snapshots, reporting the single
     * measure named by param.orderBy. It writes the time window and cluster identity into the
     * passed param before handing it to the audit DAO, so the caller's object carries those values
     * afterwards.
     */
    @Override
    public List<SqlExecutionStatisticalInfo> topSqlForTest(SqlAuditStatTestParam param) {

        // Looked up first so the cluster name and OB cluster id can be copied into the param
        // below.
        ObClusterEntity clusterEntity = clusterDaoManager.nullSafeGetCluster(param.clusterId);
        // Both ids are fetched in one call; the lines below treat index 0 as the start snapshot
        // and index 1 as the end snapshot.
        List<ObHistSnapshotEntity> snapshotEntities = snapshotMapper.listSnapshotAscIn(param.clusterId,
                Arrays.asList(param.startSnapshotId, param.endSnapshotId));
        // Any result other than exactly two rows, for example when an id is not found for this
        // cluster, fails with the IllegalArgumentException from Validate, its message showing the
        // param's toString.
        Validate.isTrue(snapshotEntities.size() == 2, "Invalid snapshot ids, snapshot param is %s", param.toString());
        // Both bounds use end interval times, so the window runs from the end of the start
        // snapshot to the end of the end snapshot; a start snapshot ending at 1000 us and an end
        // snapshot ending at 5000 us give a 1000 to 5000 us window.
        param.setEndTimeUs(snapshotEntities.get(1).getEndIntervalTime());
        param.setStartTimeUs(snapshotEntities.get(0).getEndIntervalTime());
        param.setClusterName(clusterEntity.getName());
        param.setObClusterId(clusterEntity.getObClusterId());
        // Rows for the same sqlId are merged in the next step by SqlStatMapper.accumulate, giving
        // one entity per SQL; groupingBy collects into a hash map, so the merged list follows that
        // map's order, not any measure.
        List<SqlAuditStatEntity> sqlAuditStatEntities = sqlAuditStatDebugDao.queryTenantTopForReport(param);

        // group by sql_id with sql_audit entities
        sqlAuditStatEntities = sqlAuditStatEntities.stream()
                .collect(Collectors.groupingBy(SqlAuditStatEntity::getSqlId))
                .values().stream().map(list -> list.stream().reduce(SqlStatMapper::accumulate).orElse(null))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        // Tenant-wide totals for the same window; they become the denominators of every percentage
        // computed below.
        SqlAuditStatEntity summary = sqlAuditStatDebugDao.queryTenantSummaryForReport(param);
        // Copies the totals into a summary, turning the time totals into doubles so the time-based
        // percentages below divide in floating point, e.g. 250 us of a 1000 us total gives 25.0.
        TenantTopSqlSummary sqlSummary = TenantTopSqlSummary.builder().obTenantId(param.obTenantId)
                .totalAffectedRows(summary.affectedRows)
                .totalCpuTime((double) summary.cpuTimeUs)
                .totalElapsedTime((double) summary.elapsedTimeUs)
                .totalExecutions(summary.exec)
                .totalLogicalReads(summary.logicalReads)
                .totalNetWaitTime((double) summary.netWaitTimeUs)
                .totalPhysicalReads(summary.diskReads)
                .totalUserIoWaitTime((double) summary.userIoWaitTimeUs)
                .totalDistributeExecutions(summary.distPlanCount)
                .totalRemoteExecutions(summary.remotePlanCount)
                .build();

        // Each branch below maps the merged rows for one measure: totalValue is the SQL's sum of
        // that measure, avgValue divides it by the execution count, percentage is its share of the
        // tenant total times 100, and maxValue is the largest single value. sumElapsedTime is
        // filled from elapsedTimeUs in every branch. The comparison ignores case, so "cpu_time"
        // matches as well, and no branch sorts the rows.
        if ("CPU_TIME".equalsIgnoreCase(param.orderBy)) {
            // CPU time branch: a SQL with 400 us of CPU over 4 executions, against a 2000 us
            // tenant total, gets avgValue 100 and percentage 20.
            return sqlAuditStatEntities.stream().map(entity -> {
                return SqlExecutionStatisticalInfo.builder().sqlId(entity.sqlId)
                        .timeouts(entity.retCode4012Count)
                        .executions(entity.exec)
                        .avgValue((double) (entity.cpuTimeUs / entity.exec))
                        .percentage(entity.cpuTimeUs * 100 / sqlSummary.getTotalCpuTime())
                        .firstPresentTime(TimeUtils.usToUtc(entity.firstPresentTimeUs))
                        .lastPresentTime(TimeUtils.usToUtc(entity.lastPresentTimeUs))
                        .maxValue((double)entity.maxCpuTimeUs)
                        .sumElapsedTime((double) entity.elapsedTimeUs)
                        .totalValue((double)entity.cpuTimeUs)
                        .build();
            }).collect(Collectors.toList());
        }

        // Elapsed time branch: totalValue and sumElapsedTime carry the same number here, because
        // both come from elapsedTimeUs.
        if ("ELAPSED_TIME".equalsIgnoreCase(param.orderBy)) {
            return sqlAuditStatEntities.stream().map(entity -> {
                return SqlExecutionStatisticalInfo.builder().sqlId(entity.sqlId)
                        .timeouts(entity.retCode4012Count)
                        .executions(entity.exec)
                        .avgValue((double) (entity.elapsedTimeUs / entity.exec))
                        .percentage(entity.elapsedTimeUs * 100 / sqlSummary.getTotalElapsedTime())
                        .firstPresentTime(TimeUtils.usToUtc(entity.firstPresentTimeUs))
                        .lastPresentTime(TimeUtils.usToUtc(entity.lastPresentTimeUs))
                        .maxValue((double) entity.maxElapsedTimeUs)
                        .sumElapsedTime((double) entity.elapsedTimeUs)
                        .totalValue((double)entity.elapsedTimeUs)
                        .build();
            }).collect(Collectors.toList());
        }

        // User I/O wait branch, measured against the tenant's total user I/O wait time, with
        // maxUserIoWaitTimeUs as the largest single wait.
        if ("IO_WAIT_TIME".equalsIgnoreCase(param.orderBy)) {
            return sqlAuditStatEntities.stream().map(entity -> {
                return SqlExecutionStatisticalInfo.builder().sqlId(entity.sqlId)
                        .timeouts(entity.retCode4012Count)
                        .executions(entity.exec)
                        .avgValue((double) (entity.userIoWaitTimeUs / entity.exec))
                        .percentage(entity.userIoWaitTimeUs * 100 / sqlSummary.getTotalUserIoWaitTime())
                        .firstPresentTime(TimeUtils.usToUtc(entity.firstPresentTimeUs))
                        .lastPresentTime(TimeUtils.usToUtc(entity.lastPresentTimeUs))
                        .maxValue((double) entity.maxUserIoWaitTimeUs)
                        .sumElapsedTime((double) entity.elapsedTimeUs)
                        .totalValue((double)entity.userIoWaitTimeUs)
                        .build();
            }).collect(Collectors.toList());
        }

        // Network wait branch, with the same layout as the other time measures: sum, per-execution
        // average, share of the tenant total and largest single wait.
        if ("NET_WAIT_TIME".equalsIgnoreCase(param.orderBy)) {
            return sqlAuditStatEntities.stream().map(entity -> {
                return SqlExecutionStatisticalInfo.builder().sqlId(entity.sqlId)
                        .timeouts(entity.retCode4012Count)
                        .executions(entity.exec)
                        .avgValue((double) (entity.netWaitTimeUs / entity.exec))
                        .percentage(entity.netWaitTimeUs * 100 / sqlSummary.getTotalNetWaitTime())
                        .firstPresentTime(TimeUtils.usToUtc(entity.firstPresentTimeUs))
                        .lastPresentTime(TimeUtils.usToUtc(entity.lastPresentTimeUs))
                        .maxValue((double) entity.maxNetWaitTimeUs)
                        .sumElapsedTime((double) entity.elapsedTimeUs)
                        .totalValue((double)entity.netWaitTimeUs)
                        .build();
            }).collect(Collectors.toList());
        }

        // Logical reads branch: unlike the time branches, the cast to double applies to the result
        // of the whole percentage expression rather than to an operand.
        if ("LOGICAL_READS".equalsIgnoreCase(param.orderBy)) {
            return sqlAuditStatEntities.stream().map(entity -> {
                return SqlExecutionStatisticalInfo.builder()
                        .sqlId(entity.sqlId)
                        .timeouts(entity.retCode4012Count)
                        .executions(entity.exec)
                        .avgValue((double) (entity.logicalReads / entity.exec))
                        .percentage((double) (entity.logicalReads * 100 / sqlSummary.getTotalLogicalReads()))
                        .firstPresentTime(TimeUtils.usToUtc(entity.firstPresentTimeUs))
                        .lastPresentTime(TimeUtils.usToUtc(entity.lastPresentTimeUs))
                        .maxValue((double) entity.maxLogicalReads)
                        .sumElapsedTime((double) entity.elapsedTimeUs)
                        .totalValue((double)entity.logicalReads)
                        .build();
            }).collect(Collectors.toList());
        }

        // Physical reads branch, fed by diskReads and maxDiskReads and divided by the tenant's
        // total physical reads.
        if ("PHYSICAL_READS".equalsIgnoreCase(param.orderBy)) {
            return sqlAuditStatEntities.stream().map(entity -> {
                return SqlExecutionStatisticalInfo.builder()
                        .sqlId(entity.sqlId)
                        .timeouts(entity.retCode4012Count)
                        .executions(entity.exec)
                        .avgValue((double) (entity.diskReads / entity.exec))
                        .percentage((double) (entity.diskReads * 100 / sqlSummary.getTotalPhysicalReads()))
                        .firstPresentTime(TimeUtils.usToUtc(entity.firstPresentTimeUs))
                        .lastPresentTime(TimeUtils.usToUtc(entity.lastPresentTimeUs))
                        .maxValue((double)entity.maxDiskReads)
                        .sumElapsedTime((double)entity.elapsedTimeUs)
                        .totalValue((double)entity.diskReads)
                        .build();
            }).collect(Collectors.toList());
        }

        // Executions branch: the measure is the execution count itself, so avgValue and maxValue
        // are left unset; 30 executions out of a tenant total of 120 give percentage 25.
        if ("EXECUTIONS".equalsIgnoreCase(param.orderBy)) {
            return sqlAuditStatEntities.stream().map(entity -> {
                return SqlExecutionStatisticalInfo.builder()
                        .sqlId(entity.sqlId)
                        .timeouts(entity.retCode4012Count)
                        .executions(entity.exec)
                        .percentage((double) (entity.exec * 100 / sqlSummary.getTotalExecutions()))
                        .firstPresentTime(TimeUtils.usToUtc(entity.firstPresentTimeUs))
                        .lastPresentTime(TimeUtils.usToUtc(entity.lastPresentTimeUs))
                        .sumElapsedTime((double)entity.elapsedTimeUs)
                        .totalValue((double) entity.exec)
                        .build();
            }).collect(Collectors.toList());
        }

        // Affected rows branch, divided by the tenant's total affected rows and reporting
        // maxAffectedRows as the largest value.
        if ("AFFECTED_ROWS".equalsIgnoreCase(param.orderBy)) {
            return sqlAuditStatEntities.stream().map(entity -> {
                return SqlExecutionStatisticalInfo.builder()
                        .sqlId(entity.sqlId)
                        .timeouts(entity.retCode4012Count)
                        .executions(entity.exec)
                        .avgValue((double) (entity.affectedRows / entity.exec))
                        .percentage((double) (entity.affectedRows * 100 / sqlSummary.getTotalAffectedRows()))
                        .firstPresentTime(TimeUtils.usToUtc(entity.firstPresentTimeUs))
                        .lastPresentTime(TimeUtils.usToUtc(entity.lastPresentTimeUs))
                        .maxValue((double)entity.maxAffectedRows)
                        .sumElapsedTime((double)entity.elapsedTimeUs)
                        .totalValue((double) entity.affectedRows)
                        .build();
            }).collect(Collectors.toList());
        }

        // Remote plan branch: avgValue is remote plans per execution, and maxValue is the constant
        // 0.0 rather than a per-SQL value.
        if ("REMOTE".equalsIgnoreCase(param.orderBy)) {
            return sqlAuditStatEntities.stream().map(entity -> {
                return SqlExecutionStatisticalInfo.builder()
                        .sqlId(entity.sqlId)
                        .timeouts(entity.retCode4012Count)
                        .executions(entity.exec)
                        .avgValue((double) (entity.remotePlanCount / entity.exec))
                        .percentage((double) (entity.remotePlanCount * 100 / sqlSummary.getTotalRemoteExecutions()))
                        .firstPresentTime(TimeUtils.usToUtc(entity.firstPresentTimeUs))
                        .lastPresentTime(TimeUtils.usToUtc(entity.lastPresentTimeUs))
                        .maxValue(0.0)
                        .sumElapsedTime((double)entity.elapsedTimeUs)
                        .totalValue((double)entity.remotePlanCount)
                        .build();
            }).collect(Collectors.toList());
        }

        // Distributed plan branch, laid out like the remote one but using distPlanCount and the
        // tenant's distributed execution total.
        if ("DISTRIBUTE".equalsIgnoreCase(param.orderBy)) {
            return sqlAuditStatEntities.stream().map(entity -> {
                return SqlExecutionStatisticalInfo.builder()
                        .sqlId(entity.sqlId)
                        .timeouts(entity.retCode4012Count)
                        .executions(entity.exec)
                        .avgValue((double) (entity.distPlanCount / entity.exec))
                        .percentage((double) (entity.distPlanCount * 100 / sqlSummary.getTotalDistributeExecutions()))
                        .firstPresentTime(TimeUtils.usToUtc(entity.firstPresentTimeUs))
                        .lastPresentTime(TimeUtils.usToUtc(entity.lastPresentTimeUs))
                        .maxValue(0.0)
                        .sumElapsedTime((double)entity.elapsedTimeUs)
                        .totalValue((double) entity.distPlanCount)
                        .build();
            }).collect(Collectors.toList());
        }
        // Reached when orderBy is null or names none of the measures above; the caller then
        // receives null rather than a list.
        return null;
    }


    /**
     * Cache hit, miss and size metric names; each call builds a new fixed-size list. Used by the
     * tenant-level string queries and by both raw queryMetrics helpers, but not by the
     * cluster-level string queries.
     */
    private static List<String> cacheMetrics() {
        return Arrays.asList("block_cache_hit",
                "block_cache_miss",
                "block_index_cache_hit",
                "block_index_cache_miss",
                "clog_cache_hit",
                "clog_cache_miss",
                "clog_index_cache_hit",
                "clog_index_cache_miss",
                "bloom_filter_cache_hit",
                "bloom_filter_cache_miss",
                "location_cache_hit",
                "location_cache_miss",
                "row_cache_hit",
                "row_cache_miss",
                "sys_block_cache_size",
                "user_block_cache_size",
                "clog_cache_size",
                "clog_index_cache_size",
                "bloom_filter_cache_size",
                "location_cache_size",
                "row_cache_size"
        );
    }

    /**
     * RPC packet volume, count, delay and delivery failure metrics, queried at both tenant and
     * cluster level.
     */
    private static List<String> totalRpcMetrics() {
        return Arrays.asList("rpc_packet_in",
                "rpc_packet_out",
                "rpc_packet_in_count",
                "rpc_packet_out_count",
                "rpc_packet_net_delay",
                "rpc_packet_deliver_fail_count");
    }

    /**
     * Clog RPC success time and count metrics.
     */
    private static List<String> clogRpcMetrics() {
        return Arrays.asList("clog_rpc_success_time_us",
                "clog_rpc_success_count",
                "clog_rpc_count");
    }

    /**
     * Row lock metrics, held as one shared constant list. Arrays.asList allows set but not add or
     * remove, so writing into it would change every later query.
     */
    private static final List<String> ROW_LOCK_METRICS = Arrays.asList(
            "memstore_write_lock_succ_count",
            "memstore_write_lock_fail_count",
            "memstore_wait_write_lock_time",
            "memstore_write_lock_wait_timeout_count");

    /**
     * Latch get, miss, sleep and wait metrics, shared by the string and raw query paths.
     */
    private static final List<String> LATCH_METRICS = Arrays.asList(
            "latch_get_count",
            "latch_miss_count",
            "latch_sleep_count",
            "latch_immediate_miss_count",
            "latch_immediate_get_count",
            "latch_spin_get_count",
            "latch_wait_time");

    /**
     * System statistics such as db time, transaction and SQL counts. rpc_packet_in and
     * rpc_packet_out also appear in totalRpcMetrics, so the string queries that use both lists
     * fetch those two series twice.
     */
    private static final List<String> SYS_STAT_METRICS = Arrays.asList(
            "db_time",
            "db_cpu",
            "tps",
            "tps_rt",
            "rollbacks",
            "rollback_rt",
            "sql_select_count",
            "sql_insert_count",
            "sql_update_count",
            "sql_delete_count",
            "sql_local_count",
            "sql_remote_count",
            "sql_distributed_count",
            "rpc_packet_in",
            "rpc_packet_out",
            "rpc_packet_in_rt",
            "physical_read_row_count",
            "logical_read_row_count");

    /**
     * Single-element list so the GTS RPC count can go through the same per-list loops as the other
     * groups.
     */
    private static List<String> gtsRpcMetrics() {
        return Arrays.asList("gts_rpc_count");
    }

    /**
     * Location cache renew and renew failure count metrics.
     */
    private static List<String> locationCacheRpcMetrics() {
        return Arrays.asList("location_cache_rpc_renew_count",
                "location_cache_renew_count",
                "location_cache_rpc_renew_fail_count");
    }

    /**
     * System event wait, timeout and waited-time delta metrics.
     */
    private static final List<String> SYSTEM_EVENT_METRICS = Arrays.asList(
            "system_event_delta_total_waits",
            "system_event_delta_event_total_timeouts",
            "system_event_delta_event_time_waited_us");

    /**
     * Builds a one-metric query over a snapshot's begin-to-end interval, converting its
     * microsecond times with usToUtc, and filters by labels to one tenant of the snapshot's
     * cluster. It groups by the same five labels it filters on, so results split per tenant and
     * cluster. The same value is passed as interval and minimum step; every caller in this class
     * passes 60.
     */
    public static MetricQueryParams buildTenantQueryParams(ObHistSnapshotEntity snapshotEntity, String metric, ObTenantEntity tenantEntity, Long queryInterval) {
        MetricQueryParams params = new MetricQueryParams();
        params.setEndTime(TimeUtils.usToUtc(snapshotEntity.getEndIntervalTime()));
        params.setStartTime(TimeUtils.usToUtc(snapshotEntity.getBeginIntervalTime()));
        params.setGroupBy(Arrays.asList("app", "ob_cluster_name", "ob_cluster_id",
                "ob_tenant_id", "tenant_name"));
        params.setMetrics(Collections.singletonList(metric));
        List<OcpPrometheusLabel> labels = new ArrayList<>();
        labels.add(new OcpPrometheusLabel("app", "ob"));
        labels.add(new OcpPrometheusLabel("ob_cluster_name", snapshotEntity.getClusterName()));
        // getObClusterId and, below, getObTenantId are dereferenced with toString, so both ids
        // must be non-null.
        labels.add(new OcpPrometheusLabel("ob_cluster_id", snapshotEntity.getObClusterId().toString()));
        labels.add(new OcpPrometheusLabel("tenant_name", tenantEntity.getName()));
        labels.add(new OcpPrometheusLabel("ob_tenant_id", tenantEntity.getObTenantId().toString()));
        params.setPrometheusLabels(labels);
        params.setInterval(queryInterval);
        params.setMinStep(queryInterval);
        return params;
    }

    /**
     * Cluster-wide counterpart with the same window and step; the tenant labels are left out of
     * both the filter and the grouping, so results are grouped only by app, cluster name and
     * cluster id.
     */
    public static MetricQueryParams buildClusterQueryParams(ObHistSnapshotEntity snapshotEntity, String metric, Long queryInterval) {
        MetricQueryParams params = new MetricQueryParams();
        params.setEndTime(TimeUtils.usToUtc(snapshotEntity.getEndIntervalTime()));
        params.setStartTime(TimeUtils.usToUtc(snapshotEntity.getBeginIntervalTime()));
        params.setGroupBy(Arrays.asList("app", "ob_cluster_name", "ob_cluster_id"));
        params.setMetrics(Collections.singletonList(metric));
        List<OcpPrometheusLabel> labels = new ArrayList<>();
        labels.add(new OcpPrometheusLabel("app", "ob"));
        labels.add(new OcpPrometheusLabel("ob_cluster_name", snapshotEntity.getClusterName()));
        labels.add(new OcpPrometheusLabel("ob_cluster_id", snapshotEntity.getObClusterId().toString()));
        params.setPrometheusLabels(labels);
        params.setInterval(queryInterval);
        params.setMinStep(queryInterval);
        return params;
    }

    /**
     * Same query as the snapshot-based overload, but the window is taken as-is from the report
     * description's begin and end report times, and the cluster identity comes from that
     * description rather than from a snapshot row.
     */
    public static MetricQueryParams buildTenantQueryParams(WorkloadReport report, String metric, ObTenantEntity tenantEntity, Long queryInterval) {
        MetricQueryParams params = new MetricQueryParams();
        params.setEndTime(report.description.getEndReportTime());
        params.setStartTime(report.description.getBeginReportTime());
        params.setGroupBy(Arrays.asList("app", "ob_cluster_name", "ob_cluster_id",
                "ob_tenant_id", "tenant_name"));
        params.setMetrics(Collections.singletonList(metric));
        List<OcpPrometheusLabel> labels = new ArrayList<>();
        labels.add(new OcpPrometheusLabel("app", "ob"));
        labels.add(new OcpPrometheusLabel("ob_cluster_name", report.description.getClusterName()));
        labels.add(new OcpPrometheusLabel("ob_cluster_id", report.description.getObClusterId().toString()));
        labels.add(new OcpPrometheusLabel("tenant_name", tenantEntity.getName()));
        labels.add(new OcpPrometheusLabel("ob_tenant_id", tenantEntity.getObTenantId().toString()));
        params.setPrometheusLabels(labels);
        params.setInterval(queryInterval);
        params.setMinStep(queryInterval);
        return params;
    }

    /**
     * Cluster-level query built from a report description, the report counterpart of the
     * snapshot-based buildClusterQueryParams.
     */
    public static MetricQueryParams buildClusterQueryParams(WorkloadReport report, String metric, Long queryInterval) {
        MetricQueryParams params = new MetricQueryParams();
        params.setEndTime(report.description.getEndReportTime());
        params.setStartTime(report.description.getBeginReportTime());
        params.setGroupBy(Arrays.asList("app", "ob_cluster_name", "ob_cluster_id"));
        params.setMetrics(Collections.singletonList(metric));
        List<OcpPrometheusLabel> labels = new ArrayList<>();
        labels.add(new OcpPrometheusLabel("app", "ob"));
        labels.add(new OcpPrometheusLabel("ob_cluster_name", report.description.getClusterName()));
        labels.add(new OcpPrometheusLabel("ob_cluster_id", report.description.getObClusterId().toString()));
        params.setPrometheusLabels(labels);
        params.setInterval(queryInterval);
        params.setMinStep(queryInterval);
        return params;
    }

    /**
     * Gathers tenant-level string series for one snapshot across nine metric groups, each with a
     * step of 60. Results are appended group by group, so the output order follows the calls
     * below.
     */
    private List<Metric.MetricStringValuesWithLabels> queryMetricStringGroupByTenant(ObHistSnapshotEntity snapshot) {
        List<Metric.MetricStringValuesWithLabels> valuesList = new ArrayList<>();
        ObClusterEntity clusterEntity = clusterDaoManager.nullSafeGetCluster(snapshot.getClusterId());

        valuesList.addAll(queryMetricStringGroupByTenant(snapshot, clusterEntity, cacheMetrics(), 60L));
        valuesList.addAll(queryMetricStringGroupByTenant(snapshot, clusterEntity, totalRpcMetrics(), 60L));
        valuesList.addAll(queryMetricStringGroupByTenant(snapshot, clusterEntity, clogRpcMetrics(), 60L));
        valuesList.addAll(queryMetricStringGroupByTenant(snapshot, clusterEntity, gtsRpcMetrics(), 60L));
        valuesList.addAll(queryMetricStringGroupByTenant(snapshot, clusterEntity, locationCacheRpcMetrics(), 60L));
        valuesList.addAll(queryMetricStringGroupByTenant(snapshot, clusterEntity, ROW_LOCK_METRICS, 60L));
        valuesList.addAll(queryMetricStringGroupByTenant(snapshot, clusterEntity, LATCH_METRICS, 60L));
        valuesList.addAll(queryMetricStringGroupByTenant(snapshot, clusterEntity, SYS_STAT_METRICS, 60L));
        valuesList.addAll(queryMetricStringGroupByTenant(snapshot, clusterEntity, SYSTEM_EVENT_METRICS, 60L));
        return valuesList;
    }

    /**
     * Cluster-level variant for a snapshot: it queries eight groups, leaving out cacheMetrics, and
     * in a different order from the tenant version.
     */
    private List<Metric.MetricStringValuesWithLabels> queryMetricStringGroupByCluster(ObHistSnapshotEntity snapshot) {
        List<Metric.MetricStringValuesWithLabels> valuesList = new ArrayList<>();
        ObClusterEntity clusterEntity = clusterDaoManager.nullSafeGetCluster(snapshot.getClusterId());
        valuesList.addAll(queryMetricStringGroupByCluster(snapshot, clusterEntity, clogRpcMetrics(), 60L));
        valuesList.addAll(queryMetricStringGroupByCluster(snapshot, clusterEntity, totalRpcMetrics(), 60L));
        valuesList.addAll(queryMetricStringGroupByCluster(snapshot, clusterEntity, gtsRpcMetrics(), 60L));
        valuesList.addAll(queryMetricStringGroupByCluster(snapshot, clusterEntity, locationCacheRpcMetrics(), 60L));
        valuesList.addAll(queryMetricStringGroupByCluster(snapshot, clusterEntity, ROW_LOCK_METRICS, 60L));
        valuesList.addAll(queryMetricStringGroupByCluster(snapshot, clusterEntity, LATCH_METRICS, 60L));
        valuesList.addAll(queryMetricStringGroupByCluster(snapshot, clusterEntity, SYS_STAT_METRICS, 60L));
        valuesList.addAll(queryMetricStringGroupByCluster(snapshot, clusterEntity, SYSTEM_EVENT_METRICS, 60L));
        return valuesList;
    }

    /**
     * Report-based tenant gathering with the same nine groups in the same order as the snapshot
     * version; only the windows and cluster identity come from the report description.
     */
    private List<Metric.MetricStringValuesWithLabels> queryMetricStringGroupByTenant(WorkloadReport report) {
        List<Metric.MetricStringValuesWithLabels> valuesList = new ArrayList<>();
        ObClusterEntity clusterEntity = clusterDaoManager.nullSafeGetCluster(report.description.getClusterId());

        valuesList.addAll(queryMetricStringGroupByTenant(report, clusterEntity, cacheMetrics(), 60L));
        valuesList.addAll(queryMetricStringGroupByTenant(report, clusterEntity, totalRpcMetrics(), 60L));
        valuesList.addAll(queryMetricStringGroupByTenant(report, clusterEntity, clogRpcMetrics(), 60L));
        valuesList.addAll(queryMetricStringGroupByTenant(report, clusterEntity, gtsRpcMetrics(), 60L));
        valuesList.addAll(queryMetricStringGroupByTenant(report, clusterEntity, locationCacheRpcMetrics(), 60L));
        valuesList.addAll(queryMetricStringGroupByTenant(report, clusterEntity, ROW_LOCK_METRICS, 60L));
        valuesList.addAll(queryMetricStringGroupByTenant(report, clusterEntity, LATCH_METRICS, 60L));
        valuesList.addAll(queryMetricStringGroupByTenant(report, clusterEntity, SYS_STAT_METRICS, 60L));
        valuesList.addAll(queryMetricStringGroupByTenant(report, clusterEntity, SYSTEM_EVENT_METRICS, 60L));
        return valuesList;
    }

    /**
     * Report-based cluster gathering with the same eight groups as the snapshot version.
     */
    private List<Metric.MetricStringValuesWithLabels> queryMetricStringGroupByCluster(WorkloadReport report) {
        List<Metric.MetricStringValuesWithLabels> valuesList = new ArrayList<>();
        ObClusterEntity clusterEntity = clusterDaoManager.nullSafeGetCluster(report.description.getClusterId());
        valuesList.addAll(queryMetricStringGroupByCluster(report, clusterEntity, clogRpcMetrics(), 60L));
        valuesList.addAll(queryMetricStringGroupByCluster(report, clusterEntity, totalRpcMetrics(), 60L));
        valuesList.addAll(queryMetricStringGroupByCluster(report, clusterEntity, gtsRpcMetrics(), 60L));
        valuesList.addAll(queryMetricStringGroupByCluster(report, clusterEntity, locationCacheRpcMetrics(), 60L));
        valuesList.addAll(queryMetricStringGroupByCluster(report, clusterEntity, ROW_LOCK_METRICS, 60L));
        valuesList.addAll(queryMetricStringGroupByCluster(report, clusterEntity, LATCH_METRICS, 60L));
        valuesList.addAll(queryMetricStringGroupByCluster(report, clusterEntity, SYS_STAT_METRICS, 60L));
        valuesList.addAll(queryMetricStringGroupByCluster(report, clusterEntity, SYSTEM_EVENT_METRICS, 60L));
        return valuesList;
    }

    /**
     * For every tenant of the cluster and every metric, runs one query and turns the returned
     * points into time-string and value pairs; 3 tenants and 4 metrics mean 12 queries and 12
     * entries. All entries for one tenant share one Labels instance holding only tenant_name, so
     * changing it would change all of them.
     */
    private List<Metric.MetricStringValuesWithLabels> queryMetricStringGroupByTenant(ObHistSnapshotEntity snapshot,
                                                                                     ObClusterEntity clusterEntity,
                                                                                     List<String> metrics,
                                                                                     Long queryInterval) {

        List<Metric.MetricStringValuesWithLabels> valuesList = new ArrayList<>();
        // Built once per call and reused for every point; the fixed-width pattern puts the most
        // significant field first, so sorting the formatted strings below puts them in time order.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        for (ObTenantEntity tenantEntity : clusterEntity.getTenants()) {
            // The attached label is the tenant name only, although the query itself filters on
            // five labels.
            Metric.Label label = Metric.Label.builder().labelName("tenant_name").labelValue(tenantEntity.getName()).build();
            Metric.Labels labels = new Metric.Labels();
            labels.add(label);
            for (String metric : metrics) {
                // Points from all returned series are flattened into one list for this metric,
                // then sorted by time string; points in the same second keep their relative order
                // because the sort is stable.
                List<TopMetricValues> result = metricService.queryMetricsWithLabel(buildTenantQueryParams(snapshot, metric, tenantEntity, queryInterval));
                Metric.MetricWithStringValues metricWithValues = new Metric.MetricWithStringValues();
                metricWithValues.setMetricName(metric);
                metricWithValues.setValues(result.stream()
                        .map(TopMetricValues::getData)
                        .flatMap(Collection::stream)
                        .map(v -> {
                            // The timestamp is multiplied by 1,000,000 to turn seconds into the
                            // microseconds usToUtc takes, e.g. a value of 90.5 becomes 90,500,000
                            // before the long cast. The seconds-only pattern drops any sub-second
                            // part.
                            String timeStr = formatter.format(TimeUtils.usToUtc((long) (v.getTimestamp() * 1000000L)));
                            return Metric.TimestampStringValue.builder()
                                    .timestampStr(timeStr)
                                    .value(v.get(metric))
                                    .build();
                        })
                        .sorted(Comparator.comparing(Metric.TimestampStringValue::getTimestampStr))
                        .collect(Collectors.toList()));

                // Wraps the shared tenant label and this metric's series into one output entry.
                Metric.MetricStringValuesWithLabels metricStringValuesWithLabels = new Metric.MetricStringValuesWithLabels();
                metricStringValuesWithLabels.setLabels(labels);
                metricStringValuesWithLabels.setValues(metricWithValues);
                valuesList.add(metricStringValuesWithLabels);
            }
        }
        return valuesList;
    }

    /**
     * Report-window twin of the method above; only the query parameters differ, coming from the
     * report description.
     */
    private List<Metric.MetricStringValuesWithLabels> queryMetricStringGroupByTenant(WorkloadReport report,
                                                                                     ObClusterEntity clusterEntity,
                                                                                     List<String> metrics,
                                                                                     Long queryInterval) {

        List<Metric.MetricStringValuesWithLabels> valuesList = new ArrayList<>();
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        for (ObTenantEntity tenantEntity : clusterEntity.getTenants()) {
            Metric.Label label = Metric.Label.builder().labelName("tenant_name").labelValue(tenantEntity.getName()).build();
            Metric.Labels labels = new Metric.Labels();
            labels.add(label);
            for (String metric : metrics) {
                List<TopMetricValues> result = metricService.queryMetricsWithLabel(buildTenantQueryParams(report, metric, tenantEntity, queryInterval));
                Metric.MetricWithStringValues metricWithValues = new Metric.MetricWithStringValues();
                metricWithValues.setMetricName(metric);
                metricWithValues.setValues(result.stream()
                        .map(TopMetricValues::getData)
                        .flatMap(Collection::stream)
                        .map(v -> {
                            // Same seconds-to-microseconds conversion and formatting as in the
                            // snapshot version.
                            String timeStr = formatter.format(TimeUtils.usToUtc((long) (v.getTimestamp() * 1000000L)));
                            return Metric.TimestampStringValue.builder()
                                    .timestampStr(timeStr)
                                    .value(v.get(metric))
                                    .build();
                        })
                        .sorted(Comparator.comparing(Metric.TimestampStringValue::getTimestampStr))
                        .collect(Collectors.toList()));

                Metric.MetricStringValuesWithLabels metricStringValuesWithLabels = new Metric.MetricStringValuesWithLabels();
                metricStringValuesWithLabels.setLabels(labels);
                metricStringValuesWithLabels.setValues(metricWithValues);
                valuesList.add(metricStringValuesWithLabels);
            }
        }
        return valuesList;
    }

    /**
     * One query per metric for the whole cluster; the single Labels instance holding
     * ob_cluster_name is shared by every entry returned.
     */
    private List<Metric.MetricStringValuesWithLabels> queryMetricStringGroupByCluster(ObHistSnapshotEntity snapshot,
                                                                                      ObClusterEntity clusterEntity,
                                                                                      List<String> metrics,
                                                                                      Long queryInterval) {

        List<Metric.MetricStringValuesWithLabels> valuesList = new ArrayList<>();
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        // The label value comes from the cluster entity, while the query itself filters on the
        // cluster name stored in the snapshot.
        Metric.Label label = Metric.Label.builder().labelName("ob_cluster_name").labelValue(clusterEntity.getName()).build();
        Metric.Labels labels = new Metric.Labels();
        labels.add(label);
        for (String metric : metrics) {
            List<TopMetricValues> result = metricService.queryMetricsWithLabel(buildClusterQueryParams(snapshot, metric, queryInterval));
            Metric.MetricWithStringValues metricWithValues = new Metric.MetricWithStringValues();
            metricWithValues.setMetricName(metric);
            metricWithValues.setValues(result.stream()
                    .map(TopMetricValues::getData)
                    .flatMap(Collection::stream)
                    .map(v -> {
                        String timeStr = formatter.format(TimeUtils.usToUtc((long) (v.getTimestamp() * 1000000L)));
                        return Metric.TimestampStringValue.builder()
                                .timestampStr(timeStr)
                                .value(v.get(metric))
                                .build();
                    })
                    .sorted(Comparator.comparing(Metric.TimestampStringValue::getTimestampStr))
                    .collect(Collectors.toList()));

            Metric.MetricStringValuesWithLabels metricStringValuesWithLabels = new Metric.MetricStringValuesWithLabels();
            metricStringValuesWithLabels.setLabels(labels);
            metricStringValuesWithLabels.setValues(metricWithValues);
            valuesList.add(metricStringValuesWithLabels);
        }
        return valuesList;
    }

    /**
     * Report-window twin of the cluster method above, with the query's cluster identity taken from
     * the report description.
     */
    private List<Metric.MetricStringValuesWithLabels> queryMetricStringGroupByCluster(WorkloadReport report,
                                                                                      ObClusterEntity clusterEntity,
                                                                                      List<String> metrics,
                                                                                      Long queryInterval) {

        List<Metric.MetricStringValuesWithLabels> valuesList = new ArrayList<>();
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        // The label value comes from the cluster entity, while the query filters on the cluster
        // name in the report description.
        Metric.Label label = Metric.Label.builder().labelName("ob_cluster_name").labelValue(clusterEntity.getName()).build();
        Metric.Labels labels = new Metric.Labels();
        labels.add(label);
        for (String metric : metrics) {
            List<TopMetricValues> result = metricService.queryMetricsWithLabel(buildClusterQueryParams(report, metric, queryInterval));
            Metric.MetricWithStringValues metricWithValues = new Metric.MetricWithStringValues();
            metricWithValues.setMetricName(metric);
            metricWithValues.setValues(result.stream()
                    .map(TopMetricValues::getData)
                    .flatMap(Collection::stream)
                    .map(v -> {
                        String timeStr = formatter.format(TimeUtils.usToUtc((long) (v.getTimestamp() * 1000000L)));
                        return Metric.TimestampStringValue.builder()
                                .timestampStr(timeStr)
                                .value(v.get(metric))
                                .build();
                    })
                    .sorted(Comparator.comparing(Metric.TimestampStringValue::getTimestampStr))
                    .collect(Collectors.toList()));

            Metric.MetricStringValuesWithLabels metricStringValuesWithLabels = new Metric.MetricStringValuesWithLabels();
            metricStringValuesWithLabels.setLabels(labels);
            metricStringValuesWithLabels.setValues(metricWithValues);
            valuesList.add(metricStringValuesWithLabels);
        }
        return valuesList;
    }

    /**
     * Reads the stored report, then returns tenant-level entries followed by cluster-level
     * entries; a failure to read the report surfaces as the UnexpectedException from
     * getReportData.
     */
    @Override
    public List<Metric.MetricStringValuesWithLabels> queryMetricsString(Long clusterId, Long reportId) {
        List<Metric.MetricStringValuesWithLabels> result = new ArrayList<>();
        WorkloadReport report = getReportData(clusterId, reportId);
        result.addAll(queryMetricStringGroupByTenant(report));
        result.addAll(queryMetricStringGroupByCluster(report));
        return result;
    }

    /**
     * Snapshot-based counterpart that needs no report file: the window and cluster come from the
     * snapshot row, and tenant entries again come before cluster entries.
     */
    @Override
    public List<Metric.MetricStringValuesWithLabels> queryMetricsStringBySnapshotId(Long clusterId, Long snapshotId) {
        List<Metric.MetricStringValuesWithLabels> result = new ArrayList<>();
        // The helpers below pick the cluster from the snapshot's own cluster id, not from the
        // clusterId argument.
        ObHistSnapshotEntity snapshot = snapshotMapper.getSnapshot(clusterId, snapshotId);
        result.addAll(queryMetricStringGroupByTenant(snapshot));
        result.addAll(queryMetricStringGroupByCluster(snapshot));
        return result;
    }

    /**
     * Raw variant of queryMetricsString: returns the metric service's TopMetricValues unchanged,
     * tenant-level first and cluster-level second, without time formatting or labels.
     */
    @Override
    public List<TopMetricValues> queryMetrics(Long clusterId, Long reportId) {
        WorkloadReport report = getReportData(clusterId, reportId);
        List<TopMetricValues> result = new ArrayList<>();
        result.addAll(queryMetricsGroupByTenant(report));
        result.addAll(queryMetricsGroupByCluster(report));
        return result;
    }

    /**
     * Queries seven groups per tenant, without ROW_LOCK_METRICS or SYS_STAT_METRICS. The groups
     * hold 21 + 6 + 1 + 3 + 3 + 7 + 3 = 44 metrics, so a cluster with 2 tenants costs 88 queries.
     */
    private List<TopMetricValues> queryMetricsGroupByTenant(WorkloadReport report) {
        List<TopMetricValues> valuesList = new ArrayList<>();
        // The tenant list comes from the cluster entity looked up by the report's cluster id, not
        // from the report itself.
        ObClusterEntity clusterEntity = clusterDaoManager.nullSafeGetCluster(report.description.getClusterId());
        for (ObTenantEntity tenantEntity : clusterEntity.getTenants()) {
            for (String metric : cacheMetrics()) {
                List<TopMetricValues> result = metricService.queryMetricsWithLabel(buildTenantQueryParams(report, metric, tenantEntity, 60L));
                valuesList.addAll(result);
            }
            for (String metric : totalRpcMetrics()) {
                List<TopMetricValues> result = metricService.queryMetricsWithLabel(buildTenantQueryParams(report, metric, tenantEntity, 60L));
                valuesList.addAll(result);
            }
            for (String metric : gtsRpcMetrics()) {
                List<TopMetricValues> result = metricService.queryMetricsWithLabel(buildTenantQueryParams(report, metric, tenantEntity, 60L));
                valuesList.addAll(result);
            }
            for (String metric : locationCacheRpcMetrics()) {
                List<TopMetricValues> result = metricService.queryMetricsWithLabel(buildTenantQueryParams(report, metric, tenantEntity, 60L));
                valuesList.addAll(result);
            }
            for (String metric : clogRpcMetrics()) {
                List<TopMetricValues> result = metricService.queryMetricsWithLabel(buildTenantQueryParams(report, metric, tenantEntity, 60L));
                valuesList.addAll(result);
            }
            for (String metric : LATCH_METRICS) {
                List<TopMetricValues> result = metricService.queryMetricsWithLabel(buildTenantQueryParams(report, metric, tenantEntity, 60L));
                valuesList.addAll(result);
            }
            for (String metric : SYSTEM_EVENT_METRICS) {
                List<TopMetricValues> result = metricService.queryMetricsWithLabel(buildTenantQueryParams(report, metric, tenantEntity, 60L));
                valuesList.addAll(result);
            }
        }
        return valuesList;
    }

    /**
     * The same seven groups once for the whole cluster, 44 queries in all; unlike the
     * cluster-level string version it includes the cache metrics, and it needs no cluster entity
     * because every label comes from the report description.
     */
    private List<TopMetricValues> queryMetricsGroupByCluster(WorkloadReport report) {
        List<TopMetricValues> valuesList = new ArrayList<>();
        for (String metric : cacheMetrics()) {
            List<TopMetricValues> result = metricService.queryMetricsWithLabel(buildClusterQueryParams(report, metric, 60L));
            valuesList.addAll(result);
        }
        for (String metric : totalRpcMetrics()) {
            List<TopMetricValues> result = metricService.queryMetricsWithLabel(buildClusterQueryParams(report, metric, 60L));
            valuesList.addAll(result);
        }
        for (String metric : gtsRpcMetrics()) {
            List<TopMetricValues> result = metricService.queryMetricsWithLabel(buildClusterQueryParams(report, metric, 60L));
            valuesList.addAll(result);
        }
        for (String metric : locationCacheRpcMetrics()) {
            List<TopMetricValues> result = metricService.queryMetricsWithLabel(buildClusterQueryParams(report, metric, 60L));
            valuesList.addAll(result);
        }
        for (String metric : clogRpcMetrics()) {
            List<TopMetricValues> result = metricService.queryMetricsWithLabel(buildClusterQueryParams(report, metric, 60L));
            valuesList.addAll(result);
        }
        for (String metric : LATCH_METRICS) {
            List<TopMetricValues> result = metricService.queryMetricsWithLabel(buildClusterQueryParams(report, metric, 60L));
            valuesList.addAll(result);
        }
        for (String metric : SYSTEM_EVENT_METRICS) {
            List<TopMetricValues> result = metricService.queryMetricsWithLabel(buildClusterQueryParams(report, metric, 60L));
            valuesList.addAll(result);
        }
        return valuesList;
    }

}
