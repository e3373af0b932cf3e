/*
 * One diagnosis call that both starts a task and, given that task's id, reports its progress.
 */
package com.veldevel.ocp.perf.awr;

import com.veldevel.ocp.perf.awr.model.DiagnosisParam;
import com.veldevel.ocp.perf.awr.model.DiagnosisResult;

public interface ObPerfService {

    DiagnosisResult diagnosis(DiagnosisParam param);
}
