/*
 * Fetches the cluster row for one cluster id and one snapshot id.
 */
package com.veldevel.ocp.perf.awr.access;

import com.veldevel.ocp.perf.awr.entity.ObHistClusterEntity;

public interface ObHistClusterAccess {

    ObHistClusterEntity getSnapshot(Long clusterId, Long snapshotId);
}
