package com.veldevel.ocp.perf.sql.diag.param;

import java.time.OffsetDateTime;

import lombok.Builder;
import lombok.Getter;

/**
 * clusterId and tenantId are metadb ids; the window is (startTime, endTime].
 */
@Getter
@Builder
public class QueryDiagnosisParam {
    /**
     * Checked by TenantWindow.of: a tenant outside the cluster throws IllegalArgumentException.
     */
    private Long clusterId;
    private Long tenantId;
    private OffsetDateTime startTime;
    private OffsetDateTime endTime;
}
