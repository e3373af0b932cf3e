/*
 * Reads and writes system event history through the injected mapper rather than a repository, and
 * both methods forward their arguments unchanged.
 */
package com.veldevel.ocp.perf.awr.internal.access;

import com.veldevel.ocp.perf.awr.access.ObHistSystemEventAccess;
import com.veldevel.ocp.perf.awr.entity.ObHistSystemEventEntity;
import com.veldevel.ocp.perf.awr.monitordb.dao.ObHistSystemEventMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ObHistSystemEventDbAccessImpl implements ObHistSystemEventAccess {

    @Autowired
    ObHistSystemEventMapper mapper;

    @Override
    public List<ObHistSystemEventEntity> findBySnapshotIdIn(Long obClusterId, String clusterName,
            List<Long> snapshotIds) {
        // Despite its name, the lookup also takes cluster id and cluster name, which are passed
        // before the snapshot ids in the order they arrive.
        return mapper.findBySnapshotIdIn(obClusterId, clusterName, snapshotIds);
    }

    public void batchReplaceInto(List<ObHistSystemEventEntity> entities) {
        // Sends the whole list to the mapper's batchReplaceInto in one call.
        mapper.batchReplaceInto(entities);
    }
}
