// Stand-in for the Alibaba network SDK (anetwork.channel.task, not served by any registry): a same-package
// class that the files in src/main/java/anetwork/channel/task call but which the project does not include.
// The worker chosen when no cache applies (UnifiedRequestTask:41, called with (context, null, null)).
// This stand-in has no network layer, so it does no work; the task's timeout then ends the request.
package anetwork.channel.task;

final class NetworkWorker implements TaskWorker {
    final TaskContext context;
    final anetwork.channel.d.a_2 cache;
    final Object cacheEntry;
    volatile boolean cancelled;

    NetworkWorker(TaskContext context, anetwork.channel.d.a_2 cache, Object cacheEntry) {
        this.context = context;
        this.cache = cache;
        this.cacheEntry = cacheEntry;
    }

    @Override
    public void run() {
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
