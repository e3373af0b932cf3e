/*
 * One server's location cache renew counts, keyed by ip; the element type of
 * RpcStats.locationCacheRpcStatByServerList.
 */
package com.veldevel.ocp.perf.awr.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class LocationCacheRpcStatByServer {
    private String ip;
    private Long totalRenewCount;
    private Long rpcRenewCount;
    private Long rpcRenewFailCount;
}
