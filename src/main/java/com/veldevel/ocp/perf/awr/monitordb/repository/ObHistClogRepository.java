/*
 * Spring Data JPA repository of ObHistClogEntity; its derived finder returns a cluster's rows,
 * matched by obClusterId and clusterName, for the given snapshot ids.
 */
package com.veldevel.ocp.perf.awr.monitordb.repository;

import com.veldevel.ocp.perf.awr.entity.ObHistClogEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ObHistClogRepository extends JpaRepository<ObHistClogEntity, Long> {

    List<ObHistClogEntity> findByObClusterIdEqualsAndClusterNameEqualsAndSnapshotIdIn(
            Long obClusterId, String clusterName, List<Long> snapshotIds);
}
