/*
 * MyBatis mapper that inserts one ob_hist_cluster row per cluster snapshot and reads it back by
 * cluster_id and snapshot_id into ObHistClusterEntity.
 */
package com.veldevel.ocp.perf.awr.monitordb.dao;

import com.veldevel.ocp.perf.awr.entity.ObHistClusterEntity;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * MyBatis builds the implementation from the annotations; each #{...} is bound as a
 * prepared-statement parameter rather than pasted into the SQL text.
 */
@Mapper
public interface ObHistClusterMapper {

    /**
     * (cluster_id, snapshot_id) is the primary key, so adding a snapshot twice fails.
     */
    @Insert("INSERT INTO ob_hist_cluster(cluster_id, ob_cluster_id, cluster_name, snapshot_id, end_interval_time, "
            + "cluster_create_time, ob_version, type, server_count, tenant_count, start_compaction_time, "
            + "end_compaction_time) VALUES (#{clusterId}, #{obClusterId}, #{clusterName}, #{snapshotId}, "
            + "#{endIntervalTime}, #{clusterCreateTime}, #{obVersion}, #{type}, #{serverCount}, #{tenantCount}, "
            + "#{startCompactionTime}, #{endCompactionTime})")
    void addSnapshot(ObHistClusterEntity entity);

    /**
     * Both key columns are matched, so at most one row comes back; when none exists, MyBatis
     * returns null.
     */
    @Select("SELECT cluster_id, ob_cluster_id, cluster_name, snapshot_id, end_interval_time, cluster_create_time, "
            + "ob_version, type, server_count, tenant_count, start_compaction_time, end_compaction_time "
            + "FROM ob_hist_cluster WHERE cluster_id = #{clusterId} AND snapshot_id = #{snapshotId}")
    ObHistClusterEntity getSnapshot(@Param("clusterId") Long clusterId, @Param("snapshotId") Long snapshotId);
}
