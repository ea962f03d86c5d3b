/*
 * Mutable per-request state shared by the task, its chain links and its timeout and cancel
 * runnables: cancel flag, current callback, timeout future, response and running worker.
 */
package anetwork.channel.task;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

final class TaskContext {
    /**
     * Whichever of cancel() or the timeout flips this first with compareAndSet reports the
     * outcome; the other then does nothing.
     */
    public volatile AtomicBoolean canceled = new AtomicBoolean();
    public anetwork.channel.i.a_2 callback;
    public final String tag;
    public volatile Future timeoutFuture = null;
    public final anetwork.channel.entity.i request;
    public volatile anetwork.channel.l.a_2 response = new anetwork.channel.l.a_2();
    public volatile TaskWorker worker = null;

    public TaskContext(anetwork.channel.entity.i request, anetwork.channel.i.a_2 cb) {
        this.request = request;
        this.tag = request.f();
        this.callback = cb;
        this.response.d = request.j().b();
    }

    public final void cancelTimeout() {
        // The local copy keeps the null check and the cancel on one reference.
        Future timeoutFuture = this.timeoutFuture;
        if (timeoutFuture != null) {
            timeoutFuture.cancel(true);
            this.timeoutFuture = null;
        }
    }

    public final void cancelWorker() {
        if (this.worker != null) {
            this.worker.cancel();
            this.worker = null;
        }
    }
}
