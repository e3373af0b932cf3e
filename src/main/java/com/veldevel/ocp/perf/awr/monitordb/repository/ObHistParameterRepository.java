/*
 * Spring Data JPA derived query for ObHistParameterEntity rows of several snapshots, with the
 * cluster matched on obClusterId and clusterName together; no result order is requested.
 */
package com.veldevel.ocp.perf.awr.monitordb.repository;

import com.veldevel.ocp.perf.awr.entity.ObHistParameterEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ObHistParameterRepository extends JpaRepository<ObHistParameterEntity, Long> {

    List<ObHistParameterEntity> findBySnapshotIdInAndObClusterIdEqualsAndClusterNameEquals(
            List<Long> snapshotIds, Long obClusterId, String clusterName);
}
