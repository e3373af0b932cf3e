/*
 * Reads parameter rows for a list of snapshot ids, filtered by ob cluster id together with cluster
 * name.
 */
package com.veldevel.ocp.perf.awr.access;

import com.veldevel.ocp.perf.awr.entity.ObHistParameterEntity;

import java.util.List;

public interface ObHistParameterAccess {

    List<ObHistParameterEntity> findBySnapshotIdInAndObClusterIdEqualsAndClusterNameEquals(
            List<Long> snapshotIds, Long obClusterId, String clusterName);
}
