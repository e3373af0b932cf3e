/*
 * A task's id, its shared Context and its status. Status starts as RUNNING and is the only field
 * that changes; it is volatile so that the worker's update is seen by pollers.
 */
package com.veldevel.ocp.core.task.engine.model;

import com.veldevel.ocp.core.task.common.Context;
import com.veldevel.ocp.core.task.engine.constants.TaskState;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

@Getter
@RequiredArgsConstructor
public class TaskInstance {

    private final Long id;

    private final Context context;

    @Setter
    private volatile TaskState status = TaskState.RUNNING;
}
