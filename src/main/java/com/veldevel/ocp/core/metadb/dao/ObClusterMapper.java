/*
 * MyBatis mapper over metadb's ob_cluster and ob_tenant tables. Columns reach camelCase fields
 * through the session factory's underscore mapping.
 */
package com.veldevel.ocp.core.metadb.dao;

import com.veldevel.ocp.core.metadb.repo.ob.entity.ObClusterEntity;
import com.veldevel.ocp.core.metadb.repo.ob.entity.ObTenantEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface ObClusterMapper {

    /**
     * Returns null when no row has this id.
     */
    @Select("SELECT id, name, ob_cluster_id, ob_version FROM ob_cluster WHERE id = #{id}")
    ObClusterEntity getCluster(Long id);

    /**
     * Ordered by id so the tenant list is stable; a cluster with no tenants gives an empty list.
     */
    @Select("SELECT id, name, ob_tenant_id FROM ob_tenant WHERE cluster_id = #{clusterId} ORDER BY id")
    List<ObTenantEntity> listTenants(Long clusterId);
}
