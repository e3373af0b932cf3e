/*
 * Gives access to Gts history rows, with a query by cluster id, cluster name and a list of
 * snapshot ids plus a bulk save. Each is forwarded directly to the injected repository.
 */
package com.veldevel.ocp.perf.awr.internal.access;

import com.veldevel.ocp.perf.awr.access.ObHistGtsAccess;
import com.veldevel.ocp.perf.awr.entity.ObHistGtsEntity;
import com.veldevel.ocp.perf.awr.monitordb.repository.ObHistGtsRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ObHistGtsDbAccessImpl implements ObHistGtsAccess {

    @Autowired
    ObHistGtsRepository repository;

    @Override
    public List<ObHistGtsEntity> findByObClusterIdEqualsAndClusterNameEqualsAndSnapshotIdIn(
            Long obClusterId, String clusterName, List<Long> snapshotIds) {
        // Returns the repository's list unchanged and adds no filtering or sorting.
        return repository.findByObClusterIdEqualsAndClusterNameEqualsAndSnapshotIdIn(obClusterId, clusterName,
                snapshotIds);
    }

    public void saveAll(List<ObHistGtsEntity> gtsEntities) {
        // Sends the whole list to the repository in a single call.
        repository.saveAll(gtsEntities);
    }
}
