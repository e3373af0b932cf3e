/*
 * Reads and writes location cache history through the injected repository. Both methods forward
 * their arguments unchanged and add no checks, so null or empty inputs reach the repository as
 * given.
 */
package com.veldevel.ocp.perf.awr.internal.access;

import com.veldevel.ocp.perf.awr.access.ObHistLocationCacheAccess;
import com.veldevel.ocp.perf.awr.entity.ObHistLocationCacheEntity;
import com.veldevel.ocp.perf.awr.monitordb.repository.ObHistLocationCacheRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ObHistLocationCacheDbAccessImpl implements ObHistLocationCacheAccess {

    @Autowired
    ObHistLocationCacheRepository repository;

    @Override
    public List<ObHistLocationCacheEntity> findByObClusterIdEqualsAndClusterNameEqualsAndSnapshotIdIn(
            Long obClusterId, String clusterName, List<Long> snapshotIds) {
        // Filter arguments keep their order: cluster id, cluster name, then the snapshot id list.
        return repository.findByObClusterIdEqualsAndClusterNameEqualsAndSnapshotIdIn(obClusterId, clusterName,
                snapshotIds);
    }

    public void saveAll(List<ObHistLocationCacheEntity> locationCacheEntities) {
        // Saves the whole list in one repository call.
        repository.saveAll(locationCacheEntities);
    }
}
