/*
 * Derived query that reads ObHistTenantEntity rows, one per tenant per snapshot, for several
 * snapshots of one cluster, in no requested order.
 */
package com.veldevel.ocp.perf.sql.diag.monitordb.repository;

import com.veldevel.ocp.perf.sql.diag.entity.ObHistTenantEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ObHistTenantRepository extends JpaRepository<ObHistTenantEntity, Long> {

    List<ObHistTenantEntity> findBySnapshotIdInAndClusterIdEquals(List<Long> snapshotIds, Long clusterId);
}
