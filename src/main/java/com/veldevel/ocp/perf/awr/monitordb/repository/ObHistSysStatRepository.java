/*
 * Derived query that reads ObHistSysStatEntity rows of several snapshots of one cluster by
 * clusterId, in no requested order.
 */
package com.veldevel.ocp.perf.awr.monitordb.repository;

import com.veldevel.ocp.perf.awr.entity.ObHistSysStatEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ObHistSysStatRepository extends JpaRepository<ObHistSysStatEntity, Long> {

    List<ObHistSysStatEntity> findBySnapshotIdInAndClusterIdEquals(List<Long> snapshotIds, Long clusterId);
}
