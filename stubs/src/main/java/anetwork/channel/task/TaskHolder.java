// Stand-in for the Alibaba network SDK (anetwork.channel.task, not served by any registry): a same-package
// class that the files in src/main/java/anetwork/channel/task call but which the project does not include.
// Holds the task whose worker CancelRunnable removes from the executor.
package anetwork.channel.task;

final class TaskHolder {
    final UnifiedRequestTask task;

    TaskHolder(UnifiedRequestTask task) {
        this.task = task;
    }
}
