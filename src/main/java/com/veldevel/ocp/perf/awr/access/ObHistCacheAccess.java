/*
 * Reads cache snapshot rows of one cluster, identified by ob cluster id together with cluster
 * name, either for a list of snapshot ids or for a single snapshot id.
 */
package com.veldevel.ocp.perf.awr.access;

import com.veldevel.ocp.perf.awr.entity.ObHistCacheEntity;

import java.util.List;

public interface ObHistCacheAccess {

    List<ObHistCacheEntity> findBySnapshotIdInAndObClusterIdEqualsAndClusterNameEquals(
            List<Long> snapshotIds, Long obClusterId, String clusterName);

    List<ObHistCacheEntity> findBySnapshotIdEqualsAndObClusterIdEqualsAndClusterNameEquals(
            Long snapshotId, Long obClusterId, String clusterName);
}
