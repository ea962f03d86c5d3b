// Stand-in for the Alibaba network SDK (anet/anetwork, not served by any registry), written from the calls
// in src/main/java/anetwork/channel/task: a response cache (type only).
package anetwork.channel.d;

public interface a_2 {
}
