/*
 * Repository keyed by the composite ObHistRowLockKey, so its inherited id methods take that key;
 * its one query reads several snapshots of one cluster by clusterId.
 */
package com.veldevel.ocp.perf.awr.monitordb.repository;

import com.veldevel.ocp.perf.awr.entity.ObHistRowLockEntity;
import com.veldevel.ocp.perf.awr.entity.ObHistRowLockKey;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ObHistRowLockRepository extends JpaRepository<ObHistRowLockEntity, ObHistRowLockKey> {

    List<ObHistRowLockEntity> findBySnapshotIdInAndClusterIdEquals(List<Long> snapshotIds, Long clusterId);
}
