/*
 * Reads and writes clog history rows by passing both the cluster-and-snapshot lookup and the bulk
 * save to the injected repository without changing any data.
 */
package com.veldevel.ocp.perf.awr.internal.access;

import com.veldevel.ocp.perf.awr.access.ObHistClogAccess;
import com.veldevel.ocp.perf.awr.entity.ObHistClogEntity;
import com.veldevel.ocp.perf.awr.monitordb.repository.ObHistClogRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ObHistClogDbAccessImpl implements ObHistClogAccess {

    @Autowired
    ObHistClogRepository repository;

    @Override
    public List<ObHistClogEntity> findByObClusterIdEqualsAndClusterNameEqualsAndSnapshotIdIn(
            Long obClusterId, String clusterName, List<Long> snapshotIds) {
        // Arguments are passed in the order they arrive: cluster id, cluster name, then snapshot
        // ids.
        return repository.findByObClusterIdEqualsAndClusterNameEqualsAndSnapshotIdIn(obClusterId, clusterName,
                snapshotIds);
    }

    public void saveAll(List<ObHistClogEntity> clogEntities) {
        // Saves the whole list in one repository call and returns nothing to the caller.
        repository.saveAll(clogEntities);
    }
}
