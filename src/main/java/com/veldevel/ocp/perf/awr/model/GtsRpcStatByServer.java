/*
 * One server's GTS RPC count, keyed by ip; the element type of RpcStats.gtsRpcStatByServerList.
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
public class GtsRpcStatByServer {
    private String ip;
    private Long count;
}
