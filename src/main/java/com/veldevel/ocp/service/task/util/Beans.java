/*
 * Holds one ForkJoinPool created at class load with default parallelism; every call returns that
 * same pool.
 */
package com.veldevel.ocp.service.task.util;

import java.util.concurrent.ForkJoinPool;

public final class Beans {

    private static final ForkJoinPool GENERATE_AWR_REPORT_FORK_JOIN = new ForkJoinPool();

    private Beans() {}

    public static ForkJoinPool generateAwrReportForkJoin() {
        return GENERATE_AWR_REPORT_FORK_JOIN;
    }
}
