/*
 * JPA entity on ob_hist_tenant; each row records one tenant's id and name at one snapshot of a
 * cluster, along with that snapshot's end time.
 */
package com.veldevel.ocp.perf.sql.diag.entity;

import lombok.Data;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A tenant of the cluster at one snapshot.
 */
@Data
@Entity
@Table(name = "ob_hist_tenant")
public class ObHistTenantEntity {
    /**
     * The database assigns this surrogate key on insert (IDENTITY), so it is null before the
     * entity is saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long clusterId;
    private Long obClusterId;
    private String clusterName;
    private Long snapshotId;
    private Long endIntervalTime;
    private Long obTenantId;
    private String tenantName;
}
