/*
 * Gives access to replica history, with lookups by snapshot ids and cluster id and a bulk save,
 * both passed directly to the injected repository.
 */
package com.veldevel.ocp.perf.awr.internal.access;

import com.veldevel.ocp.perf.awr.access.ObHistReplicaAccess;
import com.veldevel.ocp.perf.awr.entity.ObHistReplicaEntity;
import com.veldevel.ocp.perf.awr.monitordb.repository.ObHistReplicaRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ObHistReplicaDbAccessImpl implements ObHistReplicaAccess {

    /**
     * This field is named replicaRepository rather than repository, and it is the only state the
     * class holds.
     */
    @Autowired
    ObHistReplicaRepository replicaRepository;

    /**
     * Rows match any of the snapshot ids together with the cluster id.
     */
    public List<ObHistReplicaEntity> findBySnapshotIdInAndClusterIdEquals(List<Long> snapshotIds, Long clusterId) {
        // Arguments keep their order, and the repository's list is returned unchanged.
        return replicaRepository.findBySnapshotIdInAndClusterIdEquals(snapshotIds, clusterId);
    }

    public void saveAll(List<ObHistReplicaEntity> obHistReplicaEntities) {
        // Saves the whole list in one repository call and returns nothing.
        replicaRepository.saveAll(obHistReplicaEntities);
    }
}
