/*
 * Derived JPA queries over one cluster's ObHistSnapshotEntity rows, by a list of snapshot ids, a
 * single id or an id range.
 */
package com.veldevel.ocp.perf.sql.diag.monitordb.repository;

import com.veldevel.ocp.perf.sql.diag.entity.ObHistSnapshotEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ObHistSnapshotRepository extends JpaRepository<ObHistSnapshotEntity, Long> {

    List<ObHistSnapshotEntity> findByClusterIdAndSnapshotIdInOrderBySnapshotIdAsc(Long clusterId,
            List<Long> snapshotIds);

    /**
     * Returns null when no row matches; more than one match throws.
     */
    ObHistSnapshotEntity findByClusterIdAndSnapshotId(Long clusterId, Long snapshotId);

    /**
     * The lower bound is exclusive and the upper inclusive, with results ascending by snapshot id.
     */
    List<ObHistSnapshotEntity> findByClusterIdAndSnapshotIdGreaterThanAndSnapshotIdLessThanEqualOrderBySnapshotIdAsc(
            Long clusterId, Long beginSnapshotId, Long endSnapshotId);
}
