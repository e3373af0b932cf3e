package com.veldevel.ocp.perf.awr.internal.operator;

import com.veldevel.ocp.perf.awr.internal.GenerateReportContext;

/**
 * Interface for the sub-report items.
 *
 * @param <T> Result object type.
 */
public interface ReportorItem<T> {

    String name();

    String reportKey();

    T generateReport(GenerateReportContext context);

}
