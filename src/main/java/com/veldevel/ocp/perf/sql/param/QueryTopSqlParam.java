package com.veldevel.ocp.perf.sql.param;

import java.time.OffsetDateTime;

import lombok.Builder;
import lombok.Getter;

/**
 * clusterId and tenantId are metadb ids; the window is (startTime, endTime]. sqlTextLength, when
 * set, cuts each SQL text to that many characters.
 */
@Getter
@Builder(builderClassName = "Builder")
public class QueryTopSqlParam {
    private Long clusterId;
    private Long tenantId;
    private OffsetDateTime startTime;
    private OffsetDateTime endTime;
    /**
     * Null returns every SQL of the window; the database applies it after ordering.
     */
    private Long limit;
    private Integer sqlTextLength;
}
