// Stand-in for the Alibaba network SDK (anet/anetwork, not served by any registry), written from the calls
// in src/main/java/anetwork/channel/task: the statistics monitor.
// Statistics are not reported; commitStat does nothing.
package anet.channel.appmonitor;

import anet.channel.statist.ExceptionStatistic;
import anet.channel.statist.RequestStatistic;

public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private a_2() {
    }

    public static a_2 a() {
        return INSTANCE;
    }

    public void commitStat(RequestStatistic stat) {
    }

    public void commitStat(ExceptionStatistic stat) {
    }
}
