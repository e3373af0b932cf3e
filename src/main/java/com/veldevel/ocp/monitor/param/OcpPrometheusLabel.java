package com.veldevel.ocp.monitor.param;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A label a series must carry with exactly this value.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class OcpPrometheusLabel {
    /**
     * When several labels are given, a series must carry all of them.
     */
    private String key;
    private String value;
}
