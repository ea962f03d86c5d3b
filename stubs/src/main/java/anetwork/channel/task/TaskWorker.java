// Stand-in for the Alibaba network SDK (anetwork.channel.task, not served by any registry): a same-package
// class that the files in src/main/java/anetwork/channel/task call but which the project does not include.
// The worker a task runs on the executor (anet.channel.a.c) and can cancel.
package anetwork.channel.task;

interface TaskWorker extends Runnable {
    void cancel();
}
