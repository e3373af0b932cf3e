/*
 * MyBatis mapper for a cluster's ob_hist_system_event rows, where the cluster is matched by
 * obClusterId plus clusterName rather than clusterId. Reads select a set of snapshots; writes go
 * out as one multi-row REPLACE, which deletes a row with a clashing key and inserts the new one.
 */
package com.veldevel.ocp.perf.awr.monitordb.dao;

import com.veldevel.ocp.perf.awr.entity.ObHistSystemEventEntity;

import java.util.List;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * In findBySnapshotIdIn, the choose tag turns a null or empty list into 1 = 0, while ids [7, 9]
 * give snapshot_id IN (?, ?). batchReplaceInto writes one tuple per entity, so three entities make
 * one statement with three value groups.
 */
@Mapper
public interface ObHistSystemEventMapper {

    /**
     * An empty id list matches no row.
     */
    @Select("<script>SELECT cluster_id, ob_cluster_id, cluster_name, snapshot_id, end_interval_time, ob_tenant_id, "
            + "event_name, total_waits, total_timeouts, time_waited_us FROM ob_hist_system_event "
            + "WHERE ob_cluster_id = #{obClusterId} AND cluster_name = #{clusterName} AND "
            + "<choose><when test='snapshotIds == null or snapshotIds.isEmpty()'>1 = 0</when>"
            + "<otherwise>snapshot_id IN "
            + "<foreach collection='snapshotIds' item='id' open='(' separator=',' close=')'>#{id}</foreach>"
            + "</otherwise></choose></script>")
    List<ObHistSystemEventEntity> findBySnapshotIdIn(@Param("obClusterId") Long obClusterId,
            @Param("clusterName") String clusterName, @Param("snapshotIds") List<Long> snapshotIds);

    /**
     * One REPLACE statement for the whole list, which must not be empty: a row with the key of an
     * existing one (ob_cluster_id, cluster_name, snapshot_id, ob_tenant_id, event_name) replaces it.
     */
    @Insert("<script>REPLACE INTO ob_hist_system_event(cluster_id, ob_cluster_id, cluster_name, snapshot_id, "
            + "end_interval_time, ob_tenant_id, event_name, total_waits, total_timeouts, time_waited_us) VALUES "
            + "<foreach collection='entities' item='e' separator=','>(#{e.clusterId}, #{e.obClusterId}, "
            + "#{e.clusterName}, #{e.snapshotId}, #{e.endIntervalTime}, #{e.obTenantId}, #{e.eventName}, "
            + "#{e.totalWaits}, #{e.totalTimeouts}, #{e.timeWaitedUs})</foreach></script>")
    void batchReplaceInto(@Param("entities") List<ObHistSystemEventEntity> entities);
}
