/*
 * Carries the settings of a workload report task between typed fields and the text values of a
 * task Context. from parses each value into a Long, or into a list of Longs for the snapshot ids,
 * and inject writes the same keys back as text, so the two methods share one set of ContextKey
 * names.
 */
package com.veldevel.ocp.perf.awr.internal;

import com.veldevel.ocp.core.task.common.Context;
import com.veldevel.ocp.core.task.common.ContextKey;

import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

/**
 * The generated constructor takes the fields in declaration order, and from passes its arguments
 * by position; reordering fields of the same type, such as the Long ids, would swap values without
 * any compile error.
 */
@RequiredArgsConstructor
public class GenerateReportContext {
    public final Long clusterId;
    public final Long obClusterId;
    public final String clusterName;
    public final Long beginSnapshotId;
    public final Long endSnapshotId;
    public final Long beginReportTime;
    public final Long endReportTime;
    public final List<Long> snapshotIdList;
    public final String version;


    /**
     * Each numeric key must hold decimal text: a missing value, or the text "null", makes
     * Long.valueOf throw NumberFormatException. Snapshot ids are parsed one by one and keep the
     * list's order.
     */
    public static GenerateReportContext from(Context context) {
        return new GenerateReportContext(
                Long.valueOf(context.get(ContextKey.CLUSTER_ID)),
                Long.valueOf(context.get(ContextKey.OB_CLUSTER_ID)),
                context.get(ContextKey.CLUSTER_NAME),
                Long.valueOf(context.get(ContextKey.BEGIN_SNAPSHOT_ID)),
                Long.valueOf(context.get(ContextKey.END_SNAPSHOT_ID)),
                Long.valueOf(context.get(ContextKey.BEGIN_REPORT_TIME)),
                Long.valueOf(context.get(ContextKey.END_REPORT_TIME)),
                context.getList(ContextKey.SNAPSHOT_ID_LIST.getValue()).stream().map(Long::parseLong).collect(
                        Collectors.toList()),
                context.get(ContextKey.CLUSTER_VERSION));
    }

    /**
     * Writes every key that from reads, the report times and the snapshot list included. A null
     * Long field is written as the text "null".
     */
    public void inject(Context context) {
        context.put(ContextKey.CLUSTER_ID, String.valueOf(clusterId));
        context.put(ContextKey.OB_CLUSTER_ID, String.valueOf(obClusterId));
        context.put(ContextKey.BEGIN_SNAPSHOT_ID, String.valueOf(beginSnapshotId));
        context.put(ContextKey.END_SNAPSHOT_ID, String.valueOf(endSnapshotId));
        context.put(ContextKey.BEGIN_REPORT_TIME, String.valueOf(beginReportTime));
        context.put(ContextKey.END_REPORT_TIME, String.valueOf(endReportTime));
        context.putList(ContextKey.SNAPSHOT_ID_LIST,
                snapshotIdList.stream().map(String::valueOf).collect(Collectors.toList()));
        // Name and version are strings already, so they are stored as they are, with no
        // conversion.
        context.put(ContextKey.CLUSTER_NAME, clusterName);
        context.put(ContextKey.CLUSTER_VERSION, version);
    }
}
