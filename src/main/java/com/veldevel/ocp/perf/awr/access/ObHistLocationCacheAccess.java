/*
 * Reads location cache rows of one cluster, identified by ob cluster id and cluster name, across a
 * list of snapshot ids.
 */
package com.veldevel.ocp.perf.awr.access;

import com.veldevel.ocp.perf.awr.entity.ObHistLocationCacheEntity;

import java.util.List;

public interface ObHistLocationCacheAccess {

    List<ObHistLocationCacheEntity> findByObClusterIdEqualsAndClusterNameEqualsAndSnapshotIdIn(
            Long obClusterId, String clusterName, List<Long> snapshotIds);
}
