package com.veldevel.ocp.perf.awr.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * RPC totals of one packet code on one server. JSON uses the field names: from the accessors
 * getPCode and getPName Jackson would make "pcode" and "pname".
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
        setterVisibility = Visibility.NONE)
public class PcodeRpcStat {
    private String ip;
    /**
     * Fields, not accessors, are serialized, so renaming pCode or pName renames the JSON property.
     * Setters are ignored too, so reading JSON binds by field name.
     */
    private Long pCode;
    private String pName;
    private Long incomingCount;
    private Long incomingSizeByte;
    private Long outgoingCount;
    private Long outgoingSizeByte;
    private Long failoverCount;
    private Long timeoutCount;
}
