/*
 * Reads server rows for a list of snapshot ids, filtered by the managed cluster id.
 */
package com.veldevel.ocp.perf.awr.access;

import com.veldevel.ocp.perf.awr.entity.ObHistServerEntity;

import java.util.List;

public interface ObHistServerAccess {

    List<ObHistServerEntity> findBySnapshotIdInAndClusterIdEquals(List<Long> snapshotIds, Long clusterId);
}
