/*
 * Gives read-only access to cache history rows by forwarding each lookup unchanged to the injected
 * repository and returning the repository's list as is.
 */
package com.veldevel.ocp.perf.awr.internal.access;

import com.veldevel.ocp.perf.awr.access.ObHistCacheAccess;
import com.veldevel.ocp.perf.awr.entity.ObHistCacheEntity;
import com.veldevel.ocp.perf.awr.monitordb.repository.ObHistCacheRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ObHistCacheDbAccessImpl implements ObHistCacheAccess {

    /**
     * Injected by type and the only state the class holds, so every call goes straight to this
     * repository.
     */
    @Autowired
    ObHistCacheRepository repository;

    public List<ObHistCacheEntity> findBySnapshotIdInAndObClusterIdEqualsAndClusterNameEquals(List<Long> snapshotIds,
            Long obClusterId, String clusterName) {
        // Arguments keep their order: the snapshot id list, then the cluster id, then the cluster
        // name.
        return repository.findBySnapshotIdInAndObClusterIdEqualsAndClusterNameEquals(snapshotIds, obClusterId,
                clusterName);
    }

    public List<ObHistCacheEntity> findBySnapshotIdEqualsAndObClusterIdEqualsAndClusterNameEquals(Long snapshotId,
            Long obClusterId, String clusterName) {
        // Works like the list variant above but takes a single snapshot id, so no list has to be
        // built for one lookup.
        return repository.findBySnapshotIdEqualsAndObClusterIdEqualsAndClusterNameEquals(snapshotId, obClusterId,
                clusterName);
    }
}
