-- metadb schema, applied at start.
CREATE TABLE IF NOT EXISTS ob_cluster (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(128) NOT NULL,
    ob_cluster_id BIGINT NOT NULL,
    ob_version VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS ob_tenant (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    cluster_id BIGINT NOT NULL,
    name VARCHAR(128) NOT NULL,
    ob_tenant_id BIGINT NOT NULL,
    KEY idx_ob_tenant_cluster (cluster_id)
);

CREATE TABLE IF NOT EXISTS ob_workload_report (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    cluster_id BIGINT NOT NULL,
    name VARCHAR(128) NOT NULL,
    begin_snapshot_id BIGINT NOT NULL,
    end_snapshot_id BIGINT NOT NULL,
    status VARCHAR(16) NOT NULL,
    report_size BIGINT,
    create_time TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
    KEY idx_ob_workload_report_cluster (cluster_id)
);
