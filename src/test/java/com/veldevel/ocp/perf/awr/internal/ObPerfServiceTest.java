/*
 * Tests the two-step diagnosis call. A call without a task id validates the tenant, starts a
 * workload report task and answers RUNNING with the task's id. A later call with that id and the
 * same snapshot range answers SUCCESSFUL with the report and SQL lists, or FAILED. Helpers insert
 * audit stats and diagnosis findings into the monitor database, and captured output checks the
 * causes logged when a result fails.
 */
package com.veldevel.ocp.perf.awr.internal;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.assertj.core.api.Assertions.tuple;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doThrow;

import com.veldevel.ocp.PerfTestBase;
import com.veldevel.ocp.perf.awr.ObPerfService;
import com.veldevel.ocp.perf.awr.model.DiagnosisParam;
import com.veldevel.ocp.perf.awr.model.DiagnosisResult;
import com.veldevel.ocp.perf.sql.diag.model.DiagnosisResultType;
import com.veldevel.ocp.perf.sql.diag.model.SqlDiagnosisAggregation;
import com.veldevel.ocp.perf.sql.model.SqlAuditStatSummary;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

@ExtendWith(OutputCaptureExtension.class)
class ObPerfServiceTest extends PerfTestBase {

    @Autowired
    private ObPerfService perfService;

    private Cluster clusterWithSnapshots() {
        Cluster c = cluster();
        snapshots(c, 1, 2, 3);
        return c;
    }

    /**
     * sql_text is the sql id plus _SELECT, and the first and last present times sit 10 µs and 0 µs
     * before the interval end.
     */
    private void auditStat(Cluster c, long obTenantId, long endTime, String sqlId, long exec, long elapsed, long max) {
        monitor.update("INSERT INTO ob_hist_sql_audit_stat(ob_cluster_id, cluster_name, ob_tenant_id, "
                + "end_interval_time, sql_id, sql_text, exec, elapsed_time_us, max_elapsed_time_us, "
                + "first_present_time_us, last_present_time_us) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                c.obClusterId(), c.name(), obTenantId, endTime, sqlId, sqlId + "_SELECT", exec, elapsed, max,
                endTime - 10, endTime);
    }

    /**
     * Findings always belong to OB_TENANT_1.
     */
    private void finding(Cluster c, long endTime, String sqlId, String diagnosis, long elapsed) {
        monitor.update("INSERT INTO ob_hist_sql_diagnosis(ob_cluster_id, cluster_name, ob_tenant_id, "
                + "end_interval_time, sql_id, diagnosis, elapsed_time_us) VALUES (?, ?, ?, ?, ?, ?, ?)",
                c.obClusterId(), c.name(), OB_TENANT_1, endTime, sqlId, diagnosis, elapsed);
    }

    /**
     * Keeps start snapshot 1 and limits slow and top SQL to two entries each. The text limit of 3
     * characters turns A_SELECT into A_S. A null taskId starts a task, and a set one polls it.
     */
    private static DiagnosisParam param(Cluster c, long tenantId, Long taskId, long endSnapshotId) {
        DiagnosisParam param = new DiagnosisParam();
        param.taskId = taskId;
        param.clusterId = c.id();
        param.tenantId = tenantId;
        param.startSnapshotId = 1L;
        param.endSnapshotId = endSnapshotId;
        param.slowSqlLimit = 2L;
        param.topSqlLimit = 2L;
        param.sqlTextLength = 3;
        return param;
    }

