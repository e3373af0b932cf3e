/*
 * Implements ObHistSnapshotAccess with one derived query per method on ObHistSnapshotRepository;
 * listSnapshotIdsBetween keeps only the snapshotId of each matched row.
 */
package com.veldevel.ocp.perf.sql.diag.internal.access;

import com.veldevel.ocp.perf.sql.diag.access.ObHistSnapshotAccess;
import com.veldevel.ocp.perf.sql.diag.entity.ObHistSnapshotEntity;
import com.veldevel.ocp.perf.sql.diag.monitordb.repository.ObHistSnapshotRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ObHistSnapshotDbAccessImpl implements ObHistSnapshotAccess {

    @Autowired
    private ObHistSnapshotRepository repository;

    @Override
    public List<ObHistSnapshotEntity> listSnapshotAscIn(Long clusterId, List<Long> snapshotIds) {
        return repository.findByClusterIdAndSnapshotIdInOrderBySnapshotIdAsc(clusterId, snapshotIds);
    }

    @Override
    public ObHistSnapshotEntity getSnapshot(Long clusterId, Long snapshotId) {
        // Spring Data returns null when no row matches and throws
        // IncorrectResultSizeDataAccessException when more than one does.
        return repository.findByClusterIdAndSnapshotId(clusterId, snapshotId);
    }

    @Override
    public List<Long> listSnapshotIdsBetween(Long clusterId, Long beginSnapshotId, Long endSnapshotId) {
        // GreaterThan and LessThanEqual make the range (begin, end]: begin 3 and end 6 yield
        // whichever of the cluster's ids 4, 5 and 6 exist.
        return repository.findByClusterIdAndSnapshotIdGreaterThanAndSnapshotIdLessThanEqualOrderBySnapshotIdAsc(
                clusterId, beginSnapshotId, endSnapshotId).stream().map(ObHistSnapshotEntity::getSnapshotId).toList();
    }
}
