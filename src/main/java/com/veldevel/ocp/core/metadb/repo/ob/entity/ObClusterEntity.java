package com.veldevel.ocp.core.metadb.repo.ob.entity;

import java.util.List;

import lombok.Data;

/**
 * A managed cluster of metadb table ob_cluster, with its tenants.
 */
@Data
public class ObClusterEntity {
    private Long id;
    private String name;
    private Long obClusterId;
    private String obVersion;
    /**
     * Not a column; ClusterDaoManager fills this from a second query.
     */
    private List<ObTenantEntity> tenants;
}
