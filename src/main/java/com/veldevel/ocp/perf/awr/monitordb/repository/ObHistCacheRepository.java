/*
 * Spring Data JPA repository of ObHistCacheEntity with Long ids. Its two derived finders match
 * obClusterId and clusterName and take either a list of snapshot ids or a single one.
 */
package com.veldevel.ocp.perf.awr.monitordb.repository;

import com.veldevel.ocp.perf.awr.entity.ObHistCacheEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ObHistCacheRepository extends JpaRepository<ObHistCacheEntity, Long> {

    List<ObHistCacheEntity> findBySnapshotIdInAndObClusterIdEqualsAndClusterNameEquals(
            List<Long> snapshotIds, Long obClusterId, String clusterName);

    List<ObHistCacheEntity> findBySnapshotIdEqualsAndObClusterIdEqualsAndClusterNameEquals(
            Long snapshotId, Long obClusterId, String clusterName);
}
