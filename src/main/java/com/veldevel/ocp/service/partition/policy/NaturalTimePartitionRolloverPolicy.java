package com.veldevel.ocp.service.partition.policy;

import com.veldevel.ocp.common.time.Interval;
import com.veldevel.ocp.service.partition.model.DatabaseScope;

import java.time.Duration;
import java.time.ZoneOffset;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import lombok.Builder;
import lombok.Getter;

/**
 * How a time-partitioned table rolls over: one partition per natural cycle of its partition
 * column, created ahead and dropped after the retention.
 */
@Getter
@Builder
public class NaturalTimePartitionRolloverPolicy {

    /**
     * MONTHLY is the only cycle.
     */
    public enum Cycle {
        MONTHLY
    }

    private final DatabaseScope scope;
    private final Cycle cycle;
    private final ZoneOffset zoneOffset;
    private final String tableName;
    private final String partitionColumn;
    /**
     * Suppliers, so these values are read anew on each call rather than fixed when the policy is
     * built.
     */
    private final Supplier<Duration> preCreate;
    private final Supplier<Duration> retention;
    private final Supplier<List<String>> preserves;
    private final Function<Interval, String> partitionNameFormatter;
}
