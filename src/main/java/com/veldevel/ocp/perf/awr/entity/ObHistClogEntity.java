/*
 * JPA row of ob_hist_clog whose key the database assigns on insert. A row is located by ob cluster
 * id, cluster name and snapshot id, as the clog access query does, and split further by tenant and
 * server ip. The success counters sit next to the total RPC count for the same tenant, server and
 * snapshot.
 */
package com.veldevel.ocp.perf.awr.entity;

import lombok.Data;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * Clog RPC counters of one tenant on one server in one snapshot.
 */
@Data
@Entity
@Table(name = "ob_hist_clog")
public class ObHistClogEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long clusterId;
    private Long obClusterId;
    private String clusterName;
    private Long snapshotId;
    private Long endIntervalTime;
    private Long obTenantId;
    private String ip;
    private Long rpcCount;
    private Long rpcSuccessCount;
    private Long rpcSuccessTimeUs;
}
