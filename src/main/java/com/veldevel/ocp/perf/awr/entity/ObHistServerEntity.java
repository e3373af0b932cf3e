/*
 * JPA mapping of ob_hist_server: one row per server ip in a snapshot, identified by a
 * database-generated id that is null until inserted.
 */
package com.veldevel.ocp.perf.awr.entity;

import lombok.Data;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A server of the cluster at one snapshot.
 */
@Data
@Entity
@Table(name = "ob_hist_server")
public class ObHistServerEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long clusterId;
    private Long obClusterId;
    private String clusterName;
    private Long snapshotId;
    private Long endIntervalTime;
    private String ip;
}
