/*
 * Outcome of one diagnosis. It repeats the clusterId, tenantId, taskId and snapshot range of a
 * DiagnosisParam and bundles the result type with a WorkloadReport and three SQL lists. Lombok
 * gives it a builder and both constructors.
 */
package com.veldevel.ocp.perf.awr.model;

import com.veldevel.ocp.perf.sql.diag.model.DiagnosisResultType;
import com.veldevel.ocp.perf.sql.diag.model.SqlDiagnosisAggregation;
import com.veldevel.ocp.perf.sql.model.SqlAuditStatSummary;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DiagnosisResult {
    private Long clusterId;
    private Long tenantId;
    private Long taskId;
    private Long startSnapshotId;
    private Long endSnapshotId;
    private DiagnosisResultType result;
    private WorkloadReport workloadReport;
    private List<SqlAuditStatSummary> slowSqlList;
    private List<SqlAuditStatSummary> topSqlList;
    private List<SqlDiagnosisAggregation> sqlDiagnosisList;
}
