// Stand-in for the Alibaba network SDK (anet/anetwork, not served by any registry), written from the calls
// in src/main/java/anetwork/channel/task: the callback wrapper
// handed to a task; a(String) = the request's sequence id.
package anetwork.channel.entity;

public interface e extends anetwork.channel.i.a_2 {
    void a(String seq);
}
