/*
 * Reads a list from a task context by ContextKey, passing the key's string name to
 * Context.getList, so a missing key yields an empty list.
 */
package com.veldevel.ocp.core.util;

import com.veldevel.ocp.core.task.common.Context;
import com.veldevel.ocp.core.task.common.ContextKey;

import java.util.List;

public final class ContextUtils {

    private ContextUtils() {}

    public static List<String> getContextList(Context context, ContextKey key) {
        return context.getList(key.getValue());
    }
}
