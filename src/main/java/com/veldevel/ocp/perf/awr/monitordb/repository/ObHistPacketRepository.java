/*
 * Spring Data JPA derived queries for ObHistPacketEntity rows of one cluster, matched on both
 * obClusterId and clusterName, for one snapshot or for a list of them, in no requested order.
 */
package com.veldevel.ocp.perf.awr.monitordb.repository;

import com.veldevel.ocp.perf.awr.entity.ObHistPacketEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ObHistPacketRepository extends JpaRepository<ObHistPacketEntity, Long> {

    List<ObHistPacketEntity> findByObClusterIdEqualsAndClusterNameEqualsAndSnapshotIdEquals(
            Long obClusterId, String clusterName, Long snapshotId);

    List<ObHistPacketEntity> findByObClusterIdEqualsAndClusterNameEqualsAndSnapshotIdIn(
            Long obClusterId, String clusterName, List<Long> snapshotIds);
}
