/*
 * Marks the report whose id is stored under REPORT_ID as SUCCESSFUL in the report table, with a
 * fixed default timeout of 60.
 */
package com.veldevel.ocp.perf.awr.internal.task;

import com.veldevel.ocp.core.constant.performance.ReportStatus;
import com.veldevel.ocp.core.task.common.Context;
import com.veldevel.ocp.core.task.common.ContextKey;
import com.veldevel.ocp.core.task.runtime.Subtask;
import com.veldevel.ocp.core.util.BeanUtils;
import com.veldevel.ocp.perf.awr.metadb.dao.ObWorkloadReportMapper;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class UpdateReportStatusTask implements Subtask {

    @Override
    public String getName() {
        return "Update report status";
    }

    @Override
    public int getDefaultTimeout() {
        return 60;
    }

    @Override
    public void cancel() {

    }

    @Override
    public Context run(Context c) {
        long reportId = Long.parseLong(c.get(ContextKey.REPORT_ID));
        // No check is made here; reaching run is enough to set SUCCESSFUL.
        ReportStatus status = ReportStatus.SUCCESSFUL;
        ObWorkloadReportMapper reportMapper = BeanUtils.getBean(ObWorkloadReportMapper.class);
        reportMapper.updateReportStatus(reportId, status);
        log.info("Update report status success: {}", status);
        return c;
    }

    @Override
    public Context rollback(Context c) {
        return c;
    }
}
