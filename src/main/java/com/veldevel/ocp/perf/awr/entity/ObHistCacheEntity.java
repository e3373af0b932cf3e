/*
 * JPA row of ob_hist_cache whose key the database assigns on insert. Each row names its cluster in
 * two ways, by managed cluster id and by ob cluster id plus cluster name, and the cache access
 * queries filter on that pair. The snapshot id ties the row to one collection point.
 */
package com.veldevel.ocp.perf.awr.entity;

import lombok.Data;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A tenant's hit and miss counts and size of one cache in one snapshot.
 */
@Data
@Entity
@Table(name = "ob_hist_cache")
public class ObHistCacheEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long clusterId;
    private Long obClusterId;
    private String clusterName;
    private Long snapshotId;
    private Long endIntervalTime;
    private Long obTenantId;
    private String cacheName;
    private Long hitCount;
    private Long missCount;
    private Long sizeByte;
}
