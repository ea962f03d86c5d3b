// Stand-in for the Alibaba network SDK (anet/anetwork, not served by any registry), written from the calls
// in src/main/java/anetwork/channel/task: the task executor. a(Runnable, int) runs on a worker pool
// (the priority is not used), a(Runnable, long, TimeUnit) schedules, b(Runnable) drops a task not yet started.
package anet.channel.a;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class c {
    private static final ThreadFactory DAEMON = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "anet-worker");
            t.setDaemon(true);
            return t;
        }
    };
    private static final ThreadPoolExecutor WORKERS = new ThreadPoolExecutor(
            4, 4, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), DAEMON);
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(DAEMON);

    static {
        WORKERS.allowCoreThreadTimeOut(true);
    }

    private c() {
    }

    public static void a(Runnable task, int priority) {
        WORKERS.execute(task);
    }

    public static Future<?> a(Runnable task, long delay, TimeUnit unit) {
        return TIMER.schedule(task, delay, unit);
    }

    public static void b(Runnable task) {
        WORKERS.remove(task);
    }
}
