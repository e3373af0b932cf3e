package com.veldevel.ocp.perf.ash;

import com.veldevel.ocp.perf.ash.param.StoreReportParam;

import org.springframework.core.io.Resource;

public interface StoreReportService {

    /**
     * Renders the report into its page and stores it; returns the page's size in bytes.
     */
    Long storeReport(StoreReportParam param);

    /**
     * The page that storeReport wrote for this bucket and report id.
     */
    Resource getReport(String ossBucketName, Long reportId);
}
