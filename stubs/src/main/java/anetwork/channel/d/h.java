// Stand-in for the Alibaba network SDK (anet/anetwork, not served by any registry), written from the calls
// in src/main/java/anetwork/channel/task: the cache lookup.
// No cache is installed, so there is none for any request.
package anetwork.channel.d;

import java.util.Map;

public final class h {
    private h() {
    }

    public static a_2 a(String url, Map<String, String> headers) {
        return null;
    }
}
