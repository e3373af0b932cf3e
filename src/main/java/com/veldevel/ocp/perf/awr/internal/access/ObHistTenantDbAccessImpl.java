/*
 * Gives access to tenant history, and its entity and repository types come from the sql.diag
 * package. Lookups and bulk saves are forwarded directly to that repository.
 */
package com.veldevel.ocp.perf.awr.internal.access;

import com.veldevel.ocp.perf.awr.access.ObHistTenantAccess;
import com.veldevel.ocp.perf.sql.diag.entity.ObHistTenantEntity;
import com.veldevel.ocp.perf.sql.diag.monitordb.repository.ObHistTenantRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ObHistTenantDbAccessImpl implements ObHistTenantAccess {
    /**
     * This field is private, unlike the repository and mapper fields of the other classes here,
     * and field injection still sets it.
     */
    @Autowired
    private ObHistTenantRepository tenantRepository;

    /**
     * Rows match any of the snapshot ids together with the cluster id.
     */
    @Override
    public List<ObHistTenantEntity> findBySnapshotIdInAndClusterIdEquals(List<Long> snapshotIds, Long clusterId) {
        // Returns the repository's list unchanged, and a null argument is passed through without a
        // check.
        return tenantRepository.findBySnapshotIdInAndClusterIdEquals(snapshotIds, clusterId);
    }

    public void saveAll(List<ObHistTenantEntity> histTenantEntities) {
        // Saves the whole list in one repository call.
        tenantRepository.saveAll(histTenantEntities);
    }
}
