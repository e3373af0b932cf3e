package com.veldevel.ocp.perf.sql.diag;

import com.veldevel.ocp.perf.sql.diag.model.SqlDiagnosisAggregation;
import com.veldevel.ocp.perf.sql.diag.param.QueryDiagnosisParam;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 * Sort orders are applied in their given sequence, the first being the primary key; the window is
 * (startTime, endTime].
 */
public interface SqlDiagnosisService {

    /**
     * The tenant's findings of the window grouped by SQL and finding. The sort may name sqlId,
     * diagnosis, count and sumElapsedTime; any other property throws IllegalArgumentException.
     */
    Page<SqlDiagnosisAggregation> listSqlDiagnosisAggregation(QueryDiagnosisParam param, Pageable pageable);
}
