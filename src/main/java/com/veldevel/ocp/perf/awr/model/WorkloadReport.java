package com.veldevel.ocp.perf.awr.model;

import java.util.List;

import lombok.Data;

/**
 * The data of a rendered workload report page: {"description":{...},"rowLockStatList":[...],"rpcStats":{...}}.
 */
@Data
public class WorkloadReport {
    /**
     * Renaming a field renames its key in the page data.
     */
    public WorkloadReportDescription description;
    public List<RowLockStat> rowLockStatList;
    public RpcStats rpcStats;
}
