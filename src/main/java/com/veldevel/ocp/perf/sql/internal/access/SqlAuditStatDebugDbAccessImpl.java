/*
 * Forwards both report reads to ObHistSqlAuditStatMapper unchanged. The param's obClusterId,
 * clusterName, startTimeUs and endTimeUs must be set first, because if any of them is null the SQL
 * filter matches no row.
 */
package com.veldevel.ocp.perf.sql.internal.access;

import com.veldevel.ocp.perf.sql.access.SqlAuditStatDebugAccess;
import com.veldevel.ocp.perf.sql.entity.SqlAuditStatEntity;
import com.veldevel.ocp.perf.sql.monitordb.dao.ObHistSqlAuditStatMapper;
import com.veldevel.ocp.perf.sql.monitordb.param.SqlAuditStatTestParam;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SqlAuditStatDebugDbAccessImpl implements SqlAuditStatDebugAccess {

    @Autowired
    private ObHistSqlAuditStatMapper mapper;

    @Override
    public List<SqlAuditStatEntity> queryTenantTopForReport(SqlAuditStatTestParam param) {
        return mapper.queryTenantTopForReport(param);
    }

    @Override
    public SqlAuditStatEntity queryTenantSummaryForReport(SqlAuditStatTestParam param) {
        // Returns one row even on an empty window, because the query is an aggregate without GROUP
        // BY.
        return mapper.queryTenantSummaryForReport(param);
    }
}
