/*
 * Reads row lock rows for a list of snapshot ids, filtered by the managed cluster id.
 */
package com.veldevel.ocp.perf.awr.access;

import com.veldevel.ocp.perf.awr.entity.ObHistRowLockEntity;

import java.util.List;

public interface ObHistRowLockAccess {

    List<ObHistRowLockEntity> findBySnapshotIdInAndClusterIdEquals(List<Long> snapshotIds, Long clusterId);
}
