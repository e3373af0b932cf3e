/*
 * Loads a managed cluster from metadb with its tenant list attached, and fails fast when the id
 * matches no cluster.
 */
package com.veldevel.ocp.obops.cluster;

import com.veldevel.ocp.core.metadb.dao.ObClusterMapper;
import com.veldevel.ocp.core.metadb.repo.ob.entity.ObClusterEntity;

import org.apache.commons.lang3.Validate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ClusterDaoManager {

    @Autowired
    private ObClusterMapper clusterMapper;

    /**
     * The cluster with its tenants; an unknown id throws IllegalArgumentException.
     */
    public ObClusterEntity nullSafeGetCluster(Long clusterId) {
        ObClusterEntity cluster = clusterMapper.getCluster(clusterId);
        // The message is formatted with the id, for example "Cluster 42 not exist".
        Validate.notNull(cluster, "Cluster %d not exist", clusterId);
        // Tenants come from a second query, so the list is ordered by tenant id and empty when the
        // cluster has none.
        cluster.setTenants(clusterMapper.listTenants(clusterId));
        return cluster;
    }
}
