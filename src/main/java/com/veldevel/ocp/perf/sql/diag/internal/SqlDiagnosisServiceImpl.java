/*
 * Serves a tenant's diagnosis findings over a time window as a page. It turns the metadb cluster
 * and tenant into a TenantWindow and lets ObHistSqlDiagnosisMapper group the findings by sql_id
 * and diagnosis. It then sorts the whole list in memory by the pageable's sort and cuts the
 * requested page out of it, so the page total is the number of groups.
 */
package com.veldevel.ocp.perf.sql.diag.internal;

import com.veldevel.ocp.obops.cluster.ClusterDaoManager;
import com.veldevel.ocp.perf.sql.diag.SqlDiagnosisService;
import com.veldevel.ocp.perf.sql.diag.model.SqlDiagnosisAggregation;
import com.veldevel.ocp.perf.sql.diag.monitordb.dao.ObHistSqlDiagnosisMapper;
import com.veldevel.ocp.perf.sql.diag.param.QueryDiagnosisParam;
import com.veldevel.ocp.perf.sql.internal.util.TenantWindow;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.apache.commons.lang3.Validate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class SqlDiagnosisServiceImpl implements SqlDiagnosisService {

    /**
     * The keys are the only accepted sort properties. Each one compares by natural order with
     * nulls first, and reversed() for a descending order puts nulls last.
     */
    private static final Map<String, Comparator<SqlDiagnosisAggregation>> SORTABLE = Map.of(
            "sqlId", nullsFirst(SqlDiagnosisAggregation::getSqlId),
            "diagnosis", nullsFirst(SqlDiagnosisAggregation::getDiagnosis),
            "count", nullsFirst(SqlDiagnosisAggregation::getCount),
            "sumElapsedTime", nullsFirst(SqlDiagnosisAggregation::getSumElapsedTime));

    @Autowired
    private ClusterDaoManager clusterDaoManager;
    @Autowired
    private ObHistSqlDiagnosisMapper mapper;

    /**
     * Grouped in the database, then sorted and paged here.
     */
    @Override
    public Page<SqlDiagnosisAggregation> listSqlDiagnosisAggregation(QueryDiagnosisParam param, Pageable pageable) {
        TenantWindow window = TenantWindow.of(clusterDaoManager.nullSafeGetCluster(param.getClusterId()),
                param.getTenantId(), param.getStartTime(), param.getEndTime());
        // Every group of the window is loaded, and the list is sorted in place below.
        List<SqlDiagnosisAggregation> all = mapper.aggregate(window);
        Comparator<SqlDiagnosisAggregation> comparator = null;
        // Orders combine in the sort's sequence: with (count DESC, sqlId ASC), rows sort by count
        // descending and break ties by sqlId ascending.
        for (Sort.Order order : pageable.getSort()) {
            Comparator<SqlDiagnosisAggregation> c = SORTABLE.get(order.getProperty());
            // An unknown property throws IllegalArgumentException before any sorting happens.
            Validate.isTrue(c != null, "Unsupported sort property %s", order.getProperty());
            c = order.isAscending() ? c : c.reversed();
            comparator = comparator == null ? c : comparator.thenComparing(c);
        }
        if (comparator != null) {
            all.sort(comparator);
        }
        if (pageable.isUnpaged()) {
            return new PageImpl<>(all);
        }
        // Both bounds are clamped to the list size. With 25 groups and pages of size 10, page 2
        // gives 20..25 (5 rows), and page 4 gives an empty page that still reports 25 in total.
        // The long addition keeps from + pageSize from overflowing int.
        int from = (int) Math.min(pageable.getOffset(), all.size());
        int to = (int) Math.min((long) from + pageable.getPageSize(), all.size());
        return new PageImpl<>(all.subList(from, to), pageable, all.size());
    }

    private static <T extends Comparable<? super T>> Comparator<SqlDiagnosisAggregation> nullsFirst(
            Function<SqlDiagnosisAggregation, T> key) {
        return Comparator.comparing(key, Comparator.nullsFirst(Comparator.naturalOrder()));
    }
}
