/*
 * Tests the debug service's top-SQL figures and its metric queries against rows inserted into the
 * monitor database. auditData and metricData build a cluster with snapshots and history rows.
 * topSql queries tenant OB_TENANT_1 over a snapshot range. The report-based metric tests first
 * generate a report over snapshots 1 to 3 and wait for its task, so the report id fixes the time
 * window. The expected times place end(n) at n o'clock on the same day, in microseconds.
 */
package com.veldevel.ocp.perf.awr.internal;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.assertj.core.api.Assertions.tuple;

import com.veldevel.ocp.PerfTestBase;
import com.veldevel.ocp.common.json.JsonUtils;
import com.veldevel.ocp.core.task.engine.constants.TaskState;
import com.veldevel.ocp.monitor.model.MetricValues;
import com.veldevel.ocp.monitor.model.TopMetricValues;
import com.veldevel.ocp.perf.awr.AwrDebugService;
import com.veldevel.ocp.perf.awr.model.Metric.Label;
import com.veldevel.ocp.perf.awr.model.Metric.MetricStringValuesWithLabels;
import com.veldevel.ocp.perf.awr.model.Metric.TimestampStringValue;
import com.veldevel.ocp.perf.sql.model.SqlExecutionStatisticalInfo;
import com.veldevel.ocp.perf.sql.monitordb.param.SqlAuditStatTestParam;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Map;

