// Stand-in for the Alibaba network SDK (anet/anetwork, not served by any registry), written from the calls
// in src/main/java/anetwork/channel/task: a request: n() = its
// sequence id, h() = its headers.
package anet.channel.request;

import java.util.Map;

public interface d {
    String n();

    Map<String, String> h();
}
