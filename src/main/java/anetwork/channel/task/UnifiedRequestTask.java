/*
 * Runs one request asynchronously: start() hands off a StartRunnable, which walks the registered
 * interceptors through Chain links, each interceptor receiving the next link. After the last
 * interceptor, the final request and callback go into the shared TaskContext, and a cache or
 * network worker and a timeout are both scheduled. cancel() and TimeoutRunnable race on the
 * context's canceled flag, so only one reports a failure.
 */
package anetwork.channel.task;

import anet.channel.statist.ExceptionStatistic;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

final class UnifiedRequestTask {
    TaskContext context;

    /**
     * One pipeline link; index is the position of the interceptor this link invokes next.
     */
    final class Chain implements anetwork.channel.i.b.a_2 {
        private anetwork.channel.i.a_2 callback = null;
        private anet.channel.request.d request = null;
        private int index = 0;

        Chain(int index, anet.channel.request.d request, anetwork.channel.i.a_2 callback) {
            this.index = index;
            this.request = request;
            this.callback = callback;
        }

        @Override
        public final anet.channel.request.d a() {
            return this.request;
        }

        @Override
        public final Future a(anet.channel.request.d request, anetwork.channel.i.a_2 callback) {
            // Once the task is canceled or timed out, the pipeline stops and no worker or timeout
            // is scheduled.
            if (UnifiedRequestTask.this.context.canceled.get()) {
                anet.channel.util.a_2.b("anet.UnifiedRequestTask", "request canneled or timeout in processing interceptor", request.n());
                return null;
            } else if (this.index < anetwork.channel.i.c.a()) {
                // Example: with two interceptors that each proceed, link 0 calls interceptor 0
                // with link 1, link 1 calls interceptor 1 with link 2, and link 2 takes the final
                // branch.
                return anetwork.channel.i.c.a(this.index).a(new Chain(this.index + 1, request, callback));
            } else {
                // Interceptors may have replaced the request or callback, so the versions reaching
                // the end are written back before the worker reads the context.
                UnifiedRequestTask.this.context.request.a(request);
                UnifiedRequestTask.this.context.callback = callback;
                anetwork.channel.d.a_2 cache = null;
                // The cache is consulted only if the flag check passes and the request does not
                // send Cache-Control: no-cache.
                if (anetwork.channel.e.b.f() && !"no-cache".equals(request.h().get("Cache-Control"))) {
                    cache = anetwork.channel.d.h.a(UnifiedRequestTask.this.context.request.k(), UnifiedRequestTask.this.context.request.l());
                }
                UnifiedRequestTask.this.context.worker = cache != null ? new CacheWorker(UnifiedRequestTask.this.context, cache) : new NetworkWorker(UnifiedRequestTask.this.context, null, null);
                anet.channel.a.c.a(UnifiedRequestTask.this.context.worker, 0);
                // The future is kept so that cancel() can drop the pending timeout.
                UnifiedRequestTask.this.context.timeoutFuture = anet.channel.a.c.a(new TimeoutRunnable(UnifiedRequestTask.this), UnifiedRequestTask.this.context.request.e(), TimeUnit.MILLISECONDS);
                return null;
            }
        }

        @Override
        public final anetwork.channel.i.a_2 b() {
            return this.callback;
        }
    }

    public UnifiedRequestTask(anetwork.channel.entity.i request, anetwork.channel.entity.e callback) {
        callback.a(request.f());
        this.context = new TaskContext(request, callback);
        this.context.request.b().r = System.currentTimeMillis();
    }

    public final Future start() {
        if (anet.channel.util.a_2.a(2)) {
            anet.channel.util.a_2.b("anet.UnifiedRequestTask", "request", this.context.tag, "Url", this.context.request.k());
        }
        anet.channel.a.c.a(new StartRunnable(this), 0);
        return new TaskFuture(this);
    }

    final void cancel() {
        if (this.context.canceled.compareAndSet(false, true)) {
            if (anet.channel.util.a_2.a(2)) {
                anet.channel.util.a_2.b("anet.UnifiedRequestTask", "task cancelled", this.context.tag);
            }
            this.context.cancelWorker();
            // Unlike the timeout path, cancel also drops the scheduled timeout and reports -204
            // instead of -202.
            this.context.cancelTimeout();
            this.context.response.c = -204;
            this.context.callback.a(new anetwork.channel.aidl.a_2(-204, null, this.context.response));
            anet.channel.appmonitor.a_2.a().commitStat(new ExceptionStatistic(-204, null, this.context.request.b(), null));
        }
    }
}
