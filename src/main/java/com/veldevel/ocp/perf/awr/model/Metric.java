/*
 * Holder of nested types for labelled metric series whose points carry a text timestamp and a
 * Double value; the outer class itself has no members.
 */
package com.veldevel.ocp.perf.awr.model;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Metric series of a report with their time stamps formatted as text.
 */
public class Metric {

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Label {
        private String labelName;
        private String labelValue;
    }

    /**
     * As a named subclass of ArrayList<Label>, Labels keeps Label readable at runtime from its
     * generic superclass, which an erased List<Label> does not.
     */
    public static class Labels extends ArrayList<Label> {
    }

    @Data
    public static class MetricWithStringValues {
        private String metricName;
        private List<TimestampStringValue> values;
    }

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class TimestampStringValue {
        private String timestampStr;
        private Double value;
    }

    @Data
    public static class MetricStringValuesWithLabels {
        private Labels labels;
        private MetricWithStringValues values;
    }
}
