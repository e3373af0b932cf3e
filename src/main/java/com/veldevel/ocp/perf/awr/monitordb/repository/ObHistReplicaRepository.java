/*
 * Derived query that reads ObHistReplicaEntity rows of several snapshots of one cluster by
 * clusterId, in no requested order.
 */
package com.veldevel.ocp.perf.awr.monitordb.repository;

import com.veldevel.ocp.perf.awr.entity.ObHistReplicaEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ObHistReplicaRepository extends JpaRepository<ObHistReplicaEntity, Long> {

    List<ObHistReplicaEntity> findBySnapshotIdInAndClusterIdEquals(List<Long> snapshotIds, Long clusterId);
}
