/*
 * Runs when a request's deadline passes: if the task was not already canceled or timed out, it
 * stops the worker, reports code -202 with the current response to the callback, and commits both
 * the request statistic and an exception statistic.
 */
package anetwork.channel.task;

import anet.channel.statist.ExceptionStatistic;
import anet.channel.statist.RequestStatistic;

final class TimeoutRunnable implements Runnable {
    final UnifiedRequestTask task;

    TimeoutRunnable(UnifiedRequestTask unifiedTask) {
        this.task = unifiedTask;
    }

    @Override
    public final void run() {
        // Setting the shared flag here turns a later cancel() into a no-op and makes remaining
        // Chain links stop.
        if (this.task.context.canceled.compareAndSet(false, true)) {
            anet.channel.util.a_2.d("anet.UnifiedRequestTask", "task time out", this.task.context.tag);
            this.task.context.cancelWorker();
            this.task.context.response.c = -202;
            this.task.context.callback.a(new anetwork.channel.aidl.a_2(-202, null, this.task.context.response));
            RequestStatistic statistic = this.task.context.request.b();
            statistic.m = -202;
            statistic.n = anet.channel.util.d.a(-202);
            anet.channel.appmonitor.a_2.a().commitStat(statistic);
            anet.channel.appmonitor.a_2.a().commitStat(new ExceptionStatistic(-202, null, statistic, null));
        }
    }
}
