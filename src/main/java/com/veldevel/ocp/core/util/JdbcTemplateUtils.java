package com.veldevel.ocp.core.util;

import java.sql.Statement;
import java.util.Arrays;

public final class JdbcTemplateUtils {

    private JdbcTemplateUtils() {}

    /**
     * Rows that a batch inserted; a slot the driver reports as SUCCESS_NO_INFO counts as one.
     */
    public static int batchInsertAffectRows(int[] result) {
        // For example, [1, -2, 3] gives 5, counting SUCCESS_NO_INFO (-2) as one row.
        return Arrays.stream(result).map(n -> n == Statement.SUCCESS_NO_INFO ? 1 : n).sum();
    }
}
