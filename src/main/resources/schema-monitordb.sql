-- monitordb schema, applied at start.
CREATE TABLE IF NOT EXISTS ob_hist_cache (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    cluster_id BIGINT,
    ob_cluster_id BIGINT,
    cluster_name VARCHAR(128),
    snapshot_id BIGINT,
    end_interval_time BIGINT,
    ob_tenant_id BIGINT,
    cache_name VARCHAR(128),
    hit_count BIGINT,
    miss_count BIGINT,
    size_byte BIGINT,
    KEY idx_ob_hist_cache_snapshot (ob_cluster_id, cluster_name, snapshot_id)
);

CREATE TABLE IF NOT EXISTS ob_hist_clog (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    cluster_id BIGINT,
    ob_cluster_id BIGINT,
    cluster_name VARCHAR(128),
    snapshot_id BIGINT,
    end_interval_time BIGINT,
    ob_tenant_id BIGINT,
    ip VARCHAR(64),
    rpc_count BIGINT,
    rpc_success_count BIGINT,
    rpc_success_time_us BIGINT,
    KEY idx_ob_hist_clog_snapshot (ob_cluster_id, cluster_name, snapshot_id)
);

CREATE TABLE IF NOT EXISTS ob_hist_cluster (
    cluster_id BIGINT NOT NULL,
    ob_cluster_id BIGINT,
    cluster_name VARCHAR(128),
    snapshot_id BIGINT NOT NULL,
    end_interval_time BIGINT,
    cluster_create_time BIGINT,
    ob_version VARCHAR(64),
    type VARCHAR(32),
    server_count BIGINT,
    tenant_count BIGINT,
    start_compaction_time BIGINT,
    end_compaction_time BIGINT,
    PRIMARY KEY (cluster_id, snapshot_id)
);

CREATE TABLE IF NOT EXISTS ob_hist_gts (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    cluster_id BIGINT,
    ob_cluster_id BIGINT,
    cluster_name VARCHAR(128),
    snapshot_id BIGINT,
    end_interval_time BIGINT,
    ob_tenant_id BIGINT,
    ip VARCHAR(64),
    rpc_count BIGINT,
    KEY idx_ob_hist_gts_snapshot (ob_cluster_id, cluster_name, snapshot_id)
);

CREATE TABLE IF NOT EXISTS ob_hist_latch (
    cluster_id BIGINT,
    ob_cluster_id BIGINT,
    cluster_name VARCHAR(128),
    snapshot_id BIGINT,
    ob_tenant_id BIGINT,
    end_interval_time BIGINT,
    latch_name VARCHAR(128),
    gets BIGINT,
    misses BIGINT,
    sleeps BIGINT,
    immediate_gets BIGINT,
    immediate_misses BIGINT,
    spin_gets BIGINT,
    wait_time BIGINT,
    create_time BIGINT NOT NULL DEFAULT (UNIX_TIMESTAMP(CURRENT_TIMESTAMP(6)) * 1000000),
    update_time BIGINT NOT NULL DEFAULT (UNIX_TIMESTAMP(CURRENT_TIMESTAMP(6)) * 1000000),
    KEY idx_ob_hist_latch_snapshot (cluster_id, snapshot_id)
);

CREATE TABLE IF NOT EXISTS ob_hist_location_cache (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    cluster_id BIGINT,
    ob_cluster_id BIGINT,
    cluster_name VARCHAR(128),
    snapshot_id BIGINT,
    end_interval_time BIGINT,
    ob_tenant_id BIGINT,
    ip VARCHAR(64),
    renew_count BIGINT,
    rpc_renew_count BIGINT,
    rpc_renew_fail_count BIGINT,
    KEY idx_ob_hist_location_cache_snapshot (ob_cluster_id, cluster_name, snapshot_id)
);

