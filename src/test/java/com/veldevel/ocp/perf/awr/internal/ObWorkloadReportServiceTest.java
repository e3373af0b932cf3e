/*
 * Tests the report generation task over snapshots 1 to 3. The task stores the page and records
 * status and size in the report table, and the stored data reads back as per-tenant and per-server
 * sums of the history rows. clusterWithHistory fills each history table with values scaled by
 * snapshot, tenant and server, so every expected total can be worked out by hand. Two tests break
 * one item or the store to check how the report and the task end.
 */
package com.veldevel.ocp.perf.awr.internal;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doThrow;

import com.veldevel.ocp.PerfTestBase;
import com.veldevel.ocp.common.time.TimeUtils;
import com.veldevel.ocp.core.task.engine.constants.TaskState;
import com.veldevel.ocp.perf.awr.model.RowLockStat;
import com.veldevel.ocp.perf.awr.model.RpcStats;
import com.veldevel.ocp.perf.awr.model.WorkloadReport;
import com.veldevel.ocp.perf.awr.model.WorkloadReportDescription;

import java.io.IOException;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class ObWorkloadReportServiceTest extends PerfTestBase {

    private static final String IP1 = "ip1:2882";
    private static final String IP2 = "ip2:2882";

    @Autowired
    private ObWorkloadReportServiceImpl workloadReportService;

    @Autowired
    private AwrDebugServiceImpl awrDebugService;

    /**
     * Snapshots 1 to 3; tenant factor f (1, 2) and server factor k (1 for IP1, 10 for IP2), so a
     * report of snapshots 2 and 3 sums s * f * k over s = 2, 3 to 5 * f * k.
     */
    private Cluster clusterWithHistory() {
        Cluster c = cluster();
        snapshots(c, 1, 2, 3);
        // Snapshot 1 rows are inserted but fall at the window start, so the sums only take
        // snapshots 2 and 3.
        for (long s = 1; s <= 3; s++) {
            for (long f = 1; f <= 2; f++) {
                long tenant = f == 1 ? OB_TENANT_1 : OB_TENANT_2;
                hist(c, "ob_hist_row_lock", s, "ob_tenant_id, success_count, fail_count, wait_time, timeout_count",
                        tenant, 10 * s * f, s * f, 100 * s * f, f);
                for (long k : new long[] {1, 10}) {
                    String ip = k == 1 ? IP1 : IP2;
                    long v = s * f * k;
                    hist(c, "ob_hist_rpc", s, "ob_tenant_id, ip, incoming_count, incoming_size_byte, outgoing_count, "
                            + "outgoing_size_byte, outgoing_fail_count, net_delay_time_us", tenant, ip, v, v, v, v, v, v);
                    hist(c, "ob_hist_clog", s, "ob_tenant_id, ip, rpc_count, rpc_success_count, rpc_success_time_us",
                            tenant, ip, v, v, v);
                    hist(c, "ob_hist_location_cache", s, "ob_tenant_id, ip, renew_count, rpc_renew_count, "
                            + "rpc_renew_fail_count", tenant, ip, v, v, v);
                    hist(c, "ob_hist_gts", s, "ob_tenant_id, ip, rpc_count", tenant, ip, v);
                }
            }
            // Packet rows are per server only: one OB_PING row on IP1 with count s, so the report
            // sums 2 + 3 = 5.
            hist(c, "ob_hist_packet", s, "ip, packet_code, packet_name, incoming_count, incoming_size_byte, "
                    + "outgoing_count, outgoing_size_byte, outgoing_fail_count, outgoing_timeout_count",
                    IP1, 1L, "OB_PING", s, s, s, s, s, s);
        }
        return c;
    }

    private WorkloadReportDescription generate(Cluster c) throws InterruptedException {
        // Names the report r and waits for its task without checking how it ended, so each caller
        // asserts the outcome.
        WorkloadReportDescription description = workloadReportService.generateReport(c.id(), "r", 1L, 3L);
        waitForTask(description.getTaskInstanceId());
        return description;
    }

    private String reportStatus(WorkloadReportDescription description) {
        // Reads the report row's status column as text, such as SUCCESSFUL or FAILED.
        return meta.queryForObject("SELECT status FROM ob_workload_report WHERE id = ?", String.class,
                description.getReportId());
    }

    @Test
    void generateReportStoresThePageAndReadsItBack() throws Exception {
        Cluster c = clusterWithHistory();
        WorkloadReportDescription description = generate(c);

        assertThat(taskInstanceManager.getTaskInstance(description.getTaskInstanceId()).getStatus())
                .isEqualTo(TaskState.SUCCESSFUL);
        assertThat(reportStatus(description)).isEqualTo("SUCCESSFUL");
        // The recorded report_size must equal the content length of the stored page as the service
        // serves it back.
        assertThat(meta.queryForObject("SELECT report_size FROM ob_workload_report WHERE id = ?", Long.class,
                description.getReportId()))
                .isEqualTo(workloadReportService.getWorkloadReport(c.id(), description.getReportId()).contentLength());

        WorkloadReport report = awrDebugService.getReportData(c.id(), description.getReportId());
        assertThat(report.description.getClusterName()).isEqualTo(c.name());
        assertThat(report.description.getObClusterId()).isEqualTo(c.obClusterId());
        // The report begins at end(1), the end time of the first snapshot, and ends at end(3).
        assertThat(report.description.getBeginReportTime()).isEqualTo(TimeUtils.usToUtc(end(1)));
        assertThat(report.description.getEndReportTime()).isEqualTo(TimeUtils.usToUtc(end(3)));
        // For tenant 1, the sums over snapshots 2 and 3 are success 50, fail 5, wait time 500 and
        // timeouts 2, and lock times 55 equals 50 + 5. Tenant 2 doubles each figure.
        assertThat(report.rowLockStatList)
                .extracting(RowLockStat::getObTenantId, RowLockStat::getLockTimes, RowLockStat::getWaitTimes,
                        RowLockStat::getTimeoutTimes, RowLockStat::getWaitTimeMillis)
                .containsExactlyInAnyOrder(tuple(OB_TENANT_1, 55L, 5L, 2L, 500L), tuple(OB_TENANT_2, 110L, 10L, 4L, 1000L));

        RpcStats rpc = report.rpcStats;
        // Tenant totals add both servers: 5 * (1 + 10) = 55 for tenant 1 and 110 for tenant 2,
        // listed largest first.
        assertThat(rpc.getTotalRpcStatByTenantList())
                .extracting(t -> t.getObTenantId(), t -> t.getIncomingSizeByte(), t -> t.getOutgoingCount(),
                        t -> t.getFailoverCount(), t -> t.getNetDelayUs())
                .containsExactly(tuple(OB_TENANT_2, 110L, 110L, 110L, 110L), tuple(OB_TENANT_1, 55L, 55L, 55L, 55L));
        // Server totals add both tenants: 5 * 10 * (1 + 2) = 150 for IP2 and 15 for IP1, again
        // listed largest first.
        assertThat(rpc.getTotalRpcStatByServerList())
                .extracting(s -> s.getIp(), s -> s.getIncomingCount(), s -> s.getOutgoingSizeByte())
                .containsExactly(tuple(IP2, 150L, 150L), tuple(IP1, 15L, 15L));
        assertThat(rpc.getClogRpcStatByTenantList()).extracting(t -> t.getObTenantId(), t -> t.getGetCount())
                .containsExactly(tuple(OB_TENANT_2, 110L), tuple(OB_TENANT_1, 55L));
        assertThat(rpc.getLocationCacheRpcStatByServerList()).extracting(s -> s.getIp(), s -> s.getTotalRenewCount())
                .containsExactly(tuple(IP2, 150L), tuple(IP1, 15L));
        assertThat(rpc.getGtsRpcStatByServerList()).extracting(s -> s.getIp(), s -> s.getCount())
                .containsExactly(tuple(IP2, 150L), tuple(IP1, 15L));
        assertThat(rpc.getPcodeRpcStatList()).extracting(p -> p.getPName(), p -> p.getIncomingCount())
                .containsExactly(tuple("OB_PING", 5L));
    }

    @Test
    void anItemThatThrowsIsLeftOutOfTheReport() throws Exception {
        Cluster c = clusterWithHistory();
        // a packet row without counts makes the rpc item throw when it sums them
        hist(c, "ob_hist_packet", 2, "ip, packet_code, packet_name", IP2, 2L, "OB_NULL");
        WorkloadReportDescription description = generate(c);

        assertThat(reportStatus(description)).isEqualTo("SUCCESSFUL");
        WorkloadReport report = awrDebugService.getReportData(c.id(), description.getReportId());
        // The throwing item is dropped while the report still succeeds, so the row lock list keeps
        // both tenants and rpcStats is null.
        assertThat(report.rowLockStatList).hasSize(2);
        assertThat(report.rpcStats).isNull();
    }

    @Test
    void aFailingStoreLeavesTheReportAndTheTaskFailed() throws Exception {
        Cluster c = clusterWithHistory();
        // Every store throws, so both the task and the report row must end FAILED.
        doThrow(new IllegalStateException("disk full")).when(storeReportService).storeReport(any());
        WorkloadReportDescription description = generate(c);

        assertThat(taskInstanceManager.getTaskInstance(description.getTaskInstanceId()).getStatus())
                .isEqualTo(TaskState.FAILED);
        assertThat(reportStatus(description)).isEqualTo("FAILED");
    }
}
