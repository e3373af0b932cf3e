/*
 * Starts the shared application context and checks its wiring. The three perf services must exist
 * and the ReportorItem beans must be exactly RowLockReportor and RpcReportor. There must also be
 * 15 beans from the awr internal access package and 18 rollover policies.
 */
package com.veldevel.ocp;

import static org.assertj.core.api.Assertions.assertThat;

import com.veldevel.ocp.perf.awr.AwrDebugService;
import com.veldevel.ocp.perf.awr.ObPerfService;
import com.veldevel.ocp.perf.awr.internal.ObWorkloadReportServiceImpl;
import com.veldevel.ocp.perf.awr.internal.operator.ReportorItem;
import com.veldevel.ocp.service.partition.policy.NaturalTimePartitionRolloverPolicy;

import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

class OcpApplicationTest extends PerfTestBase {

    @Autowired
    private ApplicationContext context;

    @Test
    void contextHoldsTheServicesReportorsAccessesAndPolicies() {
        assertThat(context.getBean(ObPerfService.class)).isNotNull();
        assertThat(context.getBean(AwrDebugService.class)).isNotNull();
        assertThat(context.getBean(ObWorkloadReportServiceImpl.class)).isNotNull();
        // Fails on any extra bean name as well as on a missing one.
        assertThat(context.getBeansOfType(ReportorItem.class)).containsOnlyKeys("RowLockReportor", "RpcReportor");
        // Counts definitions whose resolved type is in that package or a subpackage; getType may
        // return null, and the filter drops those.
        long accesses = Arrays.stream(context.getBeanDefinitionNames())
                .map(context::getType)
                .filter(type -> type != null && type.getName().startsWith("com.veldevel.ocp.perf.awr.internal.access."))
                .count();
        assertThat(accesses).isEqualTo(15);
        assertThat(context.getBeansOfType(NaturalTimePartitionRolloverPolicy.class)).hasSize(18);
    }
}
