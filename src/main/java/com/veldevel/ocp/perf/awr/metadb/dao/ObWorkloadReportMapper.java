/*
 * MyBatis mapper over ob_workload_report: insert creates the row, get reads its identity fields
 * back, and two updates set size and status by id.
 */
package com.veldevel.ocp.perf.awr.metadb.dao;

import com.veldevel.ocp.core.constant.performance.ReportStatus;
import com.veldevel.ocp.perf.awr.model.WorkloadReportDescription;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

/**
 * Rows of metadb table ob_workload_report.
 */
@Mapper
public interface ObWorkloadReportMapper {

    /**
     * Adds the report as CREATING and sets its new id on the description.
     */
    @Insert("INSERT INTO ob_workload_report(cluster_id, name, begin_snapshot_id, end_snapshot_id, status) "
            + "VALUES (#{clusterId}, #{name}, #{beginSnapshotId}, #{endSnapshotId}, 'CREATING')")
    @Options(useGeneratedKeys = true, keyProperty = "reportId", keyColumn = "id")
    void insert(WorkloadReportDescription description);

    /**
     * Only id, cluster, name and snapshot ids are selected, so obClusterId, clusterName, report
     * times and taskInstanceId come back null. id is aliased because the description has no id
     * property. When no row matches, the result is null.
     */
    @Select("SELECT id AS report_id, cluster_id, name, begin_snapshot_id, end_snapshot_id "
            + "FROM ob_workload_report WHERE id = #{id}")
    WorkloadReportDescription get(Long id);

    @Update("UPDATE ob_workload_report SET report_size = #{reportSize} WHERE id = #{id}")
    void updateReportSize(@Param("id") long id, @Param("reportSize") Long reportSize);

    /**
     * ReportStatus is bound through MyBatis's default enum handling, which writes the constant's
     * name.
     */
    @Update("UPDATE ob_workload_report SET status = #{status} WHERE id = #{id}")
    void updateReportStatus(@Param("id") long id, @Param("status") ReportStatus status);
}
