/*
 * Immutable pair of instants bounding a time range, each set once in the constructor.
 */
package com.veldevel.ocp.common.time;

import java.time.Instant;

public class Interval {

    public final Instant start;

    public final Instant end;

    public Interval(Instant start, Instant end) {
        this.start = start;
        this.end = end;
    }
}
