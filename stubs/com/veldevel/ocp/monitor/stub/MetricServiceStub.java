/*
 * A stand-in for the monitor module's metric store, not the real one. It serves the samples of
 * table metric_sample in monitordb (created here at start), which are loaded with plain INSERTs,
 * e.g. INSERT INTO metric_sample (metric, labels, ts, value) VALUES
 * ('tps', '{"app":"ob","ob_cluster_name":"c1","tenant_name":"t1"}', 1700000060, 12.5).
 * Queries group and sum the stored samples as they are; interval and minStep are ignored.
 */
package com.veldevel.ocp.monitor.stub;

import com.veldevel.ocp.common.json.JsonUtils;
import com.veldevel.ocp.monitor.MetricService;
import com.veldevel.ocp.monitor.model.MetricValues;
import com.veldevel.ocp.monitor.model.TopMetricValues;
import com.veldevel.ocp.monitor.param.MetricQueryParams;
import com.veldevel.ocp.monitor.param.OcpPrometheusLabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import jakarta.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.stereotype.Service;

@Service
public class MetricServiceStub implements MetricService {

    private static final String DDL = "CREATE TABLE IF NOT EXISTS metric_sample ("
            + "id BIGINT AUTO_INCREMENT PRIMARY KEY, "
            + "metric VARCHAR(128) NOT NULL, "
            + "labels VARCHAR(1024) NOT NULL /* JSON object of label name to value */, "
            + "ts BIGINT NOT NULL /* epoch seconds */, "
            + "value DOUBLE NOT NULL, "
            + "KEY (metric, ts))";

    private static final String QUERY_SQL = "SELECT labels, ts, value FROM metric_sample "
            + "WHERE metric = ? AND ts >= ? AND ts <= ? ORDER BY ts, id";

    @Autowired
    @Qualifier("monitorJdbcTemplate")
    private JdbcTemplate monitorJdbcTemplate;

    @PostConstruct
    void createTable() {
        monitorJdbcTemplate.execute(DDL);
    }

    @Override
    public List<TopMetricValues> queryMetricsWithLabel(MetricQueryParams params) {
        // [start, end] in whole seconds: a start with a fraction of a second rounds up
        long start = params.getStartTime().toEpochSecond() + (params.getStartTime().getNano() > 0 ? 1 : 0);
        long end = params.getEndTime().toEpochSecond();
        List<String> groupBy = Objects.requireNonNullElse(params.getGroupBy(), List.of());
        List<OcpPrometheusLabel> filters = Objects.requireNonNullElse(params.getPrometheusLabels(), List.of());
        // group-by label values -> (ts -> point), groups in order of first sample
        Map<Map<String, String>, TreeMap<Long, MetricValues>> groups = new LinkedHashMap<>();
        for (String metric : params.getMetrics()) {
            monitorJdbcTemplate.query(QUERY_SQL, (RowCallbackHandler) rs -> {
                Map<String, String> labels = parseLabels(rs.getString("labels"));
                boolean matches = filters.stream()
                        .allMatch(f -> Objects.equals(f.getValue(), labels.get(f.getKey())));
                if (!matches) {
                    return;
                }
                Map<String, String> groupLabels = new LinkedHashMap<>();
                for (String name : groupBy) {
                    if (labels.containsKey(name)) {
                        groupLabels.put(name, labels.get(name));
                    }
                }
                long ts = rs.getLong("ts");
                MetricValues point = groups.computeIfAbsent(groupLabels, k -> new TreeMap<>())
                        .computeIfAbsent(ts, k -> {
                            MetricValues v = new MetricValues();
                            v.setTimestamp((double) ts);
                            return v;
                        });
                point.merge(metric, rs.getDouble("value"), Double::sum);
            }, metric, start, end);
        }
        List<TopMetricValues> result = new ArrayList<>();
        groups.forEach((labels, points) -> result.add(new TopMetricValues(labels, new ArrayList<>(points.values()))));
        return result;
    }

    /**
     * Label values are compared as text, so a number in the JSON matches its decimal string.
     */
    private static Map<String, String> parseLabels(String json) {
        Map<String, String> labels = new HashMap<>();
        Map<?, ?> parsed = JsonUtils.fromJson(json, Map.class);
        parsed.forEach((k, v) -> labels.put(String.valueOf(k), v == null ? null : String.valueOf(v)));
        return labels;
    }
}
