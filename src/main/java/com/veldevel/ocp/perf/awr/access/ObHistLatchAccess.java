/*
 * Reads latch rows for a list of snapshot ids, filtered by the managed cluster id.
 */
package com.veldevel.ocp.perf.awr.access;

import com.veldevel.ocp.perf.awr.entity.ObHistLatchEntity;

import java.util.List;

public interface ObHistLatchAccess {

    List<ObHistLatchEntity> findBySnapshotIdInAndClusterIdEquals(List<Long> snapshotIds, Long clusterId);
}
