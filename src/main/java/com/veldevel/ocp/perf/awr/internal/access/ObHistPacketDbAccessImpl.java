/*
 * Gives access to packet history with two lookups and a bulk save, all forwarded straight to the
 * injected repository. Both lookups filter on cluster id and cluster name, and they differ only in
 * taking one snapshot id or a list of them.
 */
package com.veldevel.ocp.perf.awr.internal.access;

import com.veldevel.ocp.perf.awr.access.ObHistPacketAccess;
import com.veldevel.ocp.perf.awr.entity.ObHistPacketEntity;
import com.veldevel.ocp.perf.awr.monitordb.repository.ObHistPacketRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ObHistPacketDbAccessImpl implements ObHistPacketAccess {

    @Autowired
    ObHistPacketRepository repository;

    public List<ObHistPacketEntity> findByObClusterIdEqualsAndClusterNameEqualsAndSnapshotIdEquals(
            Long obClusterId, String clusterName, Long snapshotId) {
        // This is the single-snapshot variant, so no list has to be built for one id.
        return repository.findByObClusterIdEqualsAndClusterNameEqualsAndSnapshotIdEquals(obClusterId, clusterName,
                snapshotId);
    }

    @Override
    public List<ObHistPacketEntity> findByObClusterIdEqualsAndClusterNameEqualsAndSnapshotIdIn(
            Long obClusterId, String clusterName, List<Long> snapshotIds) {
        return repository.findByObClusterIdEqualsAndClusterNameEqualsAndSnapshotIdIn(obClusterId, clusterName,
                snapshotIds);
    }

    public void saveAll(List<ObHistPacketEntity> pcodeRpcEntities) {
        // Whatever the parameter name says, the list holds ObHistPacketEntity rows, and it is
        // saved in one repository call.
        repository.saveAll(pcodeRpcEntities);
    }
}
