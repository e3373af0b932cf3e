/*
 * Spring Data JPA repository of ObHistGtsEntity; its derived finder returns a cluster's rows,
 * matched by obClusterId and clusterName, for the given snapshot ids.
 */
package com.veldevel.ocp.perf.awr.monitordb.repository;

import com.veldevel.ocp.perf.awr.entity.ObHistGtsEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ObHistGtsRepository extends JpaRepository<ObHistGtsEntity, Long> {

    List<ObHistGtsEntity> findByObClusterIdEqualsAndClusterNameEqualsAndSnapshotIdIn(
            Long obClusterId, String clusterName, List<Long> snapshotIds);
}