    @Test
    void diagnosisStartsTheReportThenAnswersWithAllResults() throws Exception {
        Cluster c = clusterWithSnapshots();
        // window (end(1), end(3)] of tenant 1: A sums 1000 with max 70, B 300 with max 300, C 600 with max 200
        auditStat(c, OB_TENANT_1, end(2), "A", 2, 500, 60);
        auditStat(c, OB_TENANT_1, end(3), "A", 3, 500, 70);
        auditStat(c, OB_TENANT_1, end(2), "B", 1, 300, 300);
        auditStat(c, OB_TENANT_1, end(3), "C", 4, 600, 200);
        auditStat(c, OB_TENANT_1, end(1), "D", 1, 9000, 9000);
        auditStat(c, OB_TENANT_2, end(2), "E", 1, 9000, 9000);
        finding(c, end(2), "A", "full scan", 100);
        finding(c, end(3), "A", "full scan", 200);
        finding(c, end(3), "A", "no index", 50);
        finding(c, end(2), "B", "no index", 500);
        finding(c, end(1), "D", "no index", 9000);

        DiagnosisResult started = perfService.diagnosis(param(c, c.tenantId1(), null, 3));
        assertThat(started.getResult()).isEqualTo(DiagnosisResultType.RUNNING);
        assertThat(started.getTaskId()).isNotNull();
        waitForTask(started.getTaskId());

        DiagnosisResult result = perfService.diagnosis(param(c, c.tenantId1(), started.getTaskId(), 3));
        assertThat(result.getResult()).isEqualTo(DiagnosisResultType.SUCCESSFUL);
        // The report name is built from the start and end snapshot ids. No row lock history was
        // inserted, so that list is empty.
        assertThat(result.getWorkloadReport().description.getName()).isEqualTo("diagnosis_1_3");
        assertThat(result.getWorkloadReport().rowLockStatList).isEmpty();
        // Slow SQL is ordered by maximum elapsed time. B with 300 and C with 200 fill the limit of
        // two, which pushes out A with 70 even though A's total is the largest.
        assertThat(result.getSlowSqlList())
                .extracting(SqlAuditStatSummary::getSqlId, SqlAuditStatSummary::getMaxElapsedTimeUs)
                .containsExactly(tuple("B", 300L), tuple("C", 200L));
        // Top SQL is ordered by summed elapsed time: A with 1000 over 5 executions, then C with
        // 600, while B's 300 is cut by the limit.
        assertThat(result.getTopSqlList())
                .extracting(SqlAuditStatSummary::getSqlId, SqlAuditStatSummary::getSqlText,
                        SqlAuditStatSummary::getExecutions, SqlAuditStatSummary::getSumElapsedTimeUs)
                .containsExactly(tuple("A", "A_S", 5L, 1000L), tuple("C", "C_S", 4L, 600L));
        // Findings are grouped by sql and diagnosis and ordered by summed elapsed time: 500, then
        // 300 from 100 + 200, then 50. Three entries come back, so the limit of two does not cut
        // this list, and D's finding at end(1) lies outside the window.
        assertThat(result.getSqlDiagnosisList())
                .extracting(SqlDiagnosisAggregation::getSqlId, SqlDiagnosisAggregation::getDiagnosis,
                        SqlDiagnosisAggregation::getCount, SqlDiagnosisAggregation::getSumElapsedTime)
                .containsExactly(tuple("B", "no index", 1L, 500L), tuple("A", "full scan", 2L, 300L),
                        tuple("A", "no index", 1L, 50L));
    }

    @Test
    void aTenantOfAnotherClusterStartsNoTask() {
        Cluster c = clusterWithSnapshots();
        Cluster other = cluster();

        // The tenant belongs to the other cluster, so the call throws and no report row is written
        // for c.
        assertThatThrownBy(() -> perfService.diagnosis(param(c, other.tenantId1(), null, 3)))
                .isInstanceOf(IllegalArgumentException.class);
        assertThat(meta.queryForObject("SELECT COUNT(*) FROM ob_workload_report WHERE cluster_id = ?", Long.class,
                c.id())).isZero();
    }

    @Test
    void aPollMustKeepTheRangeAndAnswersFailedWhenTheReportFailed() throws Exception {
        Cluster c = clusterWithSnapshots();
        // Every report store throws, so the report task fails.
        doThrow(new IllegalStateException("disk full")).when(storeReportService).storeReport(any());
        Long taskId = perfService.diagnosis(param(c, c.tenantId1(), null, 3)).getTaskId();
        waitForTask(taskId);

        // A poll whose range differs from the started one, end 2 instead of 3, throws; with the
        // original range the same poll answers FAILED.
        assertThatThrownBy(() -> perfService.diagnosis(param(c, c.tenantId1(), taskId, 2)))
                .isInstanceOf(IllegalArgumentException.class);
        assertThat(perfService.diagnosis(param(c, c.tenantId1(), taskId, 3)).getResult())
                .isEqualTo(DiagnosisResultType.FAILED);
    }

    @Test
    void aResultThatFailsAfterTheReportLogsItsCause(CapturedOutput output) throws Exception {
        Cluster c = clusterWithSnapshots();
        Long taskId = perfService.diagnosis(param(c, c.tenantId1(), null, 3)).getTaskId();
        waitForTask(taskId);
        // Deleting snapshot 3 after the report has succeeded makes the result step fail
        // validation, and the failure is logged with its exception.
        monitor.update("DELETE FROM ob_hist_snapshot WHERE cluster_id = ? AND snapshot_id = 3", c.id());

        DiagnosisResult result = perfService.diagnosis(param(c, c.tenantId1(), taskId, 3));
        assertThat(result.getResult()).isEqualTo(DiagnosisResultType.FAILED);
        assertThat(output).contains("java.lang.IllegalArgumentException: The validated expression is false");

        // The FAILED result still carries the report description, whose id locates the stored
        // page. Deleting that file makes the next poll fail while reading it, which is logged as a
        // NoSuchFileException cause.
        File page = storeReportService.getReport("workload-report", result.getWorkloadReport().description.getReportId())
                .getFile();
        assertThat(page.delete()).isTrue();
        assertThat(perfService.diagnosis(param(c, c.tenantId1(), taskId, 3)).getResult())
                .isEqualTo(DiagnosisResultType.FAILED);
        assertThat(output).contains("Caused by: java.nio.file.NoSuchFileException: " + page.getPath());
    }
}
