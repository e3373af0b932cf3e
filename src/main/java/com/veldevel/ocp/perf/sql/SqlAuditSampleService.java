package com.veldevel.ocp.perf.sql;

import com.veldevel.ocp.perf.sql.model.SqlAuditStatSummary;
import com.veldevel.ocp.perf.sql.param.QueryTopSqlParam;

import java.util.List;

/**
 * Ranks by one execution's elapsed time, so a single slow run outranks many fast ones.
 */
public interface SqlAuditSampleService {

    /**
     * The tenant's SQLs of the window by their largest elapsed time, descending, at most
     * param.limit.
     */
    List<SqlAuditStatSummary> slowSql(QueryTopSqlParam param);
}
