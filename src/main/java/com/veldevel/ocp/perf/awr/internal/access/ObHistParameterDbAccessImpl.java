/*
 * Gives access to parameter history by forwarding a snapshot-list lookup and a bulk save to the
 * injected repository with no extra logic.
 */
package com.veldevel.ocp.perf.awr.internal.access;

import com.veldevel.ocp.perf.awr.access.ObHistParameterAccess;
import com.veldevel.ocp.perf.awr.entity.ObHistParameterEntity;
import com.veldevel.ocp.perf.awr.monitordb.repository.ObHistParameterRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ObHistParameterDbAccessImpl implements ObHistParameterAccess {

    @Autowired
    ObHistParameterRepository repository;

    @Override
    public List<ObHistParameterEntity> findBySnapshotIdInAndObClusterIdEqualsAndClusterNameEquals(
            List<Long> snapshotIds, Long obClusterId, String clusterName) {
        // The snapshot id list comes first here, followed by cluster id and cluster name, in the
        // same order as the repository method.
        return repository.findBySnapshotIdInAndObClusterIdEqualsAndClusterNameEquals(snapshotIds, obClusterId,
                clusterName);
    }

    public void saveAll(List<ObHistParameterEntity> entities) {
        // Saves the whole list in one call.
        repository.saveAll(entities);
    }
}
