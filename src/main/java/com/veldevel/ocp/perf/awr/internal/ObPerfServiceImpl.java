/*
 * Runs a diagnosis of one cluster tenant over a snapshot range in two steps. A call without a task
 * id checks the cluster and tenant, starts a workload report task and answers RUNNING with that
 * task's id. Later calls with the task id poll it. Once the task has succeeded, getResult combines
 * the report with slow SQL, SQL diagnosis aggregations and top SQL, each queried over the window
 * between the end interval times of the two snapshots. The bean keeps no state between calls: the
 * range, the cluster id and the report id are read back from the task context.
 */
package com.veldevel.ocp.perf.awr.internal;

import com.veldevel.ocp.common.time.TimeUtils;
import com.veldevel.ocp.core.metadb.repo.ob.entity.ObClusterEntity;
import com.veldevel.ocp.core.task.common.ContextKey;
import com.veldevel.ocp.core.task.engine.constants.TaskState;
import com.veldevel.ocp.core.task.engine.manager.TaskInstanceManager;
import com.veldevel.ocp.core.task.engine.model.TaskInstance;
import com.veldevel.ocp.obops.cluster.ClusterDaoManager;
import com.veldevel.ocp.perf.awr.ObPerfService;
import com.veldevel.ocp.perf.awr.model.DiagnosisParam;
import com.veldevel.ocp.perf.awr.model.DiagnosisResult;
import com.veldevel.ocp.perf.awr.model.WorkloadReportDescription;
import com.veldevel.ocp.perf.sql.SqlAuditRawStatService;
import com.veldevel.ocp.perf.sql.SqlAuditSampleService;
import com.veldevel.ocp.perf.sql.diag.SqlDiagnosisService;
import com.veldevel.ocp.perf.sql.diag.access.ObHistSnapshotAccess;
import com.veldevel.ocp.perf.sql.diag.entity.ObHistSnapshotEntity;
import com.veldevel.ocp.perf.sql.diag.model.DiagnosisResultType;
import com.veldevel.ocp.perf.sql.diag.model.SqlDiagnosisAggregation;
import com.veldevel.ocp.perf.sql.diag.param.QueryDiagnosisParam;
import com.veldevel.ocp.perf.sql.model.SqlAuditStatSummary;
import com.veldevel.ocp.perf.sql.param.QueryTopSqlParam;

