/*
 * Runs each task as an ordered list of subtasks on a shared cached thread pool. Every submitted
 * instance stays in an in-memory map, so callers can look it up by id and poll its status. submit
 * assigns an increasing id, registers the instance and hands a driver to the pool. The driver
 * submits each subtask to the same pool and waits for it, up to its timeout, before it starts the
 * next. All subtasks share the instance's Context, which is how earlier steps pass values to later
 * ones.
 */
package com.veldevel.ocp.core.task.engine.manager;

import com.veldevel.ocp.core.task.common.Context;
import com.veldevel.ocp.core.task.engine.constants.TaskState;
import com.veldevel.ocp.core.task.engine.model.TaskInstance;
import com.veldevel.ocp.core.task.runtime.Subtask;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

import jakarta.annotation.PreDestroy;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * Keeps task instances in memory and runs each one's subtasks in order in the background.
 */
@Slf4j
@Component
public class TaskInstanceManager {

    private final Map<Long, TaskInstance> instances = new ConcurrentHashMap<>();

    /**
     * The first id handed out is 1.
     */
    private final AtomicLong ids = new AtomicLong();

    /**
     * The pool grows on demand; a running task holds two threads at once, one for the driver and
     * one for the subtask it waits on.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Null for an id that was never submitted.
     */
    public TaskInstance getTaskInstance(Long id) {
        return instances.get(id);
    }

    /**
     * The task is RUNNING from here on. A subtask that throws or outlives its default timeout
     * makes it FAILED and stops the rest; when every subtask is done it is SUCCESSFUL.
     */
    public TaskInstance submit(Context context, List<Subtask> subtasks) {
        TaskInstance instance = new TaskInstance(ids.incrementAndGet(), context);
        // Registered before execution starts, so a caller can poll the returned id at once.
        instances.put(instance.getId(), instance);
        // Status stays RUNNING until runAll returns; the field is volatile, so pollers on other
        // threads see the final state.
        executor.execute(() -> instance.setStatus(runAll(instance, subtasks)));
        return instance;
    }

    @PreDestroy
    void shutdown() {
        // Interrupts running drivers and subtasks when the Spring context shuts down.
        executor.shutdownNow();
    }

    private TaskState runAll(TaskInstance instance, List<Subtask> subtasks) {
        for (Subtask subtask : subtasks) {
            Future<?> future = executor.submit(() -> subtask.run(instance.getContext()));
            try {
                // Timeout is in seconds; a value of 0 gives up at once unless the subtask has
                // already finished.
                future.get(subtask.getDefaultTimeout(), TimeUnit.SECONDS);
            } catch (TimeoutException e) {
                log.warn("Subtask {} of task {} timed out", subtask.getName(), instance.getId());
                // The subtask's own cancel runs first, then its thread is interrupted; the
                // remaining subtasks never start.
                subtask.cancel();
                future.cancel(true);
                return TaskState.FAILED;
            } catch (Exception e) {
                log.warn("Subtask {} of task {} failed", subtask.getName(), instance.getId(), e);
                return TaskState.FAILED;
            }
        }
        // Also reached at once for an empty subtask list, so such a task succeeds immediately.
        return TaskState.SUCCESSFUL;
    }
}
