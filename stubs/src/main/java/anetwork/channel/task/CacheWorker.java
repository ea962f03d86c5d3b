// Stand-in for the Alibaba network SDK (anetwork.channel.task, not served by any registry): a same-package
// class that the files in src/main/java/anetwork/channel/task call but which the project does not include.
// The worker chosen when a cache was found (UnifiedRequestTask:41). This stand-in has no cache
// (anetwork.channel.d.h.a returns null), so it does no work; the task's timeout then ends the request.
package anetwork.channel.task;

final class CacheWorker implements TaskWorker {
    final TaskContext context;
    final anetwork.channel.d.a_2 cache;
    volatile boolean cancelled;

    CacheWorker(TaskContext context, anetwork.channel.d.a_2 cache) {
        this.context = context;
        this.cache = cache;
    }

    @Override
    public void run() {
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