import org.assertj.core.groups.Tuple;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class AwrDebugServiceTest extends PerfTestBase {

    @Autowired
    private AwrDebugService service;
    @Autowired
    private ObWorkloadReportServiceImpl reportService;

    /** Tenant 1 in (end(1), end(4)]: exec 13, cpu 160, logical reads 328, remote plans 33 in all. */
    private Cluster auditData() {
        // Window sums for sqlA are exec 9, timeouts 3, elapsed 600, cpu 150 (max 30), reads 270
        // (max 50) and remote 20. For sqlB they are exec 4, timeouts 1, elapsed 120, cpu 10 (max
        // 5), reads 58 (max 16) and remote 13.
        Cluster c = cluster();
        snapshots(c, 1, 2, 3, 4);
        // interval, sql, exec, timeouts, elapsed, cpu, max cpu, reads, max reads, remote, first, last;
        // sqlA's rows out of time order: first/last are the min/max, not those of the first/last row
        audit(c, 1, 3, "sqlA", 3, 0, 200, 50, 30, 90, 50, 8, us(2, 5), us(3, -5));
        audit(c, 1, 2, "sqlA", 2, 1, 100, 40, 20, 70, 40, 5, us(1, 10), us(2, -10));
        audit(c, 1, 4, "sqlA", 4, 2, 300, 60, 25, 110, 45, 7, us(3, 20), us(4, -20));
        audit(c, 1, 3, "sqlB", 1, 0, 50, 2, 2, 20, 12, 4, us(2, 30), us(3, -1));
        audit(c, 1, 4, "sqlB", 3, 1, 70, 8, 5, 38, 16, 9, us(3, 1), us(4, -1));
        // not counted: the other tenant, and intervals ending at end(1) (window start) and end(5)
        audit(c, 2, 3, "sqlA", 100, 10, 9000, 1000, 900, 1000, 900, 100, us(1, 1), us(4, -2));
        audit(c, 1, 1, "sqlA", 50, 5, 5000, 500, 400, 500, 400, 50, us(0, 1), us(1, -1));
        audit(c, 1, 5, "sqlB", 50, 5, 5000, 500, 400, 500, 400, 50, us(4, 1), us(5, -1));
        return c;
    }

    /**
     * Inserts one audit row for ob tenant 1000 + tenant at the end time of the given snapshot. v
     * must hold ten values in the column order listed in auditData.
     */
    private void audit(Cluster c, int tenant, long interval, String sqlId, long... v) {
        monitor.update("INSERT INTO ob_hist_sql_audit_stat(ob_cluster_id, cluster_name, ob_tenant_id, "
                + "end_interval_time, sql_id, exec, ret_code_4012_count, elapsed_time_us, cpu_time_us, "
                + "max_cpu_time_us, logical_reads, max_logical_reads, remote_plan_count, first_present_time_us, "
                + "last_present_time_us) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", c.obClusterId(),
                c.name(), 1000 + tenant, end(interval), sqlId, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8],
                v[9]);
    }

    private List<SqlExecutionStatisticalInfo> topSql(Cluster c, long start, long end, String orderBy) {
        // Always queries OB_TENANT_1, so the tenant-2 rows of auditData only check that other
        // tenants are left out.
        SqlAuditStatTestParam param = new SqlAuditStatTestParam();
        param.clusterId = c.id();
        param.startSnapshotId = start;
        param.endSnapshotId = end;
        param.obTenantId = OB_TENANT_1;
        param.orderBy = orderBy;
        return service.topSqlForTest(param);
    }

    // a, b: sqlId, totalValue, avgValue, percentage, maxValue; the rest is the same for every orderBy
    private static void assertTopSql(List<SqlExecutionStatisticalInfo> result, Tuple a, Tuple b) {
        assertThat(result).extracting("sqlId", "totalValue", "avgValue", "percentage", "maxValue")
                .containsExactlyInAnyOrder(a, b);
        // These columns are the same for every orderBy. Exec, timeouts and elapsed are plain sums,
        // and first and last present times are the minimum and maximum over the rows; for example,
        // sqlA's 01:10 comes from us(1, 10) in its second row.
        assertThat(result).extracting("sqlId", "executions", "timeouts", "sumElapsedTime", "firstPresentTime",
                "lastPresentTime").containsExactlyInAnyOrder(
                        tuple("sqlA", 9L, 3L, 600.0, utc("01:10:00"), utc("03:40:00")),
                        tuple("sqlB", 4L, 1L, 120.0, utc("02:30:00"), utc("03:59:00")));
    }

    /**
     * maxValue is the largest single-row max cpu: 30 of 30, 20 and 25 for sqlA, and 5 of 2 and 5
     * for sqlB.
     */
    @Test
    void cpuTimeKeepsFractionalPercentageAndTruncatesAverage() {
        // 150 / 9 = 16, 10 / 4 = 2; of 160: 93.75 % and 6.25 %
        assertTopSql(topSql(auditData(), 1, 4, "CPU_TIME"), tuple("sqlA", 150.0, 16.0, 93.75, 30.0),
                tuple("sqlB", 10.0, 2.0, 6.25, 5.0));
    }

    /**
     * maxValue comes from max logical reads: 50 of 50, 40 and 45, and 16 of 12 and 16. The
     * reversed ids 4 and 1 give the same window as 1 to 4.
     */
    @Test
    void logicalReadsTruncatesPercentage() {
        // 27000 / 328 = 82, 5800 / 328 = 17; 58 / 4 = 14; ids given newest first, orderBy in lower case
        assertTopSql(topSql(auditData(), 4, 1, "logical_reads"), tuple("sqlA", 270.0, 30.0, 82.0, 50.0),
                tuple("sqlB", 58.0, 14.0, 17.0, 16.0));
    }

    /**
     * totalValue is the exec sum, and average and maximum come back null rather than zero.
     */
    @Test
    void executionsHasNoAverageNorMaximum() {
        // 900 / 13 = 69, 400 / 13 = 30
        assertTopSql(topSql(auditData(), 1, 4, "EXECUTIONS"), tuple("sqlA", 9.0, null, 69.0, null),
                tuple("sqlB", 4.0, null, 30.0, null));
    }

    /**
     * The total is the remote plan sum, 8 + 5 + 7 = 20 for sqlA, and the average divides it by
     * executions. The maximum is 0.0 rather than null.
     */
    @Test
    void remoteHasZeroMaximum() {
        // 20 / 9 = 2, 13 / 4 = 3; 2000 / 33 = 60, 1300 / 33 = 39
        assertTopSql(topSql(auditData(), 1, 4, "REMOTE"), tuple("sqlA", 20.0, 2.0, 60.0, 0.0),
                tuple("sqlB", 13.0, 3.0, 39.0, 0.0));
    }

    /**
     * An orderBy that matches no known column yields null instead of throwing.
     */
    @Test
    void unknownOrderByGivesNull() {
        assertThat(topSql(auditData(), 1, 4, "NO_SUCH_COLUMN")).isNull();
    }

    /**
     * A range of a single snapshot, and an end id with no snapshot row among 1 to 4, both fail
     * with IllegalArgumentException.
     */
    @Test
    void equalOrMissingSnapshotIdsAreRejected() {
        Cluster c = auditData();
        assertThatThrownBy(() -> topSql(c, 2, 2, "CPU_TIME")).isInstanceOf(IllegalArgumentException.class);
        assertThatThrownBy(() -> topSql(c, 1, 9, "CPU_TIME")).isInstanceOf(IllegalArgumentException.class);
    }

    /** Report window [01:00, 03:00], snapshot 3 [02:00, 03:00]. */
    private Cluster metricData() {
        // The tps samples are inserted out of time order, yet the expected lists are in time
        // order, and both window ends count. Tenant 1's samples at 01:00 and 03:00 are kept, while
        // those at 00:59 and 03:01 are not.
        Cluster c = cluster();
        snapshots(c, 1, 2, 3);
        // (seconds after end(1), value); 100, 200, 300 and 500 are outside the report window
        samples(c, 1, "tps", -60, 100, 0, 1, 1800, 2, 5400, 4, 7200, 8, 7260, 200);
        samples(c, 2, "tps", 7200, 40, 0, 10, 5400, 20, 10800, 300);
        samples(c, 1, "block_cache_hit", 1800, 3, 5400, 5);
        samples(c, 2, "block_cache_hit", 5400, 7, -1800, 500);
        return c;
    }

    private void samples(Cluster c, int tenant, String metric, long... secondsAndValues) {
        // Reads the varargs as (seconds, value) pairs. ts is in seconds, end(1) / 1,000,000 plus
        // the offset, so an offset of 1800 lands at 01:30.
        for (int i = 0; i < secondsAndValues.length; i += 2) {
            monitor.update("INSERT INTO metric_sample(metric, labels, ts, value) VALUES (?, ?, ?, ?)", metric,
                    JsonUtils.toJson(labels(c, tenant)), end(1) / 1_000_000 + secondsAndValues[i],
                    (double) secondsAndValues[i + 1]);
        }
    }

    // a sample's labels, also those of the tenant's series; ob tenant ids OB_TENANT_1, OB_TENANT_2
    private static Map<String, String> labels(Cluster c, int tenant) {
        // The tenant name is the cluster name plus _t1 or _t2, which the string queries give as
        // the tenant entries' label value.
        return Map.of("app", "ob", "ob_cluster_name", c.name(), "ob_cluster_id", String.valueOf(c.obClusterId()),
                "tenant_name", c.name() + "_t" + tenant, "ob_tenant_id", String.valueOf(1000 + tenant));
    }

    /**
     * Generates a report named debug over snapshots 1 to 3 and fails the test unless its task ends
     * SUCCESSFUL. Returns the report id, which fixes the query window.
     */
    private long report(Cluster c) throws InterruptedException {
        var description = reportService.generateReport(c.id(), "debug", 1L, 3L);
        assertThat(waitForTask(description.getTaskInstanceId()).getStatus()).isEqualTo(TaskState.SUCCESSFUL);
        return description.getReportId();
    }

    private static List<TimestampStringValue> values(List<MetricStringValuesWithLabels> result, String labelValue,
            String metric) {
        // Takes the first entry whose first label value and metric name both match; orElseThrow
        // fails the test if there is none.
        return result.stream().filter(e -> e.getLabels().get(0).getLabelValue().equals(labelValue)
                && e.getValues().getMetricName().equals(metric)).findFirst().orElseThrow().getValues().getValues();
    }

    private static TimestampStringValue at(String time, double value) {
        // Formats the expected time as date, hour and minute with zero seconds, on the same day as
        // the samples.
        return new TimestampStringValue("2026-01-01 " + time + ":00", value);
    }

    @Test
    void queryMetricsStringGivesTenantsThenClusterOverTheReportWindow() throws InterruptedException {
        Cluster c = metricData();
        String t1 = c.name() + "_t1", t2 = c.name() + "_t2";
        var result = service.queryMetricsString(c.id(), report(c));

        // Counts the entries labelled by tenant_name. The rest of the list must then be cluster
        // entries, so this also checks that tenant entries come first.
        int tenantEntries = (int) result.stream()
                .filter(e -> e.getLabels().get(0).getLabelName().equals("tenant_name")).count();
        var clusterEntries = result.subList(tenantEntries, result.size());
        assertThat(clusterEntries).isNotEmpty()
                .allMatch(e -> e.getLabels().equals(List.of(new Label("ob_cluster_name", c.name()))));
        // the cluster-level string query has no cache metrics
        assertThat(clusterEntries).extracting(e -> e.getValues().getMetricName()).doesNotContain("block_cache_hit");
        var keys = result.stream().map(e -> e.getLabels().get(0).getLabelValue() + " " + e.getValues().getMetricName())
                .toList();
        assertThat(keys.indexOf(t1 + " tps")).isLessThan(keys.indexOf(t2 + " tps"));
        assertThat(values(result, t1, "tps")).containsExactly(at("01:00", 1.0), at("01:30", 2.0),
                at("02:30", 4.0), at("03:00", 8.0));
        assertThat(values(result, t2, "tps")).containsExactly(at("01:00", 10.0), at("02:30", 20.0),
                at("03:00", 40.0));
        // Cluster values add the tenants per timestamp: 1 + 10 = 11 at 01:00, 4 + 20 = 24 at 02:30
        // and 8 + 40 = 48 at 03:00, with 2 alone at 01:30.
        assertThat(values(result, c.name(), "tps")).containsExactly(at("01:00", 11.0), at("01:30", 2.0),
                at("02:30", 24.0), at("03:00", 48.0));
        assertThat(values(result, t1, "block_cache_hit")).containsExactly(at("01:30", 3.0), at("02:30", 5.0));
        assertThat(values(result, t2, "block_cache_hit")).containsExactly(at("02:30", 7.0));
    }

    @Test
    void queryMetricsStringBySnapshotIdUsesTheSnapshotInterval() {
        Cluster c = metricData();
        // Uses snapshot 3's interval without any report, so the 01:00 and 01:30 samples drop out.
        var result = service.queryMetricsStringBySnapshotId(c.id(), 3L);

        assertThat(values(result, c.name() + "_t1", "tps")).containsExactly(at("02:30", 4.0), at("03:00", 8.0));
        assertThat(values(result, c.name(), "tps")).containsExactly(at("02:30", 24.0), at("03:00", 48.0));
    }

    @Test
    void queryMetricsReturnsRawSeriesWithoutSysStatMetrics() throws InterruptedException {
        Cluster c = metricData();
        // The series keep their raw labels and timestamps in seconds. The cluster series carries
        // only app, cluster name and cluster id; it sums 5 + 7 = 12 at offset 5400, while the 3 at
        // offset 1800 comes from tenant 1 alone.
        var result = service.queryMetrics(c.id(), report(c));

        // tps (sys stat) is not queried, so only the block_cache_hit series are there
        assertThat(result).containsExactly(
                new TopMetricValues(labels(c, 1), List.of(point(1800, 3), point(5400, 5))),
                new TopMetricValues(labels(c, 2), List.of(point(5400, 7))),
                new TopMetricValues(Map.of("app", "ob", "ob_cluster_name", c.name(), "ob_cluster_id",
                        String.valueOf(c.obClusterId())), List.of(point(1800, 3), point(5400, 12))));
    }

    private static MetricValues point(long seconds, double blockCacheHit) {
        // The timestamp is in seconds as a double, matching the samples' ts column.
        MetricValues point = new MetricValues();
        point.setTimestamp((double) (end(1) / 1_000_000 + seconds));
        point.put("block_cache_hit", blockCacheHit);
        return point;
    }

    /** Minutes after end(n), in microseconds. */
    private static long us(long n, long minutes) {
        // For example, us(4, -20) is end(4) less 20 minutes, which assertTopSql expects as 03:40.
        return end(n) + minutes * 60_000_000L;
    }

    private static OffsetDateTime utc(String time) {
        return OffsetDateTime.parse("2026-01-01T" + time + "Z");
    }
}
