/*
 * Reads GTS rows of one cluster, identified by ob cluster id and cluster name, across a list of
 * snapshot ids.
 */
package com.veldevel.ocp.perf.awr.access;

import com.veldevel.ocp.perf.awr.entity.ObHistGtsEntity;

import java.util.List;

public interface ObHistGtsAccess {

    List<ObHistGtsEntity> findByObClusterIdEqualsAndClusterNameEqualsAndSnapshotIdIn(
            Long obClusterId, String clusterName, List<Long> snapshotIds);
}
