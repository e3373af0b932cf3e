/*
 * Id class of ObHistRowLockEntity; its fields match that entity's four @Id fields by name and
 * type, and Lombok supplies equals and hashCode.
 */
package com.veldevel.ocp.perf.awr.entity;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Primary key of ob_hist_row_lock.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ObHistRowLockKey implements Serializable {
    private Long clusterId;
    private Long snapshotId;
    private Long obTenantId;
    private Long endIntervalTime;
}
