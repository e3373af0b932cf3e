/*
 * Spring Data JPA repository of ObHistLocationCacheEntity with Long ids; its derived finder
 * returns a cluster's rows, matched by obClusterId and clusterName, for the given snapshot ids.
 */
package com.veldevel.ocp.perf.awr.monitordb.repository;

import com.veldevel.ocp.perf.awr.entity.ObHistLocationCacheEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ObHistLocationCacheRepository extends JpaRepository<ObHistLocationCacheEntity, Long> {

    List<ObHistLocationCacheEntity> findByObClusterIdEqualsAndClusterNameEqualsAndSnapshotIdIn(
            Long obClusterId, String clusterName, List<Long> snapshotIds);
}
