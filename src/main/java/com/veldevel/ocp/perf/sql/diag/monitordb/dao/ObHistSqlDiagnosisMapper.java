/*
 * MyBatis mapper with a single query: it counts a tenant's ob_hist_sql_diagnosis rows inside a
 * TenantWindow and sums their elapsed_time_us per sql_id and diagnosis.
 */
package com.veldevel.ocp.perf.sql.diag.monitordb.dao;

import com.veldevel.ocp.perf.sql.diag.model.SqlDiagnosisAggregation;
import com.veldevel.ocp.perf.sql.internal.util.TenantWindow;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * The placeholders read TenantWindow components through the name w; SUM gives NULL for a group
 * whose elapsed times are all NULL.
 */
@Mapper
public interface ObHistSqlDiagnosisMapper {

    /**
     * The findings whose end_interval_time is in the window, grouped by (sql_id, diagnosis), unordered.
     */
    @Select("SELECT sql_id, diagnosis, COUNT(*) AS count, SUM(elapsed_time_us) AS sum_elapsed_time "
            + "FROM ob_hist_sql_diagnosis WHERE ob_cluster_id = #{w.obClusterId} AND cluster_name = #{w.clusterName} "
            + "AND ob_tenant_id = #{w.obTenantId} AND end_interval_time > #{w.startTimeUs} "
            + "AND end_interval_time <= #{w.endTimeUs} GROUP BY sql_id, diagnosis")
    List<SqlDiagnosisAggregation> aggregate(@Param("w") TenantWindow window);
}
