// Stand-in for the Alibaba network SDK (anetwork.channel.task, not served by any registry): a same-package
// class that the files in src/main/java/anetwork/channel/task call but which the project does not include.
// The Future returned by UnifiedRequestTask.start(): cancel() cancels the task. It carries no response.
package anetwork.channel.task;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

final class TaskFuture implements Future<Object> {
    private final UnifiedRequestTask task;

    TaskFuture(UnifiedRequestTask task) {
        this.task = task;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        boolean wasCancelled = task.context.canceled.get();
        task.cancel();
        return !wasCancelled;
    }

    @Override
    public boolean isCancelled() {
        return task.context.canceled.get();
    }

    @Override
    public boolean isDone() {
        return task.context.canceled.get();
    }

    @Override
    public Object get() {
        return null;
    }

    @Override
    public Object get(long timeout, TimeUnit unit) {
        return null;
    }
}
