/*
 * Writes report pages to the local file system and serves them back, each under the configured
 * report directory in a subfolder named after the bucket. A page is made by reading a classpath
 * template and inserting the report value after each occurrence of the marker text.
 */
package com.veldevel.ocp.perf.ash.internal;

import com.veldevel.ocp.perf.ash.StoreReportService;
import com.veldevel.ocp.perf.ash.param.StoreReportParam;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;

/**
 * Stores report pages as files: {report dir}/{bucket}/{report id}.html.
 */
@Service
public class StoreReportServiceImpl implements StoreReportService {

    @Value("${ocp.perf.report-dir}")
    private String reportDir;

    @Override
    public Long storeReport(StoreReportParam param) {
        try {
            String template = new ClassPathResource(param.getTemplatePath()).getContentAsString(StandardCharsets.UTF_8);
            // String.replace acts on every occurrence: marker M becomes "M value" each time, and a
            // template without the marker is stored unchanged.
            String page = template.replace(param.getReplaceKeyWords(),
                    param.getReplaceKeyWords() + " " + param.getReportValue());
            File file = reportFile(param.getOssBucketName(), param.getReportId());
            // Creates missing parent directories and overwrites an earlier page with the same
            // bucket and report id.
            FileUtils.writeStringToFile(file, page, StandardCharsets.UTF_8);
            // Size in bytes of the file as written in UTF-8.
            return file.length();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public Resource getReport(String ossBucketName, Long reportId) {
        // Makes no existence check, so the resource can point at a page not yet written.
        return new FileSystemResource(reportFile(ossBucketName, reportId));
    }

    private File reportFile(String ossBucketName, Long reportId) {
        return new File(new File(reportDir, ossBucketName), reportId + ".html");
    }
}
