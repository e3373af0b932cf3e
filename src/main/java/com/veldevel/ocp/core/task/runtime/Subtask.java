package com.veldevel.ocp.core.task.runtime;

import com.veldevel.ocp.core.task.common.Context;

/**
 * One step of a task; the task engine runs the steps in order, each within its default timeout.
 */
public interface Subtask {

    String getName();

    /**
     * Seconds that one run may take.
     */
    int getDefaultTimeout();

    /**
     * The engine calls this on timeout, while run may still be executing on another thread.
     */
    void cancel();

    Context run(Context c);

    Context rollback(Context c);

    /**
     * By default a retry is just another run on the same context.
     */
    default Context retry(Context c) {
        return run(c);
    }
}
