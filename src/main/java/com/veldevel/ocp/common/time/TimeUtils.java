package com.veldevel.ocp.common.time;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;

public final class TimeUtils {

    private TimeUtils() {}

    /**
     * Microseconds since the epoch as a UTC time.
     */
    public static OffsetDateTime usToUtc(long us) {
        // For example, 1500000 us gives 1970-01-01T00:00:01.5Z, and microseconds are kept.
        return Instant.EPOCH.plus(us, ChronoUnit.MICROS).atOffset(ZoneOffset.UTC);
    }
}
