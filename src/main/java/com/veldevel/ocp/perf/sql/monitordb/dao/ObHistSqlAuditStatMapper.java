/*
 * Three MyBatis queries over one tenant's rows in a window: the raw interval rows, their column
 * sums, and per-SQL aggregates for top and slow lists. The first two bind SqlAuditStatTestParam
 * properties by name; topSql binds a TenantWindow as w, plus the order and the limit. topSql's
 * average uses integer division with NULLIF, so 1000 us over 3 executions gives 333, and zero
 * executions give NULL instead of an error. Ties on the sort column fall back to ascending sql_id,
 * so a LIMIT cut is repeatable. Its comparisons are written as &gt; and &lt; because a script body
 * is parsed as XML.
 */
package com.veldevel.ocp.perf.sql.monitordb.dao;

import com.veldevel.ocp.perf.sql.entity.SqlAuditStatEntity;
import com.veldevel.ocp.perf.sql.internal.util.TenantWindow;
import com.veldevel.ocp.perf.sql.model.SqlAuditStatSummary;
import com.veldevel.ocp.perf.sql.monitordb.param.SqlAuditStatTestParam;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * Reads ob_hist_sql_audit_stat, one row per interval per SQL; a window (start, end] matches the
 * rows whose end_interval_time is in it.
 */
@Mapper
public interface ObHistSqlAuditStatMapper {

    /**
     * The column summaries are ordered by, descending.
     */
    enum TopSqlOrder {
        /**
         * topSql tests order.name() in its script, so MAX_ELAPSED_TIME sorts by
         * max_elapsed_time_us and any other constant, including a renamed one, sorts by the sum.
         */
        SUM_ELAPSED_TIME, MAX_ELAPSED_TIME
    }

    /**
     * The placeholders read SqlAuditStatTestParam properties by name, with the private window and
     * cluster fields read through their Lombok getters; rows come back in no requested order.
     */
    @Select("SELECT sql_id, exec, ret_code_4012_count, elapsed_time_us, max_elapsed_time_us, cpu_time_us, "
            + "max_cpu_time_us, user_io_wait_time_us, max_user_io_wait_time_us, net_wait_time_us, "
            + "max_net_wait_time_us, logical_reads, max_logical_reads, disk_reads, max_disk_reads, affected_rows, "
            + "max_affected_rows, remote_plan_count, dist_plan_count, first_present_time_us, last_present_time_us "
            + "FROM ob_hist_sql_audit_stat WHERE ob_cluster_id = #{obClusterId} AND cluster_name = #{clusterName} "
            + "AND ob_tenant_id = #{obTenantId} AND end_interval_time > #{startTimeUs} "
            + "AND end_interval_time <= #{endTimeUs}")
    List<SqlAuditStatEntity> queryTenantTopForReport(SqlAuditStatTestParam param);

    /**
     * Only ten sums are selected, so sqlId, every max_* field, retCode4012Count and the two
     * present times stay null in the returned entity.
     */
    @Select("SELECT COALESCE(SUM(exec), 0) AS exec, COALESCE(SUM(elapsed_time_us), 0) AS elapsed_time_us, "
            + "COALESCE(SUM(cpu_time_us), 0) AS cpu_time_us, "
            + "COALESCE(SUM(user_io_wait_time_us), 0) AS user_io_wait_time_us, "
            + "COALESCE(SUM(net_wait_time_us), 0) AS net_wait_time_us, "
            + "COALESCE(SUM(logical_reads), 0) AS logical_reads, COALESCE(SUM(disk_reads), 0) AS disk_reads, "
            + "COALESCE(SUM(affected_rows), 0) AS affected_rows, "
            + "COALESCE(SUM(remote_plan_count), 0) AS remote_plan_count, "
            + "COALESCE(SUM(dist_plan_count), 0) AS dist_plan_count "
            + "FROM ob_hist_sql_audit_stat WHERE ob_cluster_id = #{obClusterId} AND cluster_name = #{clusterName} "
            + "AND ob_tenant_id = #{obTenantId} AND end_interval_time > #{startTimeUs} "
            + "AND end_interval_time <= #{endTimeUs}")
    SqlAuditStatEntity queryTenantSummaryForReport(SqlAuditStatTestParam param);

    /**
     * The window's SQLs grouped by sql_id, at most limit of them (all when limit is null).
     */
    @Select("<script>SELECT sql_id, MAX(sql_text) AS sql_text, SUM(exec) AS executions, "
            + "SUM(elapsed_time_us) AS sum_elapsed_time_us, "
            + "SUM(elapsed_time_us) DIV NULLIF(SUM(exec), 0) AS avg_elapsed_time_us, "
            + "MAX(max_elapsed_time_us) AS max_elapsed_time_us FROM ob_hist_sql_audit_stat "
            + "WHERE ob_cluster_id = #{w.obClusterId} AND cluster_name = #{w.clusterName} "
            + "AND ob_tenant_id = #{w.obTenantId} AND end_interval_time &gt; #{w.startTimeUs} "
            + "AND end_interval_time &lt;= #{w.endTimeUs} GROUP BY sql_id ORDER BY "
            + "<choose><when test=\"order.name() == 'MAX_ELAPSED_TIME'\">max_elapsed_time_us</when>"
            + "<otherwise>sum_elapsed_time_us</otherwise></choose> DESC, sql_id"
            + "<if test='limit != null'> LIMIT #{limit}</if></script>")
    List<SqlAuditStatSummary> topSql(@Param("w") TenantWindow window, @Param("order") TopSqlOrder order,
            @Param("limit") Long limit);
}
