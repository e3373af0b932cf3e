/*
 * Stores and reads latch history rows with plain JDBC on the monitor JdbcTemplate instead of a
 * repository. A read builds an IN clause with one placeholder per snapshot id and uses column
 * aliases to map rows onto ObHistLatchEntity. A write sends one batch insert, and each row's
 * argument array follows the INSERT column order.
 */
package com.veldevel.ocp.perf.awr.internal.access;

import com.veldevel.ocp.core.util.JdbcTemplateUtils;
import com.veldevel.ocp.perf.awr.access.ObHistLatchAccess;
import com.veldevel.ocp.perf.awr.entity.ObHistLatchEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class ObHistLatchDbAccessImpl implements ObHistLatchAccess {

    /**
     * Has fourteen columns and fourteen placeholders, and saveAll fills each row's array in
     * exactly this order, so adding or moving a column means changing both places. create_time and
     * update_time are not listed.
     */
    private static final String INSERT_SQL = "INSERT INTO ob_hist_latch("
            + "cluster_id, ob_cluster_id, cluster_name, snapshot_id, ob_tenant_id, end_interval_time, "
            + "latch_name, gets, misses, sleeps, immediate_gets, immediate_misses, spin_gets, wait_time) VALUES ("
            + "?, ?, ?, ?, ?, ?, "
            + "?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * The qualifier picks the JdbcTemplate bean named monitorJdbcTemplate, so both queries and
     * inserts run on that bean.
     */
    @Autowired
    @Qualifier("monitorJdbcTemplate")
    private JdbcTemplate monitorJdbcTemplate;

    /**
     * Aliases such as gets AS getCount let BeanPropertyRowMapper match the entity's property
     * names. The %s is replaced with the placeholder list before the query runs.
     */
    private static final String QUERY_SQL = "SELECT cluster_id, ob_cluster_id, cluster_name, snapshot_id, "
            + "ob_tenant_id, end_interval_time, latch_name, gets AS getCount, misses AS missCount, "
            + "sleeps AS sleepCount, immediate_gets AS immediateGetCount, immediate_misses AS immediateMissCount, "
            + "spin_gets AS spinGetCount, wait_time AS waitTimeMillis, create_time, update_time FROM ob_hist_latch "
            + "WHERE cluster_id=? AND snapshot_id in (%s)";

    @Override
    public List<ObHistLatchEntity> findBySnapshotIdInAndClusterIdEquals(List<Long> snapshotIds, Long clusterId) {
        // An empty id list returns a new empty list without querying, because an IN clause with
        // nothing inside would be invalid SQL. A null list fails at this line.
        if (snapshotIds.isEmpty()) {
            return new ArrayList<>();
        }
        // one placeholder per snapshot id so each id is bound separately
        String placeholders = String.join(", ", Collections.nCopies(snapshotIds.size(), "?"));
        // The cluster id goes first to bind cluster_id=?, then the snapshot ids follow. For
        // example, ids [7, 8, 9] give args [clusterId, 7, 8, 9] for "?, ?, ?".
        List<Object> args = new ArrayList<>(snapshotIds.size() + 1);
        args.add(clusterId);
        args.addAll(snapshotIds);
        return monitorJdbcTemplate.query(String.format(QUERY_SQL, placeholders),
                new BeanPropertyRowMapper<>(ObHistLatchEntity.class), args.toArray());
    }

    public void saveAll(List<ObHistLatchEntity> entities) {
        List<Object[]> batchArgs = new ArrayList<>(entities.size());
        for (ObHistLatchEntity e : entities) {
            batchArgs.add(new Object[] {
                    e.getClusterId(), e.getObClusterId(), e.getClusterName(), e.getSnapshotId(),
                    e.getObTenantId(), e.getEndIntervalTime(),
                    e.getLatchName(), e.getGetCount(), e.getMissCount(),
                    e.getSleepCount(), e.getImmediateGetCount(), e.getImmediateMissCount(),
                    e.getSpinGetCount(), e.getWaitTimeMillis()
            });
        }
        // Runs one batch for all rows, and the per-row counts are passed to
        // JdbcTemplateUtils.batchInsertAffectRows.
        int[] result = monitorJdbcTemplate.batchUpdate(INSERT_SQL, batchArgs);
        JdbcTemplateUtils.batchInsertAffectRows(result);
    }
}
