/*
 * Lombok data holder for a metric query: a time window, the metric names, the labels a series must
 * carry, the labels to group results by, and the step settings.
 */
package com.veldevel.ocp.monitor.param;

import java.time.OffsetDateTime;
import java.util.List;

import lombok.Data;

/**
 * interval and minStep are in seconds.
 */
@Data
public class MetricQueryParams {
    private OffsetDateTime startTime;
    private OffsetDateTime endTime;
    private List<String> groupBy;
    private List<String> metrics;
    private List<OcpPrometheusLabel> prometheusLabels;
    private Long interval;
    private Long minStep;
}
