/*
 * Task lifecycle as ManagedTaskHandle uses it: SCHEDULED, then RUNNING, ending as COMPLETED,
 * FAILED or CANCELLED.
 */
package cn.dalrenia.template.core.scheduler;

public enum TaskState {
    SCHEDULED,
    RUNNING,
    COMPLETED,
    CANCELLED,
    FAILED
}
