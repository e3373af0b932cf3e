/*
 * Gives access to server history by forwarding a lookup on snapshot ids and cluster id, and a bulk
 * save, to the injected repository.
 */
package com.veldevel.ocp.perf.awr.internal.access;

import com.veldevel.ocp.perf.awr.access.ObHistServerAccess;
import com.veldevel.ocp.perf.awr.entity.ObHistServerEntity;
import com.veldevel.ocp.perf.awr.monitordb.repository.ObHistServerRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ObHistServerDbAccessImpl implements ObHistServerAccess {

    @Autowired
    ObHistServerRepository repository;

    @Override
    public List<ObHistServerEntity> findBySnapshotIdInAndClusterIdEquals(List<Long> snapshotIds, Long clusterId) {
        // Passes the snapshot ids first and the cluster id second, and returns the repository's
        // list as is.
        return repository.findBySnapshotIdInAndClusterIdEquals(snapshotIds, clusterId);
    }

    public void saveAll(List<ObHistServerEntity> serverEntities) {
        // Saves the whole list in one repository call.
        repository.saveAll(serverEntities);
    }
}
