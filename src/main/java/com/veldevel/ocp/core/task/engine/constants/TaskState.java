/*
 * Task outcomes; getValue returns the constant's name, for example "RUNNING".
 */
package com.veldevel.ocp.core.task.engine.constants;

public enum TaskState {
    RUNNING,
    SUCCESSFUL,
    FAILED;

    public String getValue() {
        return name();
    }
}
