/*
 * Runnable that begins a task's interceptor processing: it builds the first Chain link from the
 * context's request and callback, then invokes that link with the same two values.
 */
package anetwork.channel.task;

final class StartRunnable implements Runnable {
    final UnifiedRequestTask task;

    StartRunnable(UnifiedRequestTask unifiedTask) {
        this.task = unifiedTask;
    }

    @Override
    public final void run() {
        // Start the interceptor chain with the first interceptor (index 0).
        anetwork.channel.i.b.a_2 chain = this.task.new Chain(0, this.task.context.request.a(), this.task.context.callback);
        chain.a(this.task.context.request.a(), this.task.context.callback);
    }
}
