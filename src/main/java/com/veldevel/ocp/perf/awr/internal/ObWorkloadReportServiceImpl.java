/*
 * Runs workload report requests. generateReport checks both snapshots and inserts the report row
 * so that its generated id exists. It then packs cluster, snapshot and report data into a task
 * Context and submits GenerateReportTask then UpdateReportStatusTask as one list.
 * getWorkloadReport reads the row back, rejects an id that belongs to another cluster, and asks
 * storeReportService for the page under a fixed bucket. Besides the injected beans, the only link
 * between the two methods is the report id and that bucket.
 */
package com.veldevel.ocp.perf.awr.internal;

import com.veldevel.ocp.common.time.TimeUtils;
import com.veldevel.ocp.core.metadb.repo.ob.entity.ObClusterEntity;
import com.veldevel.ocp.core.task.common.Context;
import com.veldevel.ocp.core.task.common.ContextKey;
import com.veldevel.ocp.core.task.engine.manager.TaskInstanceManager;
import com.veldevel.ocp.core.task.engine.model.TaskInstance;
import com.veldevel.ocp.obops.cluster.ClusterDaoManager;
import com.veldevel.ocp.perf.ash.StoreReportService;
import com.veldevel.ocp.perf.ash.utils.WorkloadUtils;
import com.veldevel.ocp.perf.awr.internal.operator.ReportorItem;
import com.veldevel.ocp.perf.awr.internal.task.GenerateReportTask;
import com.veldevel.ocp.perf.awr.internal.task.UpdateReportStatusTask;
import com.veldevel.ocp.perf.awr.metadb.dao.ObWorkloadReportMapper;
import com.veldevel.ocp.perf.awr.model.WorkloadReportDescription;
import com.veldevel.ocp.perf.sql.diag.access.ObHistSnapshotAccess;
import com.veldevel.ocp.perf.sql.diag.entity.ObHistSnapshotEntity;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.Validate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;

/**
 * Starts workload report generation in the background and reads stored reports back.
 */
@Service
public class ObWorkloadReportServiceImpl {

    /**
     * Bucket under which storeReportService is asked for report pages; a page is fetched by
     * reportId within it.
     */
    private static final String REPORT_BUCKET = "workload-report";

    @Autowired
    private ClusterDaoManager clusterDaoManager;
    @Autowired
    private ObHistSnapshotAccess snapshotAccess;
    @Autowired
    private ObWorkloadReportMapper reportMapper;
    @Autowired
    private TaskInstanceManager taskInstanceManager;
    @Autowired
    private StoreReportService storeReportService;
    /**
     * Spring injects every ReportorItem bean here; only their names are read, and they are copied
     * into the context as REPORT_ITEM_NAMES.
     */
    @Autowired
    private List<ReportorItem<?>> reportorItems;

    /**
     * Adds the report row (CREATING) and submits the task that builds it from the snapshots in
     * (beginSnapshotId, endSnapshotId]; the description returned carries the task id.
     */
    public WorkloadReportDescription generateReport(Long clusterId, String name, Long beginSnapshotId,
            Long endSnapshotId) {
        // The cluster is read first because its obClusterId, name and obVersion feed both the
        // description and the task context.
        ObClusterEntity cluster = clusterDaoManager.nullSafeGetCluster(clusterId);
        ObHistSnapshotEntity begin = snapshotAccess.getSnapshot(clusterId, beginSnapshotId);
        ObHistSnapshotEntity end = snapshotAccess.getSnapshot(clusterId, endSnapshotId);
        // Validate.notNull throws NullPointerException with the formatted message, e.g. "Snapshot
        // 12 not exist in cluster 3", before any row is written.
        Validate.notNull(begin, "Snapshot %d not exist in cluster %d", beginSnapshotId, clusterId);
        Validate.notNull(end, "Snapshot %d not exist in cluster %d", endSnapshotId, clusterId);
        WorkloadReportDescription description = WorkloadReportDescription.builder()
                .clusterId(clusterId)
                .obClusterId(cluster.getObClusterId())
                .clusterName(cluster.getName())
                .beginReportTime(TimeUtils.usToUtc(begin.getEndIntervalTime()))
                .endReportTime(TimeUtils.usToUtc(end.getEndIntervalTime()))
                .name(name)
                .beginSnapshotId(beginSnapshotId)
                .endSnapshotId(endSnapshotId)
                .build();
        // The insert must precede building the context: it fills description.reportId from the
        // generated key, and REPORT_ID is read from that field.
        reportMapper.insert(description);

        Context context = new Context();
        new GenerateReportContext(clusterId, cluster.getObClusterId(), cluster.getName(), beginSnapshotId,
                endSnapshotId, begin.getEndIntervalTime(), end.getEndIntervalTime(),
                snapshotAccess.listSnapshotIdsBetween(clusterId, beginSnapshotId, endSnapshotId),
                cluster.getObVersion()).inject(context);
        context.put(ContextKey.REPORT_ID, String.valueOf(description.getReportId()));
        context.put(ContextKey.REPORT_NAME, name);
        context.put(ContextKey.REPORT_DESCRIPTION, WorkloadUtils.buildReportContent(description, "description"));
        context.putList(ContextKey.REPORT_ITEM_NAMES,
                reportorItems.stream().map(ReportorItem::name).collect(Collectors.toList()));
        // Both tasks go into one submission, report generation listed first and the status update
        // second; the returned instance supplies the id.
        TaskInstance task = taskInstanceManager.submit(context, Arrays.asList(new GenerateReportTask(), new UpdateReportStatusTask()));
        // taskInstanceId lives only on the returned object; the insert ran before the task existed
        // and does not store this field.
        description.setTaskInstanceId(task.getId());
        return description;
    }

    /**
     * The stored page of the cluster's report.
     */
    public Resource getWorkloadReport(Long clusterId, Long reportId) {
        WorkloadReportDescription report = reportMapper.get(reportId);
        // A report belonging to another cluster fails the same way as a missing one, with
        // IllegalArgumentException, so no other cluster's page is returned.
        Validate.isTrue(report != null && clusterId.equals(report.getClusterId()),
                "Report %d not exist in cluster %d", reportId, clusterId);
        return storeReportService.getReport(REPORT_BUCKET, reportId);
    }
}
