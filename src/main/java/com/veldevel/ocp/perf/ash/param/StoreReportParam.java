package com.veldevel.ocp.perf.ash.param;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class StoreReportParam {
    private final String ossBucketName;
    /**
     * The template text that the report value is put right after.
     */
    private final String replaceKeyWords;
    /**
     * Classpath location of the page template.
     */
    private final String templatePath;
    /**
     * The id names the stored file, so the same id and bucket replace an earlier page.
     */
    private final Long reportId;
    private final String reportName;
    private final String reportValue;
}
