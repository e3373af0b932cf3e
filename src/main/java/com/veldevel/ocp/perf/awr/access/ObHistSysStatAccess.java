/*
 * Reads system statistic rows for a list of snapshot ids, filtered by the managed cluster id.
 */
package com.veldevel.ocp.perf.awr.access;

import com.veldevel.ocp.perf.awr.entity.ObHistSysStatEntity;

import java.util.List;

public interface ObHistSysStatAccess {

    List<ObHistSysStatEntity> findBySnapshotIdInAndClusterIdEquals(List<Long> snapshotIds, Long clusterId);
}
