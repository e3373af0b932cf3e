/*
 * Implements the cluster mapper by copying fields from an ObHistClusterEntity into a new
 * PerfClusterInfo through its builder.
 */
package com.veldevel.ocp.perf.awr.internal.utils;

import com.veldevel.ocp.perf.awr.entity.ObHistClusterEntity;
import com.veldevel.ocp.perf.awr.model.PerfClusterInfo;

public class PerfClusterInfoMapperImpl implements PerfClusterInfoMapper {

    @Override
    public PerfClusterInfo toPerfClusterInfo(ObHistClusterEntity cluster) {
        // A null entity maps to null instead of an empty model.
        if (cluster == null) {
            return null;
        }

        // Each of the eleven fields is copied under the same name with no conversion, so a null
        // field in the entity stays null in the model.
        PerfClusterInfo.PerfClusterInfoBuilder perfClusterInfo = PerfClusterInfo.builder();

        perfClusterInfo.obClusterId(cluster.getObClusterId());
        perfClusterInfo.clusterName(cluster.getClusterName());
        perfClusterInfo.snapshotId(cluster.getSnapshotId());
        perfClusterInfo.endIntervalTime(cluster.getEndIntervalTime());
        perfClusterInfo.clusterCreateTime(cluster.getClusterCreateTime());
        perfClusterInfo.obVersion(cluster.getObVersion());
        perfClusterInfo.type(cluster.getType());
        perfClusterInfo.serverCount(cluster.getServerCount());
        perfClusterInfo.tenantCount(cluster.getTenantCount());
        perfClusterInfo.startCompactionTime(cluster.getStartCompactionTime());
        perfClusterInfo.endCompactionTime(cluster.getEndCompactionTime());

        return perfClusterInfo.build();
    }
}
