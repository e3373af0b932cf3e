/*
 * topSql and slowSql share the query method and differ only in the TopSqlOrder they pass to
 * ObHistSqlAuditStatMapper.topSql: the summed or the largest elapsed time.
 */
package com.veldevel.ocp.perf.sql.internal;

import com.veldevel.ocp.obops.cluster.ClusterDaoManager;
import com.veldevel.ocp.perf.sql.SqlAuditRawStatService;
import com.veldevel.ocp.perf.sql.SqlAuditSampleService;
import com.veldevel.ocp.perf.sql.internal.util.TenantWindow;
import com.veldevel.ocp.perf.sql.model.SqlAuditStatSummary;
import com.veldevel.ocp.perf.sql.monitordb.dao.ObHistSqlAuditStatMapper;
import com.veldevel.ocp.perf.sql.monitordb.dao.ObHistSqlAuditStatMapper.TopSqlOrder;
import com.veldevel.ocp.perf.sql.param.QueryTopSqlParam;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Top and slow SQLs, both read from ob_hist_sql_audit_stat by one query.
 */
@Service
public class SqlAuditStatServiceImpl implements SqlAuditRawStatService, SqlAuditSampleService {

    @Autowired
    private ClusterDaoManager clusterDaoManager;
    @Autowired
    private ObHistSqlAuditStatMapper mapper;

    @Override
    public List<SqlAuditStatSummary> topSql(QueryTopSqlParam param) {
        return query(param, TopSqlOrder.SUM_ELAPSED_TIME);
    }

    @Override
    public List<SqlAuditStatSummary> slowSql(QueryTopSqlParam param) {
        return query(param, TopSqlOrder.MAX_ELAPSED_TIME);
    }

    private List<SqlAuditStatSummary> query(QueryTopSqlParam param, TopSqlOrder order) {
        // Throws IllegalArgumentException when tenantId is not one of the cluster's tenants; both
        // times become microseconds since the epoch.
        TenantWindow window = TenantWindow.of(clusterDaoManager.nullSafeGetCluster(param.getClusterId()),
                param.getTenantId(), param.getStartTime(), param.getEndTime());
        // A null limit returns every SQL of the window.
        List<SqlAuditStatSummary> summaries = mapper.topSql(window, order, param.getLimit());
        if (param.getSqlTextLength() != null) {
            // StringUtils.left keeps at most that many characters, leaves a null text null and
            // gives an empty string for a negative length; length 5 turns SELECT 1 into SELEC.
            summaries.forEach(s -> s.setSqlText(StringUtils.left(s.getSqlText(), param.getSqlTextLength())));
        }
        return summaries;
    }
}
