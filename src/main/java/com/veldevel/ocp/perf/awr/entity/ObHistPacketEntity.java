/*
 * JPA mapping of ob_hist_packet rows, with two derived views that are not stored: a byte total and
 * a grouping key.
 */
package com.veldevel.ocp.perf.awr.entity;

import lombok.Data;
import lombok.Value;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * RPC traffic of one packet code on one server in one snapshot.
 */
@Data
@Entity
@Table(name = "ob_hist_packet")
public class ObHistPacketEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long clusterId;
    private Long obClusterId;
    private String clusterName;
    private Long snapshotId;
    private Long endIntervalTime;
    private String ip;
    private Long packetCode;
    private String packetName;
    private Long incomingCount;
    private Long incomingSizeByte;
    private Long outgoingCount;
    private Long outgoingSizeByte;
    private Long outgoingFailCount;
    private Long outgoingTimeoutCount;

    /**
     * Incoming plus outgoing bytes, a null size counting as zero; not a column.
     */
    public long getTotalSize() {
        // Each side is checked for null before unboxing, e.g. incoming 100 and outgoing null give
        // 100; a sum above Long.MAX_VALUE wraps negative, as long addition does.
        return (incomingSizeByte == null ? 0 : incomingSizeByte) + (outgoingSizeByte == null ? 0 : outgoingSizeByte);
    }

    /**
     * The key leaves out snapshotId, so rows of different snapshots with the same ip, packetCode
     * and packetName give equal keys.
     */
    public GroupByServerKey getGroupByServerKey() {
        return new GroupByServerKey(ip, packetCode, packetName);
    }

    @Value
    public static class GroupByServerKey {
        String ip;
        Long packetCode;
        String packetName;
    }
}