import java.util.Arrays;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.Validate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class ObPerfServiceImpl implements ObPerfService {

    @Autowired
    private ObWorkloadReportServiceImpl workloadReportService;

    @Autowired
    private AwrDebugServiceImpl awrDebugService;

    @Autowired
    public TaskInstanceManager taskInstanceManager;

    @Autowired
    public ObHistSnapshotAccess snapshotMapper;

    @Autowired
    public SqlAuditSampleService sqlAuditSampleService;

    @Autowired
    private SqlDiagnosisService diagnosisService;

    @Autowired
    private SqlAuditRawStatService sqlAuditRawStatService;

    @Autowired
    public ClusterDaoManager clusterDaoManager;

    /**
     * Whether param.taskId is null picks the step: null starts report generation, and non-null
     * polls the task it names. The snapshot ids and cluster id sent when polling must equal those
     * of the first call.
     */
    public DiagnosisResult diagnosis(DiagnosisParam param) {
        if (param.taskId == null) {
            // The report name is built from the range; for example, snapshots 10 and 20 give
            // diagnosis_10_20.
            String diagnosisReportName = "diagnosis_" + param.startSnapshotId + "_" + param.endSnapshotId;
            ObClusterEntity clusterEntity = clusterDaoManager.nullSafeGetCluster(param.clusterId);
            // Validate.notNull throws NullPointerException with this message when no cluster is
            // found; the isTrue check below throws IllegalArgumentException when no tenant of the
            // cluster has an id equal to param.tenantId.
            Validate.notNull(clusterEntity, "Cluster %d not exist", param.clusterId);
            Validate.isTrue(clusterEntity.getTenants().stream()
                    .anyMatch(tenant -> tenant.getId().equals(param.tenantId)),
                    "Tenant %d not exit in cluster %d", param.tenantId, param.clusterId);
            WorkloadReportDescription workloadReportDescription =
                    this.workloadReportService.generateReport(param.clusterId, diagnosisReportName,
                            param.startSnapshotId, param.endSnapshotId);
            // A null description stops here with NullPointerException; otherwise the new task's id
            // is returned so the caller can poll with it.
            Validate.notNull(workloadReportDescription, "Fail to generate report, cluster id: %d", param.clusterId);

            return DiagnosisResult.builder()
                    .clusterId(param.clusterId)
                    .result(DiagnosisResultType.RUNNING)
                    .tenantId(param.tenantId)
                    .taskId(workloadReportDescription.getTaskInstanceId())
                    .endSnapshotId(param.endSnapshotId)
                    .startSnapshotId(param.startSnapshotId)
                    .build();
        } else {
            TaskInstance taskInstance = taskInstanceManager.getTaskInstance(param.taskId);
            // read the original parameters from the task context
            Long startSnapshotId =
                    taskInstance.getContext().getLong(ContextKey.BEGIN_SNAPSHOT_ID);
            Long endSnapshotId =
                    taskInstance.getContext().getLong(ContextKey.END_SNAPSHOT_ID);
            Long clusterId =
                    taskInstance.getContext().getLong(ContextKey.CLUSTER_ID);
            // A task id only serves the snapshot range and cluster it was started for. Any
            // mismatch throws IllegalArgumentException, so reusing a task id cannot fetch a report
            // for another range. The %d placeholders receive Long values, which String.format
            // accepts.
            Validate.isTrue(startSnapshotId.equals(param.startSnapshotId)
                    && endSnapshotId.equals(param.endSnapshotId)
                    && clusterId.equals(param.clusterId),
                    "Invalid parameters, "
                            + "expect parameters is %s, " + "giving parameters are: " +
                            "startSnapshotId :%d, endSnapshotId: %d, clusterId: %d",
                    param.toString(), startSnapshotId, endSnapshotId, clusterId);

            // Only a successful task has a report to read; its id comes from the REPORT_ID key of
            // the task context. getResult reruns the SQL queries on every such poll.
            if (taskInstance.getStatus().equals(TaskState.SUCCESSFUL)) {
                Long reportId =
                        taskInstance.getContext().getLong(ContextKey.REPORT_ID);
                return this.getResult(param, reportId);
            } else if (taskInstance.getStatus().equals(TaskState.FAILED)) {
                // FAILED and RUNNING answers repeat the request fields along with the caller's
                // task id.
                return DiagnosisResult.builder()
                        .clusterId(param.clusterId)
                        .result(DiagnosisResultType.FAILED)
                        .tenantId(param.tenantId)
                        .taskId(param.taskId)
                        .endSnapshotId(param.endSnapshotId)
                        .startSnapshotId(param.startSnapshotId)
                        .build();
            } else if (taskInstance.getStatus().equals(TaskState.RUNNING)) {
                return DiagnosisResult.builder()
                        .clusterId(param.clusterId)
                        .result(DiagnosisResultType.RUNNING)
                        .tenantId(param.tenantId)
                        .taskId(param.taskId)
                        .endSnapshotId(param.endSnapshotId)
                        .startSnapshotId(param.startSnapshotId)
                        .build();
            } else {
                // Other statuses are only logged; control falls through to the null return below.
                log.warn("Invalid task status {}", taskInstance.getStatus().getValue());
            }
        }
        // Reached only when a polled task has a status other than SUCCESSFUL, FAILED or RUNNING,
        // so callers must handle null as well as the result types.
        return null;
    }

    /**
     * Requires exactly two snapshots, or else throws IllegalArgumentException, which getResult
     * turns into FAILED. The window runs from the end interval time of entry 0 to that of entry 1,
     * each passed through TimeUtils.usToUtc.
     */
    private List<SqlAuditStatSummary> getSlowSql(DiagnosisParam param,
            List<ObHistSnapshotEntity> snapshotEntities) {

        Validate.isTrue(null != snapshotEntities && snapshotEntities.size() == 2);

        QueryTopSqlParam.Builder builder = QueryTopSqlParam.builder()
                .clusterId(param.clusterId)
                .tenantId(param.tenantId)
                .startTime(TimeUtils.usToUtc(snapshotEntities.get(0).getEndIntervalTime()))
                .endTime(TimeUtils.usToUtc(snapshotEntities.get(1).getEndIntervalTime()))
                .limit(param.slowSqlLimit);
        return sqlAuditSampleService.slowSql(builder.build());
    }

    private List<SqlDiagnosisAggregation> getSqlDiagnosis(DiagnosisParam param,
            List<ObHistSnapshotEntity> snapshotEntities) {
        Validate.isTrue(null != snapshotEntities && snapshotEntities.size() == 2);
        QueryDiagnosisParam queryParam = QueryDiagnosisParam.builder()
                .clusterId(param.clusterId)
                .tenantId(param.tenantId)
                .startTime(TimeUtils.usToUtc(snapshotEntities.get(0).getEndIntervalTime()))
                .endTime(TimeUtils.usToUtc(snapshotEntities.get(1).getEndIntervalTime()))
                .build();
        // Page 0 with size Integer.MAX_VALUE asks for every aggregation in one page, ordered by
        // sumElapsedTime from largest down.
        Pageable pageable = PageRequest.of(0, Integer.MAX_VALUE, Sort.by(Sort.Direction.DESC, "sumElapsedTime"));
        Page<SqlDiagnosisAggregation> sqlDiagnosisAggregations =
                diagnosisService.listSqlDiagnosisAggregation(queryParam, pageable);
        // A null page gives a null list rather than an empty one.
        if (sqlDiagnosisAggregations == null) {
            return null;
        } else {
            return sqlDiagnosisAggregations.getContent();
        }
    }

    /**
     * Unlike the two methods above, it checks neither null nor size. getResult calls it only after
     * both have passed that check, so a shorter list never reaches index 1 here. Its request also
     * carries sqlTextLength.
     */
    private List<SqlAuditStatSummary> getTopSql(DiagnosisParam param,
            List<ObHistSnapshotEntity> snapshotEntities) {

        QueryTopSqlParam.Builder builder = QueryTopSqlParam.builder()
                .clusterId(param.clusterId)
                .tenantId(param.tenantId)
                .startTime(TimeUtils.usToUtc(snapshotEntities.get(0).getEndIntervalTime()))
                .endTime(TimeUtils.usToUtc(snapshotEntities.get(1).getEndIntervalTime()))
                .limit(param.topSqlLimit)
                .sqlTextLength(param.sqlTextLength);
        // get raw sql audit data
        return sqlAuditRawStatService.topSql(builder.build());
    }

    private DiagnosisResult getResult(DiagnosisParam param, Long reportId) {
        // Identity fields are set before the try, so a FAILED result still names the cluster,
        // task, tenant and range.
        DiagnosisResult result = new DiagnosisResult();
        result.setClusterId(param.clusterId);
        result.setTaskId(param.taskId);
        result.setTenantId(param.tenantId);
        result.setStartSnapshotId(param.startSnapshotId);
        result.setEndSnapshotId(param.endSnapshotId);

        // Steps run in order: report data, snapshot lookup, slow SQL, diagnosis aggregations, top
        // SQL. The first exception skips the rest and marks the result FAILED. Fields already set,
        // such as the workload report, stay on the returned result.
        try {
            result.setWorkloadReport(awrDebugService.getReportData(param.clusterId, reportId));
            // get start snapshot and end snapshot
            List<ObHistSnapshotEntity> snapshotEntityList = snapshotMapper.listSnapshotAscIn(
                    param.clusterId, Arrays.asList(param.startSnapshotId, param.endSnapshotId));

            result.setSlowSqlList(getSlowSql(param, snapshotEntityList));
            result.setSqlDiagnosisList(getSqlDiagnosis(param, snapshotEntityList));
            result.setTopSqlList(getTopSql(param, snapshotEntityList));
            result.setResult(DiagnosisResultType.SUCCESSFUL);
        } catch (Exception e) {
            result.setResult(DiagnosisResultType.FAILED);
            // The exception is logged with the param and not rethrown, so callers learn of it only
            // through the FAILED type.
            log.warn("Fail to get all diagnosis result, param is{}", param, e);
        }
        return result;
    }
}
