/*
 * Checks that the task manager runs a submitted list of subtasks in order in the background. The
 * task ends SUCCESSFUL when every subtask completes, and FAILED, after a cancel, when one outlives
 * its timeout. The fake subtasks count runs and cancels in shared counters.
 */
package com.veldevel.ocp.core.task.engine.manager;

import static org.assertj.core.api.Assertions.assertThat;

import com.veldevel.ocp.core.task.common.Context;
import com.veldevel.ocp.core.task.engine.constants.TaskState;
import com.veldevel.ocp.core.task.engine.model.TaskInstance;
import com.veldevel.ocp.core.task.runtime.Subtask;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class TaskInstanceManagerTest {

    private final TaskInstanceManager manager = new TaskInstanceManager();

    private final AtomicInteger runs = new AtomicInteger();

    private final AtomicInteger cancels = new AtomicInteger();

    /**
     * Builds a subtask that sleeps for the given milliseconds. Its timeout of 1 is outlived by a
     * 3000 ms sleep but not by a 0 ms one.
     */
    private Subtask subtask(long sleepMillis) {
        return new Subtask() {
            public String getName() {
                return "sleep " + sleepMillis;
            }

            public int getDefaultTimeout() {
                return 1;
            }

            public void cancel() {
                cancels.incrementAndGet();
            }

            public Context run(Context c) {
                runs.incrementAndGet();
                try {
                    Thread.sleep(sleepMillis);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return c;
            }

            public Context rollback(Context c) {
                return c;
            }
        };
    }

    /**
     * Polls at most 50 times, 100 ms apart, and may still return RUNNING if the task has not ended
     * by then.
     */
    private TaskState finalState(TaskInstance task) throws InterruptedException {
        for (int i = 0; i < 50 && task.getStatus() == TaskState.RUNNING; i++) {
            Thread.sleep(100);
        }
        return task.getStatus();
    }

    @Test
    void subtasksRunInOrderUntilOneOutlivesItsTimeout() throws Exception {
        TaskInstance done = manager.submit(new Context(), List.of(subtask(0), subtask(0)));
        // The task is still RUNNING right after submit, so submit returns before the subtasks end.
        assertThat(manager.getTaskInstance(done.getId()).getStatus()).isEqualTo(TaskState.RUNNING);
        assertThat(finalState(done)).isEqualTo(TaskState.SUCCESSFUL);
        assertThat(runs).hasValue(2);

        TaskInstance late = manager.submit(new Context(), List.of(subtask(3000), subtask(0)));
        assertThat(finalState(late)).isEqualTo(TaskState.FAILED);
        // Only the late subtask is cancelled, and the subtask after it never runs, so runs moves
        // from 2 to just 3.
        assertThat(cancels).hasValue(1);
        assertThat(runs).hasValue(3);
    }
}
