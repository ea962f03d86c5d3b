// Stand-in for the Alibaba network SDK (anet/anetwork, not served by any registry), written from the calls
// in src/main/java/anetwork/channel/task: a request's result
// statistics: c = result code, d = host.
package anetwork.channel.l;

public class a_2 {
    public int c;
    public String d;
}
