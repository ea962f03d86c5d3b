/*
 * Runnable that passes the worker currently stored in the held task's context to
 * anet.channel.a.c.b.
 */
package anetwork.channel.task;

final class CancelRunnable implements Runnable {
    final TaskHolder holder;

    CancelRunnable(TaskHolder taskHolder) {
        this.holder = taskHolder;
    }

    @Override
    public final void run() {
        anet.channel.a.c.b(this.holder.task.context.worker);
    }
}
