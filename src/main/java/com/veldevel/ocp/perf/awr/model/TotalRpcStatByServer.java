/*
 * One server's RPC totals; the element type of RpcStats.totalRpcStatByServerList.
 * TotalRpcStatByTenant holds the same figures keyed by obTenantId.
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
public class TotalRpcStatByServer {
    private String ip;
    private Long incomingCount;
    private Long incomingSizeByte;
    private Long outgoingCount;
    private Long outgoingSizeByte;
    private Long failoverCount;
    private Long netDelayUs;
}
