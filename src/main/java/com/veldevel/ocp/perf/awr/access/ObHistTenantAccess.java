/*
 * Reads tenant snapshot rows, of the SQL diagnosis entity type, for a list of snapshot ids within
 * one managed cluster id.
 */
package com.veldevel.ocp.perf.awr.access;

import com.veldevel.ocp.perf.sql.diag.entity.ObHistTenantEntity;

import java.util.List;

public interface ObHistTenantAccess {

    List<ObHistTenantEntity> findBySnapshotIdInAndClusterIdEquals(List<Long> snapshotIds, Long clusterId);
}
