package com.veldevel.ocp.monitor.model;

import java.util.HashMap;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * One point of a series: metric name to value, at timestamp seconds since the epoch.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class MetricValues extends HashMap<String, Double> {
    /**
     * A field beside the map entries; equals and hashCode cover both the map and timestamp.
     */
    private Double timestamp;
}
