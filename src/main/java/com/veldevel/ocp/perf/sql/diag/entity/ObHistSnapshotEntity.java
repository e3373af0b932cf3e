package com.veldevel.ocp.perf.sql.diag.entity;

import lombok.Data;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A snapshot of a cluster: the interval it covers, in microseconds since the epoch.
 */
@Data
@Entity
@Table(name = "ob_hist_snapshot")
public class ObHistSnapshotEntity {
    /**
     * Row key generated by the database, distinct from snapshotId.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /**
     * clusterId is the metadb id; obClusterId and clusterName name the cluster inside the
     * database.
     */
    private Long clusterId;
    private Long obClusterId;
    private String clusterName;
    private Long snapshotId;
    private Long beginIntervalTime;
    private Long endIntervalTime;
}
