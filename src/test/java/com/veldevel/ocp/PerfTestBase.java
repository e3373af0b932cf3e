/*
 * Test base that gives subclasses JdbcTemplates on the monitor and meta data sources, plus helpers
 * that build each test's data. The helpers create a metadb cluster with two tenants,
 * ob_hist_snapshot rows and rows of any ob_hist_* table, all tied to that cluster. Times come only
 * from end(n), so a snapshot id fixes both a snapshot's interval and the end_interval_time of its
 * rows. Tests can therefore write windows from the same numbers.
 */
package com.veldevel.ocp;

import com.veldevel.ocp.core.task.engine.constants.TaskState;
import com.veldevel.ocp.core.task.engine.manager.TaskInstanceManager;
import com.veldevel.ocp.core.task.engine.model.TaskInstance;
import com.veldevel.ocp.perf.ash.StoreReportService;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.test.context.bean.override.mockito.MockitoSpyBean;

/**
 * One application context on MariaDB for every test; each test makes its own cluster, so tests
 * see only their own rows.
 */
@SpringBootTest
public abstract class PerfTestBase {

    /** End of snapshot n's interval: BASE_US + n hours, in microseconds. */
    protected static final long BASE_US = 1_767_225_600_000_000L;
    /**
     * One hour in microseconds: 3600 s × 1,000,000.
     */
    protected static final long HOUR_US = 3_600_000_000L;
    /**
     * Every cluster's tenants get these two ids, so rows of different clusters differ only in
     * their cluster columns.
     */
    protected static final long OB_TENANT_1 = 1001L;
    protected static final long OB_TENANT_2 = 1002L;

    /**
     * Seeded with the clock's milliseconds modulo 10^9, times 100, so …123456789 gives
     * 12345678900; cluster() takes the next value on each call.
     */
    private static final AtomicLong OB_CLUSTER_IDS = new AtomicLong(System.currentTimeMillis() % 1_000_000_000L * 100);

    @Autowired
    @Qualifier("monitorJdbcTemplate")
    protected JdbcTemplate monitor;

    /**
     * Assigned in setMetaDataSource rather than injected directly.
     */
    protected JdbcTemplate meta;

    @Autowired
    protected TaskInstanceManager taskInstanceManager;

    /** The real store; a test may make it fail. */
    @MockitoSpyBean
    protected StoreReportService storeReportService;

    /** A metadb cluster with its database ids and two tenants (metadb ids tenantId1, tenantId2). */
    protected record Cluster(long id, long obClusterId, String name, long tenantId1, long tenantId2) {}

    @Autowired
    void setMetaDataSource(@Qualifier("metaDataSource") DataSource metaDataSource) {
        meta = new JdbcTemplate(metaDataSource);
    }

    protected Cluster cluster() {
        long obClusterId = OB_CLUSTER_IDS.incrementAndGet();
        String name = "c" + UUID.randomUUID().toString().substring(0, 8);
        long id = insert(meta, "INSERT INTO ob_cluster(name, ob_cluster_id, ob_version) VALUES (?, ?, '4.2')", name,
                obClusterId);
        String tenantSql = "INSERT INTO ob_tenant(cluster_id, name, ob_tenant_id) VALUES (?, ?, ?)";
        return new Cluster(id, obClusterId, name, insert(meta, tenantSql, id, name + "_t1", OB_TENANT_1),
                insert(meta, tenantSql, id, name + "_t2", OB_TENANT_2));
    }

    /** Snapshot n covers (BASE_US + (n - 1) hours, BASE_US + n hours]. */
    protected void snapshots(Cluster c, long... ids) {
        for (long n : ids) {
            // Consecutive ids give touching intervals, so a window (end(a), end(b)] covers exactly
            // snapshots a+1 to b.
            monitor.update("INSERT INTO ob_hist_snapshot(cluster_id, ob_cluster_id, cluster_name, snapshot_id, "
                    + "begin_interval_time, end_interval_time) VALUES (?, ?, ?, ?, ?, ?)", c.id(), c.obClusterId(),
                    c.name(), n, end(n - 1), end(n));
        }
    }

    /** One row of an ob_hist_* table of snapshot n: the cluster columns, then columns = values. */
    protected void hist(Cluster c, String table, long n, String columns, Object... values) {
        // The five cluster values come first, matching the five fixed column names; columns must
        // then name as many columns as there are values.
        Object[] args = new Object[values.length + 5];
        System.arraycopy(new Object[] {c.id(), c.obClusterId(), c.name(), n, end(n)}, 0, args, 0, 5);
        System.arraycopy(values, 0, args, 5, values.length);
        // One placeholder per argument: two values make args 7 long, and the list becomes ?, ?, ?,
        // ?, ?, ?, ?.
        monitor.update("INSERT INTO " + table + "(cluster_id, ob_cluster_id, cluster_name, snapshot_id, "
                + "end_interval_time, " + columns + ") VALUES (?" + ", ?".repeat(args.length - 1) + ")", args);
    }

    protected static long end(long snapshotId) {
        return BASE_US + snapshotId * HOUR_US;
    }

    /**
     * Sleeps 100 ms while the instance reports RUNNING, at most 300 times (about 30 s), then
     * returns that instance whatever state it shows.
     */
    protected TaskInstance waitForTask(Long taskId) throws InterruptedException {
        TaskInstance task = taskInstanceManager.getTaskInstance(taskId);
        for (int i = 0; i < 300 && task.getStatus() == TaskState.RUNNING; i++) {
            Thread.sleep(100);
        }
        return task;
    }

    /**
     * Asks the driver for the generated id column and returns it, so the statement must produce
     * exactly one key.
     */
    private static long insert(JdbcTemplate jdbc, String sql, Object... args) {
        GeneratedKeyHolder keys = new GeneratedKeyHolder();
        jdbc.update(con -> {
            var ps = con.prepareStatement(sql, new String[] {"id"});
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            return ps;
        }, keys);
        return keys.getKey().longValue();
    }
}
