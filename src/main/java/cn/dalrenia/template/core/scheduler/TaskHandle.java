/*
 * Resource handle for a scheduled task that can be cancelled and queried for its state.
 */
package cn.dalrenia.template.core.scheduler;

import cn.dalrenia.template.core.lifecycle.ResourceHandle;

public interface TaskHandle extends ResourceHandle {
    boolean cancel();

    TaskState state();
}
