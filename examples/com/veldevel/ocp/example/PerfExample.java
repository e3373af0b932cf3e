/*
 * Boots the application with root logging at WARN, loads example rows into the monitordb data
 * source, then drives the performance services as an in-process caller would. A diagnosis is
 * started, then polled with its task id every 200 ms until it stops reporting RUNNING. Its
 * workload report id feeds the later metric queries, so the diagnosis must finish first. Each
 * result is printed as one JSON line.
 */
package com.veldevel.ocp.example;

import com.veldevel.ocp.OcpApplication;
import com.veldevel.ocp.common.json.JsonUtils;
import com.veldevel.ocp.perf.awr.AwrDebugService;
import com.veldevel.ocp.perf.awr.ObPerfService;
import com.veldevel.ocp.perf.awr.model.DiagnosisParam;
import com.veldevel.ocp.perf.awr.model.DiagnosisResult;
import com.veldevel.ocp.perf.awr.model.Metric;
import com.veldevel.ocp.perf.sql.diag.model.DiagnosisResultType;
import com.veldevel.ocp.perf.sql.monitordb.param.SqlAuditStatTestParam;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.io.FileSystemResource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * Starts the application on MariaDB, loads examples/example-data.sql, and calls the services as a
 * caller inside the server would, printing each result as JSON.
 */
public class PerfExample {

    public static void main(String[] args) throws Exception {
        SpringApplication application = new SpringApplication(OcpApplication.class);
        // Default properties have the lowest precedence in Spring Boot, so a logging level given
        // in args or config still wins.
        application.setDefaultProperties(Map.of("logging.level.root", "WARN"));
        try (ConfigurableApplicationContext context = application.run(args)) {
            // Runs after the context has started, so the schema scripts applied by the data source
            // initializer beans are already in place before these rows go in.
            new ResourceDatabasePopulator(new FileSystemResource("examples/example-data.sql"))
                    .execute(context.getBean("monitorDataSource", DataSource.class));
            ObPerfService perfService = context.getBean(ObPerfService.class);
            AwrDebugService debugService = context.getBean(AwrDebugService.class);

            DiagnosisParam param = new DiagnosisParam();
            param.clusterId = 9001L;
            param.tenantId = 9101L;
            param.startSnapshotId = 1L;
            param.endSnapshotId = 3L;
            param.slowSqlLimit = 10L;
            param.topSqlLimit = 10L;
            param.sqlTextLength = 30;
            // Called without a taskId, so this call starts the work; the result it returns carries
            // the task id that the polling below needs.
            DiagnosisResult result = perfService.diagnosis(param);
            print("diagnosis (started)", result);
            param.taskId = result.getTaskId();
            // Each call with the same param rereads the task's state; the loop leaves on the first
            // result that is not RUNNING, whether the task succeeded or failed.
            while ((result = perfService.diagnosis(param)).getResult() == DiagnosisResultType.RUNNING) {
                Thread.sleep(200);
            }
            print("diagnosis", result);

            SqlAuditStatTestParam topSqlParam = new SqlAuditStatTestParam();
            topSqlParam.clusterId = 9001L;
            topSqlParam.startSnapshotId = 1L;
            topSqlParam.endSnapshotId = 3L;
            topSqlParam.obTenantId = 1001L;
            topSqlParam.orderBy = "ELAPSED_TIME";
            print("topSqlForTest", debugService.topSqlForTest(topSqlParam));

            // Taken from the finished result, so the metric queries below look at the report that
            // this diagnosis produced.
            Long reportId = result.getWorkloadReport().description.getReportId();
            // Only the string-valued lists are trimmed by withValues; the raw series from
            // queryMetrics are printed whole.
            print("queryMetricsString", withValues(debugService.queryMetricsString(9001L, reportId)));
            print("queryMetricsStringBySnapshotId", withValues(debugService.queryMetricsStringBySnapshotId(9001L, 3L)));
            print("queryMetrics", debugService.queryMetrics(9001L, reportId));
        }
    }

    /**
     * Leaves out the metrics that have no samples, so the output stays short.
     */
    private static List<Metric.MetricStringValuesWithLabels> withValues(List<Metric.MetricStringValuesWithLabels> list) {
        // Keeps an entry only when its nested values list is non-empty: three metrics, one of them
        // with no samples, give two.
        return list.stream().filter(m -> !m.getValues().getValues().isEmpty()).collect(Collectors.toList());
    }

    private static void print(String title, Object value) {
        // toJson throws UncheckedIOException when a value cannot be serialized, which ends main
        // and closes the context.
        System.out.println(title + ": " + JsonUtils.toJson(value));
    }
}
