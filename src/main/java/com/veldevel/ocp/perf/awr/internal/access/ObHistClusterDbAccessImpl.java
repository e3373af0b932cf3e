/*
 * Stores and fetches cluster snapshot records through the injected mapper, one entity per call,
 * and adds no logic of its own.
 */
package com.veldevel.ocp.perf.awr.internal.access;

import com.veldevel.ocp.perf.awr.access.ObHistClusterAccess;
import com.veldevel.ocp.perf.awr.entity.ObHistClusterEntity;
import com.veldevel.ocp.perf.awr.monitordb.dao.ObHistClusterMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ObHistClusterDbAccessImpl implements ObHistClusterAccess {
    @Autowired
    ObHistClusterMapper mapper;

    public void addSnapshot(ObHistClusterEntity entity) {
        // The entity is handed over as is, with no check and no return value.
        mapper.addSnapshot(entity);
    }

    @Override
    public ObHistClusterEntity getSnapshot(Long clusterId, Long snapshotId) {
        // Passes the cluster id first and the snapshot id second, and returns the mapper's result
        // unchanged.
        return mapper.getSnapshot(clusterId, snapshotId);
    }
}
