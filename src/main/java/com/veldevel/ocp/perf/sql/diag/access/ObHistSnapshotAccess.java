package com.veldevel.ocp.perf.sql.diag.access;

import com.veldevel.ocp.perf.sql.diag.entity.ObHistSnapshotEntity;

import java.util.List;

/**
 * clusterId is the metadb id. listSnapshotIdsBetween leaves beginSnapshotId out: 3 to 5 gives 4
 * and 5.
 */
public interface ObHistSnapshotAccess {

    /**
     * The snapshots of the cluster among snapshotIds, by ascending snapshot id; absent ids are skipped.
     */
    List<ObHistSnapshotEntity> listSnapshotAscIn(Long clusterId, List<Long> snapshotIds);

    /**
     * Null when the cluster has no such snapshot.
     */
    ObHistSnapshotEntity getSnapshot(Long clusterId, Long snapshotId);

    /**
     * The cluster's snapshot ids in (beginSnapshotId, endSnapshotId], ascending.
     */
    List<Long> listSnapshotIdsBetween(Long clusterId, Long beginSnapshotId, Long endSnapshotId);
}
