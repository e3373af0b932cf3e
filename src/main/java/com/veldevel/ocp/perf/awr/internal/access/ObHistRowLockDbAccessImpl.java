/*
 * Gives access to row lock history by forwarding a snapshot-and-cluster lookup and a bulk save to
 * the injected repository.
 */
package com.veldevel.ocp.perf.awr.internal.access;

import com.veldevel.ocp.perf.awr.access.ObHistRowLockAccess;
import com.veldevel.ocp.perf.awr.entity.ObHistRowLockEntity;
import com.veldevel.ocp.perf.awr.monitordb.repository.ObHistRowLockRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ObHistRowLockDbAccessImpl implements ObHistRowLockAccess {

    @Autowired
    ObHistRowLockRepository repository;

    @Override
    public List<ObHistRowLockEntity> findBySnapshotIdInAndClusterIdEquals(List<Long> snapshotIds, Long clusterId) {
        // Passes the snapshot ids first and the cluster id second, and returns the result list
        // untouched.
        return repository.findBySnapshotIdInAndClusterIdEquals(snapshotIds, clusterId);
    }

    public void saveAll(List<ObHistRowLockEntity> entities) {
        // Saves all the given entities in a single repository call.
        repository.saveAll(entities);
    }
}
