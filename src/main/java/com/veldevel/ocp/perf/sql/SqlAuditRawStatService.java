package com.veldevel.ocp.perf.sql;

import com.veldevel.ocp.perf.sql.model.SqlAuditStatSummary;
import com.veldevel.ocp.perf.sql.param.QueryTopSqlParam;

import java.util.List;

/**
 * Window as in QueryTopSqlParam; sqlTextLength, when set, shortens each returned text.
 */
public interface SqlAuditRawStatService {

    /**
     * The tenant's SQLs of the window by summed elapsed time, descending, at most param.limit.
     */
    List<SqlAuditStatSummary> topSql(QueryTopSqlParam param);
}
