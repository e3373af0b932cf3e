/*
 * Declares debug lookups: top SQL statistics for a snapshot range, report metrics as labelled
 * string values found by report id or by snapshot id, and the raw metric series for a report. Each
 * lookup is scoped by a cluster id.
 */
package com.veldevel.ocp.perf.awr;

import com.veldevel.ocp.monitor.model.TopMetricValues;
import com.veldevel.ocp.perf.awr.model.Metric;
import com.veldevel.ocp.perf.sql.model.SqlExecutionStatisticalInfo;
import com.veldevel.ocp.perf.sql.monitordb.param.SqlAuditStatTestParam;

import java.util.List;

/**
 * Debug queries over report data, SQL statistics and metrics.
 */
public interface AwrDebugService {

    List<SqlExecutionStatisticalInfo> topSqlForTest(SqlAuditStatTestParam param);

    List<Metric.MetricStringValuesWithLabels> queryMetricsString(Long clusterId, Long reportId);

    List<Metric.MetricStringValuesWithLabels> queryMetricsStringBySnapshotId(Long clusterId, Long snapshotId);

    List<TopMetricValues> queryMetrics(Long clusterId, Long reportId);
}
