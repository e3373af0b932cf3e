package com.veldevel.ocp.core.metadb.repo.ob.entity;

import lombok.Data;

/**
 * A tenant of metadb table ob_tenant; obTenantId is its id inside the database cluster.
 */
@Data
public class ObTenantEntity {
    /**
     * The metadb row id, a different number from obTenantId.
     */
    private Long id;
    private String name;
    private Long obTenantId;
}
