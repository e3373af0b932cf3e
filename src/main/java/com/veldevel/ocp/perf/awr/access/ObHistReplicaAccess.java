/*
 * Reads replica rows for a list of snapshot ids, filtered by the managed cluster id.
 */
package com.veldevel.ocp.perf.awr.access;

import com.veldevel.ocp.perf.awr.entity.ObHistReplicaEntity;

import java.util.List;

public interface ObHistReplicaAccess {

    List<ObHistReplicaEntity> findBySnapshotIdInAndClusterIdEquals(List<Long> snapshotIds, Long clusterId);
}
