package com.veldevel.ocp.perf.awr.model;

import lombok.Data;

/**
 * Without taskId a diagnosis is started; with taskId the started one is polled.
 */
@Data
public class DiagnosisParam {
    public Long taskId;
    public Long clusterId;
    public Long tenantId;
    public Long startSnapshotId;
    public Long endSnapshotId;
    public Long slowSqlLimit;
    public Long topSqlLimit;
    public Integer sqlTextLength;
}
