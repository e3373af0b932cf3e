/*
 * Reads system event rows across a list of snapshot ids, taking an ob cluster id and a cluster
 * name as well.
 */
package com.veldevel.ocp.perf.awr.access;

import com.veldevel.ocp.perf.awr.entity.ObHistSystemEventEntity;

import java.util.List;

public interface ObHistSystemEventAccess {

    List<ObHistSystemEventEntity> findBySnapshotIdIn(Long obClusterId, String clusterName, List<Long> snapshotIds);
}
