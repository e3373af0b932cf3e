/*
 * Reads packet rows of one cluster, identified by ob cluster id and cluster name, across a list of
 * snapshot ids.
 */
package com.veldevel.ocp.perf.awr.access;

import com.veldevel.ocp.perf.awr.entity.ObHistPacketEntity;

import java.util.List;

public interface ObHistPacketAccess {

    List<ObHistPacketEntity> findByObClusterIdEqualsAndClusterNameEqualsAndSnapshotIdIn(
            Long obClusterId, String clusterName, List<Long> snapshotIds);
}
