/*
 * JPA mapping of ob_hist_row_lock keyed by four columns rather than a generated id. The @Id fields
 * clusterId, snapshotId, obTenantId and endIntervalTime are mirrored by ObHistRowLockKey, so a
 * caller sets all four before persisting. Two objects with equal values in those four fields stand
 * for the same row.
 */
package com.veldevel.ocp.perf.awr.entity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.IdClass;
import jakarta.persistence.Table;

/**
 * Row lock counters of one tenant in one snapshot.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(name = "ob_hist_row_lock")
@IdClass(ObHistRowLockKey.class)
public class ObHistRowLockEntity {
    @Id
    private Long clusterId;
    @Id
    private Long snapshotId;
    @Id
    private Long obTenantId;
    @Id
    private Long endIntervalTime;
    private Long obClusterId;
    private String clusterName;
    private Long successCount;
    private Long failCount;
    private Long waitTime;
    private Long timeoutCount;
}
