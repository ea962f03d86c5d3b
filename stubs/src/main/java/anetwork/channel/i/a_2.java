// Stand-in for the Alibaba network SDK (anet/anetwork, not served by any registry), written from the calls
// in src/main/java/anetwork/channel/task: the callback that
// receives the finish event of a request.
package anetwork.channel.i;

public interface a_2 {
    void a(anetwork.channel.aidl.a_2 event);
}
