package com.veldevel.ocp.perf.awr.entity;

import lombok.Data;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * RPC traffic of one tenant on one server in one snapshot.
 */
@Data
@Entity
@Table(name = "ob_hist_rpc")
public class ObHistRpcEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long clusterId;
    private Long obClusterId;
    private String clusterName;
    private Long snapshotId;
    private Long endIntervalTime;
    private Long obTenantId;
    private String ip;
    private Long incomingCount;
    private Long incomingSizeByte;
    private Long outgoingCount;
    private Long outgoingSizeByte;
    private Long outgoingFailCount;
    private Long netDelayTimeUs;

    /**
     * Incoming plus outgoing bytes, a null size counting as zero; not a column.
     */
    public long getTotalSize() {
        // A null on either side counts as 0, so two null sizes give 0 rather than null.
        return (incomingSizeByte == null ? 0 : incomingSizeByte) + (outgoingSizeByte == null ? 0 : outgoingSizeByte);
    }
}
