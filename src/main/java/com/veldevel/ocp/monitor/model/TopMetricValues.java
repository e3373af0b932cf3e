package com.veldevel.ocp.monitor.model;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One series: its group-by label values and its points in time order.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class TopMetricValues {
    private Map<String, String> labels;
    /**
     * Each point can hold several metrics, one map entry per name.
     */
    private List<MetricValues> data;
}