CREATE TABLE IF NOT EXISTS ob_hist_packet (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    cluster_id BIGINT,
    ob_cluster_id BIGINT,
    cluster_name VARCHAR(128),
    snapshot_id BIGINT,
    end_interval_time BIGINT,
    ip VARCHAR(64),
    packet_code BIGINT,
    packet_name VARCHAR(128),
    incoming_count BIGINT,
    incoming_size_byte BIGINT,
    outgoing_count BIGINT,
    outgoing_size_byte BIGINT,
    outgoing_fail_count BIGINT,
    outgoing_timeout_count BIGINT,
    KEY idx_ob_hist_packet_snapshot (ob_cluster_id, cluster_name, snapshot_id)
);

CREATE TABLE IF NOT EXISTS ob_hist_parameter (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    cluster_id BIGINT,
    ob_cluster_id BIGINT,
    cluster_name VARCHAR(128),
    snapshot_id BIGINT,
    end_interval_time BIGINT,
    name VARCHAR(128),
    value VARCHAR(1024),
    KEY idx_ob_hist_parameter_snapshot (ob_cluster_id, cluster_name, snapshot_id)
);

CREATE TABLE IF NOT EXISTS ob_hist_replica (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    cluster_id BIGINT,
    ob_cluster_id BIGINT,
    cluster_name VARCHAR(128),
    snapshot_id BIGINT,
    end_interval_time BIGINT,
    ob_tenant_id BIGINT,
    ip VARCHAR(64),
    KEY idx_ob_hist_replica_snapshot (cluster_id, snapshot_id)
);

CREATE TABLE IF NOT EXISTS ob_hist_row_lock (
    cluster_id BIGINT NOT NULL,
    ob_cluster_id BIGINT,
    cluster_name VARCHAR(128),
    snapshot_id BIGINT NOT NULL,
    end_interval_time BIGINT NOT NULL,
    ob_tenant_id BIGINT NOT NULL,
    success_count BIGINT,
    fail_count BIGINT,
    wait_time BIGINT,
    timeout_count BIGINT,
    PRIMARY KEY (cluster_id, snapshot_id, ob_tenant_id, end_interval_time)
);

CREATE TABLE IF NOT EXISTS ob_hist_rpc (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    cluster_id BIGINT,
    ob_cluster_id BIGINT,
    cluster_name VARCHAR(128),
    snapshot_id BIGINT,
    end_interval_time BIGINT,
    ob_tenant_id BIGINT,
    ip VARCHAR(64),
    incoming_count BIGINT,
    incoming_size_byte BIGINT,
    outgoing_count BIGINT,
    outgoing_size_byte BIGINT,
    outgoing_fail_count BIGINT,
    net_delay_time_us BIGINT,
    KEY idx_ob_hist_rpc_snapshot (ob_cluster_id, cluster_name, snapshot_id)
);

CREATE TABLE IF NOT EXISTS ob_hist_server (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    cluster_id BIGINT,
    ob_cluster_id BIGINT,
    cluster_name VARCHAR(128),
    snapshot_id BIGINT,
    end_interval_time BIGINT,
    ip VARCHAR(64),
    KEY idx_ob_hist_server_snapshot (cluster_id, snapshot_id)
);

CREATE TABLE IF NOT EXISTS ob_hist_sysstat (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    cluster_id BIGINT,
    ob_cluster_id BIGINT,
    cluster_name VARCHAR(128),
    snapshot_id BIGINT,
    end_interval_time BIGINT,
    ob_tenant_id BIGINT,
    stat_name VARCHAR(128),
    value BIGINT,
    KEY idx_ob_hist_sysstat_snapshot (cluster_id, snapshot_id)
);

