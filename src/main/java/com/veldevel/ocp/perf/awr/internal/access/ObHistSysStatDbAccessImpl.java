/*
 * Gives access to system statistic history through the injected repository, with one lookup on
 * snapshot ids and cluster id and one bulk save.
 */
package com.veldevel.ocp.perf.awr.internal.access;

import com.veldevel.ocp.perf.awr.access.ObHistSysStatAccess;
import com.veldevel.ocp.perf.awr.entity.ObHistSysStatEntity;
import com.veldevel.ocp.perf.awr.monitordb.repository.ObHistSysStatRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ObHistSysStatDbAccessImpl implements ObHistSysStatAccess {

    @Autowired
    ObHistSysStatRepository repository;

    @Override
    public List<ObHistSysStatEntity> findBySnapshotIdInAndClusterIdEquals(List<Long> snapshotIds, Long clusterId) {
        // Arguments keep their order, and the result comes back from the repository unchanged.
        return repository.findBySnapshotIdInAndClusterIdEquals(snapshotIds, clusterId);
    }

    public void saveAll(List<ObHistSysStatEntity> sysStatEntities) {
        // Saves every given entity in one repository call.
        repository.saveAll(sysStatEntities);
    }
}
