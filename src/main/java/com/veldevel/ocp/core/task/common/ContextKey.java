/*
 * Names the values that a task's subtasks share through Context. Each constant holds the
 * snake_case string that Context uses as the real map key, read through the Lombok getter
 * getValue.
 */
package com.veldevel.ocp.core.task.common;

import lombok.Getter;

@Getter
public enum ContextKey {
    CLUSTER_ID("cluster_id"),
    OB_CLUSTER_ID("ob_cluster_id"),
    CLUSTER_NAME("cluster_name"),
    CLUSTER_VERSION("cluster_version"),
    BEGIN_SNAPSHOT_ID("begin_snapshot_id"),
    END_SNAPSHOT_ID("end_snapshot_id"),
    BEGIN_REPORT_TIME("begin_report_time"),
    END_REPORT_TIME("end_report_time"),
    /**
     * Holds a list, written as JSON text by Context.putList and read back through getList.
     */
    SNAPSHOT_ID_LIST("snapshot_id_list"),
    REPORT_ID("report_id"),
    REPORT_NAME("report_name"),
    REPORT_DESCRIPTION("report_description"),
    REPORT_ITEM_NAMES("report_item_names");

    /**
     * The name the context stores the value under.
     */
    private final String value;

    ContextKey(String value) {
        this.value = value;
    }
}