CREATE TABLE IF NOT EXISTS ob_hist_system_event (
    cluster_id BIGINT,
    ob_cluster_id BIGINT NOT NULL,
    cluster_name VARCHAR(128) NOT NULL,
    snapshot_id BIGINT NOT NULL,
    end_interval_time BIGINT,
    ob_tenant_id BIGINT NOT NULL,
    event_name VARCHAR(128) NOT NULL,
    total_waits BIGINT,
    total_timeouts BIGINT,
    time_waited_us BIGINT,
    PRIMARY KEY (ob_cluster_id, cluster_name, snapshot_id, ob_tenant_id, event_name)
);

CREATE TABLE IF NOT EXISTS ob_hist_tenant (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    cluster_id BIGINT,
    ob_cluster_id BIGINT,
    cluster_name VARCHAR(128),
    snapshot_id BIGINT,
    end_interval_time BIGINT,
    ob_tenant_id BIGINT,
    tenant_name VARCHAR(128),
    KEY idx_ob_hist_tenant_snapshot (cluster_id, snapshot_id)
);

-- perf.sql tables; times are microseconds since the epoch.
CREATE TABLE IF NOT EXISTS ob_hist_snapshot (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    cluster_id BIGINT NOT NULL,
    ob_cluster_id BIGINT,
    cluster_name VARCHAR(128),
    snapshot_id BIGINT NOT NULL,
    begin_interval_time BIGINT,
    end_interval_time BIGINT,
    UNIQUE KEY uk_ob_hist_snapshot (cluster_id, snapshot_id)
);

-- One row per interval per SQL; the counters are the interval's deltas.
CREATE TABLE IF NOT EXISTS ob_hist_sql_audit_stat (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    ob_cluster_id BIGINT NOT NULL,
    cluster_name VARCHAR(128) NOT NULL,
    ob_tenant_id BIGINT NOT NULL,
    end_interval_time BIGINT NOT NULL,
    sql_id VARCHAR(64) NOT NULL,
    sql_text TEXT,
    exec BIGINT NOT NULL DEFAULT 0,
    ret_code_4012_count BIGINT NOT NULL DEFAULT 0,
    elapsed_time_us BIGINT NOT NULL DEFAULT 0,
    max_elapsed_time_us BIGINT NOT NULL DEFAULT 0,
    cpu_time_us BIGINT NOT NULL DEFAULT 0,
    max_cpu_time_us BIGINT NOT NULL DEFAULT 0,
    user_io_wait_time_us BIGINT NOT NULL DEFAULT 0,
    max_user_io_wait_time_us BIGINT NOT NULL DEFAULT 0,
    net_wait_time_us BIGINT NOT NULL DEFAULT 0,
    max_net_wait_time_us BIGINT NOT NULL DEFAULT 0,
    logical_reads BIGINT NOT NULL DEFAULT 0,
    max_logical_reads BIGINT NOT NULL DEFAULT 0,
    disk_reads BIGINT NOT NULL DEFAULT 0,
    max_disk_reads BIGINT NOT NULL DEFAULT 0,
    affected_rows BIGINT NOT NULL DEFAULT 0,
    max_affected_rows BIGINT NOT NULL DEFAULT 0,
    remote_plan_count BIGINT NOT NULL DEFAULT 0,
    dist_plan_count BIGINT NOT NULL DEFAULT 0,
    first_present_time_us BIGINT NOT NULL,
    last_present_time_us BIGINT NOT NULL,
    KEY idx_ob_hist_sql_audit_stat_tenant (ob_cluster_id, cluster_name, ob_tenant_id, end_interval_time)
);

CREATE TABLE IF NOT EXISTS ob_hist_sql_diagnosis (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    ob_cluster_id BIGINT NOT NULL,
    cluster_name VARCHAR(128) NOT NULL,
    ob_tenant_id BIGINT NOT NULL,
    end_interval_time BIGINT NOT NULL,
    sql_id VARCHAR(64) NOT NULL,
    diagnosis TEXT,
    elapsed_time_us BIGINT,
    KEY idx_ob_hist_sql_diagnosis_tenant (ob_cluster_id, cluster_name, ob_tenant_id, end_interval_time)
);
