/*
 * Generates a workload report by running each named report item in parallel on a fork-join pool,
 * then storing the combined result and recording its size. run reads the item names, report id,
 * name and description from the context and invokes a root GenerateTask. That task forks one
 * single-item subtask per name, and each of those looks up a ReportorItem bean by name and turns
 * its output into a content fragment. The fragments are joined with the description into one
 * braced string and passed to StoreReportService. Any failure marks the report FAILED and
 * rethrows, and retry resets the status to CREATING before running again.
 */
package com.veldevel.ocp.perf.awr.internal.task;

import com.veldevel.ocp.core.constant.performance.ReportStatus;
import com.veldevel.ocp.core.task.common.Context;
import com.veldevel.ocp.core.task.common.ContextKey;
import com.veldevel.ocp.core.task.runtime.Subtask;
import com.veldevel.ocp.core.util.BeanUtils;
import com.veldevel.ocp.core.util.ContextUtils;
import com.veldevel.ocp.perf.ash.StoreReportService;
import com.veldevel.ocp.perf.ash.param.StoreReportParam;
import com.veldevel.ocp.perf.ash.utils.WorkloadUtils;
import com.veldevel.ocp.perf.awr.WorkloadProperties;
import com.veldevel.ocp.perf.awr.internal.GenerateReportContext;
import com.veldevel.ocp.perf.awr.internal.operator.ReportorItem;
import com.veldevel.ocp.perf.awr.metadb.dao.ObWorkloadReportMapper;
import com.veldevel.ocp.service.task.util.Beans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.RecursiveTask;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class GenerateReportTask implements Subtask {

    /**
     * Recursive task with two roles: with exactly one name it builds that item's fragment, and
     * with any other count it fans out into one-name children.
     */
    private static class GenerateTask extends RecursiveTask<List<String>> {

        final List<String> operationNames;

        final Context taskContext;

        GenerateTask(Context c, List<String> names) {
            this.taskContext = c;
            this.operationNames = names;
        }

        @Override
        protected List<String> compute() {
            List<String> result = new ArrayList<>();
            // An empty name list also takes this branch, forks nothing and returns an empty list.
            if (operationNames.size() != 1) {
                // Fork one subtask per report item and collect their contents
                List<GenerateTask> subTaskList = new ArrayList<>();
                for (String operationName : operationNames) {
                    GenerateTask subTask = new GenerateTask(taskContext, Collections.singletonList(operationName));
                    subTaskList.add(subTask);
                    try {
                        // All children are forked before any join, so they can run concurrently in
                        // the pool rather than one after another.
                        subTask.fork();
                    } catch (Exception e) {
                        log.warn(e.getMessage(), e);
                    }
                }
                for (GenerateTask task : subTaskList) {
                    try {
                        // A child that failed returns an empty list, so get(0) throws, the catch
                        // logs it and that item's fragment is left out of the result.
                        result.add(task.join().get(0));
                    } catch (Exception e) {
                        log.warn(e.getMessage(), e);
                    }
                }
                return result;
            }
            try {
                // The item name is used as the bean name, so every name in REPORT_ITEM_NAMES must
                // match a registered ReportorItem bean.
                ReportorItem<?> operator = BeanUtils.getBean(operationNames.get(0), ReportorItem.class);
                Object item = operator.generateReport(GenerateReportContext.from(taskContext));
                String reportKey = operator.reportKey();
                String content = WorkloadUtils.buildReportContent(item, reportKey);
                log.info("Generate report for {} success", operationNames.get(0));
                result.add(content);
            } catch (Exception e) {
                log.warn(e.getMessage(), e);
                // Returns an empty list rather than throwing, so one bad item does not fail the
                // whole report.
                return new ArrayList<>();
            }
            return result;
        }

    }

    @Override
    public String getName() {
        return "Generate report";
    }

    @Override
    public int getDefaultTimeout() {
        // Looked up on every call, so the timeout follows the current WorkloadProperties value.
        WorkloadProperties workloadProperties = BeanUtils.getBean(WorkloadProperties.class);
        return workloadProperties.getGenerateReportTaskTimeoutSec();
    }

    @Override
    public void cancel() {

    }

    @Override
    public Context run(Context c) {
        ForkJoinPool forkJoinPool = Beans.generateAwrReportForkJoin();
        // Declared outside the try so the catch can mark the report failed; it stays 0 if
        // REPORT_ID cannot be parsed.
        long reportId = 0L;
        ObWorkloadReportMapper reportMapper = BeanUtils.getBean(ObWorkloadReportMapper.class);
        try {
            List<String> operationNames = ContextUtils.getContextList(c, ContextKey.REPORT_ITEM_NAMES);
            reportId = Long.parseLong(c.get(ContextKey.REPORT_ID));
            String reportName = c.get(ContextKey.REPORT_NAME);
            String reportDescription = c.get(ContextKey.REPORT_DESCRIPTION);
            GenerateTask task = new GenerateTask(c, operationNames);
            // invoke blocks until the root task and all its forked children have finished.
            List<String> reportContents = forkJoinPool.invoke(task);
            log.info("Start to store workload report, report name is {}, report id is {}", reportName, reportId);
            // For example, a description D and fragments A and B give "{D,A,B}".
            String content = "{" + reportDescription + "," + String.join(",", reportContents) + "}";

            StoreReportService storeReportService = BeanUtils.getBean(StoreReportService.class);
            Long reportSize = storeReportService.storeReport(StoreReportParam.builder()
                    .ossBucketName("workload-report")
                    .replaceKeyWords("window.__OCP_REPORT_DATA =")
                    .templatePath("static/report/awrReportTemplate.html")
                    .reportId(reportId)
                    .reportName(reportName)
                    .reportValue(content)
                    .build());
            log.info("Store report success, reportName is {}", reportName);
            // The size returned by the store call is saved on the report row only after storing
            // succeeds.
            reportMapper.updateReportSize(reportId, reportSize);
        } catch (Exception e) {
            log.warn("Fail to generate report context, error message is {}, stackTrace is {}",
                    e.getMessage(), e.getStackTrace());
            log.info("Start to update report status to failed, report id is {}", reportId);
            reportMapper.updateReportStatus(reportId, ReportStatus.FAILED);
            log.info("Finish update report status to failed, report id is {}", reportId);
            // Rethrown after the status is set to FAILED, so the caller still sees the failure.
            throw new RuntimeException(e);
        }
        return c;
    }

    @Override
    public Context rollback(Context c) {
        return c;
    }

    @Override
    public Context retry(Context c) {
        long reportId = Long.parseLong(c.get(ContextKey.REPORT_ID));
        ObWorkloadReportMapper reportMapper = BeanUtils.getBean(ObWorkloadReportMapper.class);
        log.info("Start to update report status to creating for retry");
        // Moves a report left FAILED by an earlier run back to CREATING before the same run logic
        // repeats.
        reportMapper.updateReportStatus(reportId, ReportStatus.CREATING);
        log.info("Finish update report status to creating for retry");
        return run(c);
    }

}
