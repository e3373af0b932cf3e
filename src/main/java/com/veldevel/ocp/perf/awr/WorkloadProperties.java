/*
 * Binds ocp.perf.workload.generate-report-task-timeout-sec; if the property is unset the timeout
 * stays 0.
 */
package com.veldevel.ocp.perf.awr;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component
@ConfigurationProperties(prefix = "ocp.perf.workload")
public class WorkloadProperties {

    private int generateReportTaskTimeoutSec;
}
