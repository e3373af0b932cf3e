-- The example's data: cluster 9001 "example" with tenants 9101 (ob tenant 1001) and 9102 (ob tenant
-- 1002), snapshots 1 to 3 ending 2026-01-01 01:00, 02:00 and 03:00 UTC (microseconds), history rows
-- of snapshots 2 and 3, and metric samples (epoch seconds). Loading it again replaces it.
DELETE FROM metadb.ob_tenant WHERE cluster_id = 9001;
DELETE FROM metadb.ob_cluster WHERE id = 9001;
INSERT INTO metadb.ob_cluster (id, name, ob_cluster_id, ob_version) VALUES (9001, 'example', 9001, '4.2.1');
INSERT INTO metadb.ob_tenant (id, cluster_id, name, ob_tenant_id) VALUES
    (9101, 9001, 'example_t1', 1001), (9102, 9001, 'example_t2', 1002);

DELETE FROM ob_hist_snapshot WHERE cluster_id = 9001;
DELETE FROM ob_hist_row_lock WHERE cluster_id = 9001;
DELETE FROM ob_hist_rpc WHERE cluster_id = 9001;
DELETE FROM ob_hist_sql_audit_stat WHERE ob_cluster_id = 9001;
DELETE FROM ob_hist_sql_diagnosis WHERE ob_cluster_id = 9001;
DELETE FROM metric_sample WHERE labels LIKE '%"ob_cluster_name":"example"%';

INSERT INTO ob_hist_snapshot (cluster_id, ob_cluster_id, cluster_name, snapshot_id, begin_interval_time,
    end_interval_time) VALUES
    (9001, 9001, 'example', 1, 1767225600000000, 1767229200000000),
    (9001, 9001, 'example', 2, 1767229200000000, 1767232800000000),
    (9001, 9001, 'example', 3, 1767232800000000, 1767236400000000);

INSERT INTO ob_hist_row_lock (cluster_id, ob_cluster_id, cluster_name, snapshot_id, ob_tenant_id,
    end_interval_time, success_count, fail_count, wait_time, timeout_count) VALUES
    (9001, 9001, 'example', 2, 1001, 1767232800000000, 900, 10, 120, 1),
    (9001, 9001, 'example', 3, 1001, 1767236400000000, 1100, 30, 380, 2),
    (9001, 9001, 'example', 2, 1002, 1767232800000000, 400, 0, 0, 0),
    (9001, 9001, 'example', 3, 1002, 1767236400000000, 600, 5, 40, 0);

INSERT INTO ob_hist_rpc (cluster_id, ob_cluster_id, cluster_name, snapshot_id, end_interval_time, ob_tenant_id,
    ip, incoming_count, incoming_size_byte, outgoing_count, outgoing_size_byte, outgoing_fail_count,
    net_delay_time_us) VALUES
    (9001, 9001, 'example', 2, 1767232800000000, 1001, 'server1:2882', 500, 64000, 480, 52000, 2, 900),
    (9001, 9001, 'example', 3, 1767236400000000, 1001, 'server1:2882', 700, 90000, 650, 71000, 1, 1100),
    (9001, 9001, 'example', 3, 1767236400000000, 1002, 'server2:2882', 200, 21000, 190, 20000, 0, 300);

INSERT INTO ob_hist_sql_audit_stat (ob_cluster_id, cluster_name, ob_tenant_id, end_interval_time, sql_id,
    sql_text, exec, elapsed_time_us, max_elapsed_time_us, cpu_time_us, max_cpu_time_us, logical_reads,
    first_present_time_us, last_present_time_us) VALUES
    (9001, 'example', 1001, 1767232800000000, 'SQL_ORDERS', 'SELECT * FROM orders WHERE user_id = ?',
        120, 240000, 9000, 180000, 7000, 3600, 1767229300000000, 1767232700000000),
    (9001, 'example', 1001, 1767236400000000, 'SQL_ORDERS', 'SELECT * FROM orders WHERE user_id = ?',
        80, 200000, 12000, 150000, 9000, 2400, 1767232900000000, 1767236300000000),
    (9001, 'example', 1001, 1767236400000000, 'SQL_REPORT', 'SELECT region, SUM(amount) FROM sales GROUP BY region',
        2, 300000, 200000, 260000, 180000, 90000, 1767233000000000, 1767236000000000);

INSERT INTO ob_hist_sql_diagnosis (ob_cluster_id, cluster_name, ob_tenant_id, end_interval_time, sql_id,
    diagnosis, elapsed_time_us) VALUES
    (9001, 'example', 1001, 1767236400000000, 'SQL_REPORT', 'full table scan on sales', 200000);

INSERT INTO metric_sample (metric, labels, ts, value) VALUES
    ('tps', '{"app":"ob","ob_cluster_name":"example","ob_cluster_id":"9001","tenant_name":"example_t1","ob_tenant_id":"1001"}', 1767231000, 120.0),
    ('tps', '{"app":"ob","ob_cluster_name":"example","ob_cluster_id":"9001","tenant_name":"example_t1","ob_tenant_id":"1001"}', 1767234600, 150.0),
    ('tps', '{"app":"ob","ob_cluster_name":"example","ob_cluster_id":"9001","tenant_name":"example_t2","ob_tenant_id":"1002"}', 1767234600, 30.0),
    ('rpc_packet_in', '{"app":"ob","ob_cluster_name":"example","ob_cluster_id":"9001","tenant_name":"example_t1","ob_tenant_id":"1001"}', 1767234600, 2048.0);
