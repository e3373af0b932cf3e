/*
 * Looks up Rpc history rows by cluster id, cluster name and a snapshot id list, and saves them in
 * bulk, each through one call to the injected repository.
 */
package com.veldevel.ocp.perf.awr.internal.access;

import com.veldevel.ocp.perf.awr.access.ObHistRpcAccess;
import com.veldevel.ocp.perf.awr.entity.ObHistRpcEntity;
import com.veldevel.ocp.perf.awr.monitordb.repository.ObHistRpcRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ObHistRpcDbAccessImpl implements ObHistRpcAccess {

    @Autowired
    ObHistRpcRepository repository;

    @Override
    public List<ObHistRpcEntity> findByObClusterIdEqualsAndClusterNameEqualsAndSnapshotIdIn(
            Long obClusterId, String clusterName, List<Long> snapshotIds) {

        // Nothing is transformed here, so the repository's list is the return value.
        return repository.findByObClusterIdEqualsAndClusterNameEqualsAndSnapshotIdIn(obClusterId, clusterName,
                snapshotIds);
    }

    public void saveAll(List<ObHistRpcEntity> totalRpcEntities) {
        // Sends the entire list to the repository in one saveAll call.
        repository.saveAll(totalRpcEntities);
    }
}
