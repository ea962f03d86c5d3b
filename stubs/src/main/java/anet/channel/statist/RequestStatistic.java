// Stand-in for the Alibaba network SDK (anet/anetwork, not served by any registry), written from the calls
// in src/main/java/anetwork/channel/task: statistics of one
// request: m = status code, n = message, r = start time (ms).
package anet.channel.statist;

public class RequestStatistic {
    public int m;
    public String n;
    public long r;
}
