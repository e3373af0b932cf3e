package com.veldevel.ocp.perf.awr.model;

import java.util.List;

import lombok.Data;

/**
 * The RPC section of a report; a list stays null when its history table has no rows.
 */
@Data
public class RpcStats {
    /**
     * Check each list for null, not just for emptiness; a table with no rows leaves it unset.
     */
    private List<PcodeRpcStat> pcodeRpcStatList;
    private List<TotalRpcStatByTenant> totalRpcStatByTenantList;
    private List<TotalRpcStatByServer> totalRpcStatByServerList;
    private List<ClogRpcStatByTenant> clogRpcStatByTenantList;
    private List<ClogRpcStatByServer> clogRpcStatByServerList;
    private List<LocationCacheRpcStatByTenant> locationCacheRpcStatByTenantList;
    private List<LocationCacheRpcStatByServer> locationCacheRpcStatByServerList;
    private List<GtsRpcStatByTenant> gtsRpcStatByTenantList;
    private List<GtsRpcStatByServer> gtsRpcStatByServerList;
}
