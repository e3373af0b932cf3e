package com.veldevel.ocp.perf.ash.utils;

import com.veldevel.ocp.common.json.JsonUtils;

public final class WorkloadUtils {

    private WorkloadUtils() {}

    /**
     * One member of the report's JSON object: "key":{item as JSON}.
     */
    public static String buildReportContent(Object item, String key) {
        // Both parts are JSON-encoded, so a key a"b becomes "a\"b".
        return JsonUtils.toJson(key) + ":" + JsonUtils.toJson(item);
    }
}
