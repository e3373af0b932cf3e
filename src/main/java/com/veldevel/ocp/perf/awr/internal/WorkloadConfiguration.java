/*
 * Declares one Spring bean for each history table, each a monthly partition rollover policy in the
 * Monitordb scope, partitioned on the end_interval_time column. All of them come from a single
 * private builder, so cycle, offset, pre-creation, retention, preserved names and partition naming
 * match across the tables. Only the table name and the bean name vary.
 */
package com.veldevel.ocp.perf.awr.internal;

import com.google.common.collect.Lists;
import com.veldevel.ocp.common.time.Interval;
import com.veldevel.ocp.service.partition.model.DatabaseScope;
import com.veldevel.ocp.service.partition.policy.NaturalTimePartitionRolloverPolicy;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.function.Function;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class WorkloadConfiguration {

    /**
     * The same UTC offset goes both to the policy and to the name formatter, so names are computed
     * in the zone the policy is given.
     */
    private NaturalTimePartitionRolloverPolicy build(String table) {
        ZoneOffset zoneOffset = ZoneOffset.UTC;
        // Takes the interval's start, shifts it to UTC and formats it; 'P' is a quoted literal, so
        // each name is P followed by the four-digit year and two-digit month of that start.
        Function<Interval, String> nameFormatter = ((Function<Interval, Instant>) interval -> interval.start)
                .andThen(instant -> instant.atOffset(zoneOffset))
                .andThen(offsetDateTime -> offsetDateTime.format(DateTimeFormatter.ofPattern("'P'yyyyMM")));
        // Pre-creation is 8 days and retention is 93 days, which is 30 × 3 + 3. Both are passed as
        // lambdas returning fixed values, as is the preserves list holding "DUMMY".
        return NaturalTimePartitionRolloverPolicy.builder()
                .scope(DatabaseScope.Monitordb)
                .cycle(NaturalTimePartitionRolloverPolicy.Cycle.MONTHLY)
                .zoneOffset(zoneOffset)
                .tableName(table)
                .partitionColumn("end_interval_time")
                .preCreate(() -> Duration.ofDays(8))
                .retention(() -> Duration.ofDays(30 * 3 + 3))
                .preserves(() -> Lists.newArrayList("DUMMY"))
                .partitionNameFormatter(nameFormatter)
                .build();
    }

    /**
     * Bean names are the qualifiers other beans inject by. To cover a new history table, add one
     * more method like this that calls build with the table name.
     */
    @Bean("pdForObHistSnapshot")
    public NaturalTimePartitionRolloverPolicy pdForSnapshot() {
        return build("ob_hist_snapshot");
    }

    @Bean("pdForObHistCluster")
    public NaturalTimePartitionRolloverPolicy pdForCluster() {
        return build("ob_hist_cluster");
    }

    @Bean("pdForObHistTenant")
    public NaturalTimePartitionRolloverPolicy pdForTenant() {
        return build("ob_hist_tenant");
    }

    @Bean("pdForObHistServer")
    public NaturalTimePartitionRolloverPolicy pdForServer() {
        return build("ob_hist_server");
    }

    @Bean("pdForObHistReplica")
    public NaturalTimePartitionRolloverPolicy pdForReplica() {
        return build("ob_hist_replica");
    }

    @Bean("pdForObHistSysstat")
    public NaturalTimePartitionRolloverPolicy pdForSysstat() {
        return build("ob_hist_sysstat");
    }

    @Bean("pdForObHistRowLock")
    public NaturalTimePartitionRolloverPolicy pdForRowLock() {
        return build("ob_hist_row_lock");
    }

    @Bean("pdForObHistLatch")
    public NaturalTimePartitionRolloverPolicy pdForLatch() {
        return build("ob_hist_latch");
    }

    @Bean("pdForObHistCache")
    public NaturalTimePartitionRolloverPolicy pdForCache() {
        return build("ob_hist_cache");
    }

    @Bean("pdForObHistParameter")
    public NaturalTimePartitionRolloverPolicy pdForParameter() {
        return build("ob_hist_parameter");
    }

    @Bean("pdForObHistRpc")
    public NaturalTimePartitionRolloverPolicy pdForRpc() {
        return build("ob_hist_rpc");
    }

    @Bean("pdForObHistPacket")
    public NaturalTimePartitionRolloverPolicy pdForPacket() {
        return build("ob_hist_packet");
    }

    @Bean("pdForObHistClog")
    public NaturalTimePartitionRolloverPolicy pdForClog() {
        return build("ob_hist_clog");
    }

    @Bean("pdForObHistLocationCache")
    public NaturalTimePartitionRolloverPolicy pdForLocationCache() {
        return build("ob_hist_location_cache");
    }

    @Bean("pdForObHistGts")
    public NaturalTimePartitionRolloverPolicy pdForGts() {
        return build("ob_hist_gts");
    }

    @Bean("pdForObHistSystemEvent")
    public NaturalTimePartitionRolloverPolicy pdForSystemEvent() {
        return build("ob_hist_system_event");
    }

    @Bean("pdForObHistMemory")
    public NaturalTimePartitionRolloverPolicy pdForMemory() {
        return build("ob_hist_memory");
    }

    /**
     * This is the last of the eighteen policies, for ob_hist_partition_hit; like the others, it
     * takes every setting from build.
     */
    @Bean("pdForObHistPartitionHit")
    public NaturalTimePartitionRolloverPolicy pdForPartitionHit() {
        return build("ob_hist_partition_hit");
    }

}
