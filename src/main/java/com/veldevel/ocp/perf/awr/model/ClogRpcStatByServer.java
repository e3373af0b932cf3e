package com.veldevel.ocp.perf.awr.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * getCount counts all clog RPCs; totalTimeUs is the time of the successful ones.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ClogRpcStatByServer {
    private String ip;
    private Long getCount;
    /**
     * At most getCount; the mean successful time is totalTimeUs divided by this, not by getCount.
     */
    private Long successGetCount;
    private Long totalTimeUs;
}
