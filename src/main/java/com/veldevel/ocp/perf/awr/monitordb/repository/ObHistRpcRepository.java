/*
 * Derived query that reads ObHistRpcEntity rows of several snapshots, with the cluster matched on
 * obClusterId and clusterName, in no requested order.
 */
package com.veldevel.ocp.perf.awr.monitordb.repository;

import com.veldevel.ocp.perf.awr.entity.ObHistRpcEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ObHistRpcRepository extends JpaRepository<ObHistRpcEntity, Long> {

    List<ObHistRpcEntity> findByObClusterIdEqualsAndClusterNameEqualsAndSnapshotIdIn(
            Long obClusterId, String clusterName, List<Long> snapshotIds);
}
