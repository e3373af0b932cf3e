/*
 * Derived query that reads ObHistServerEntity rows of several snapshots of one cluster by
 * clusterId, in no requested order.
 */
package com.veldevel.ocp.perf.awr.monitordb.repository;

import com.veldevel.ocp.perf.awr.entity.ObHistServerEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ObHistServerRepository extends JpaRepository<ObHistServerEntity, Long> {

    List<ObHistServerEntity> findBySnapshotIdInAndClusterIdEquals(List<Long> snapshotIds, Long clusterId);
}
