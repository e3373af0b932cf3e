package com.veldevel.ocp.perf.sql.internal.util;

import com.veldevel.ocp.core.metadb.repo.ob.entity.ObClusterEntity;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.temporal.ChronoUnit;

/**
 * A tenant as the monitordb ob_* tables name it, and the window (startTimeUs, endTimeUs] in
 * microseconds since the epoch.
 */
public record TenantWindow(Long obClusterId, String clusterName, Long obTenantId, Long startTimeUs,
        Long endTimeUs) {

    /**
     * tenantId is the metadb id of one of the cluster's tenants; any other id throws
     * IllegalArgumentException.
     */
    public static TenantWindow of(ObClusterEntity cluster, Long tenantId, OffsetDateTime startTime,
            OffsetDateTime endTime) {
        // Looked up among this cluster's tenants by metadb id, so a tenant of another cluster is
        // refused too.
        Long obTenantId = cluster.getTenants().stream()
                .filter(tenant -> tenant.getId().equals(tenantId))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException(
                        "Tenant " + tenantId + " not exist in cluster " + cluster.getId()))
                .getObTenantId();
        // clusterName is the metadb cluster name, matched against the cluster_name column.
        return new TenantWindow(cluster.getObClusterId(), cluster.getName(), obTenantId, toUs(startTime),
                toUs(endTime));
    }

    /**
     * The epoch plus 1.5 seconds gives 1,500,000; a null time throws NullPointerException.
     */
    private static long toUs(OffsetDateTime time) {
        return ChronoUnit.MICROS.between(Instant.EPOCH, time.toInstant());
    }
}
