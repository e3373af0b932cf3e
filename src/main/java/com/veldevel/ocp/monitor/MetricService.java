package com.veldevel.ocp.monitor;

import com.veldevel.ocp.monitor.model.TopMetricValues;
import com.veldevel.ocp.monitor.param.MetricQueryParams;

import java.util.List;

/**
 * Reads series from the metric store.
 */
public interface MetricService {

    /**
     * One result per distinct set of values of params.groupBy among the series that carry every
     * label of params.prometheusLabels.
     */
    List<TopMetricValues> queryMetricsWithLabel(MetricQueryParams params);
}
