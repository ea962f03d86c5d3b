// Stand-in for the Alibaba network SDK (anet/anetwork, not served by any registry), written from the calls
// in src/main/java/anetwork/channel/task: the interceptor list.
// No interceptors are installed in this stand-in.
package anetwork.channel.i;

import java.util.Collections;
import java.util.List;

public final class c {
    private static final List<b> INTERCEPTORS = Collections.emptyList();

    private c() {
    }

    public static int a() {
        return INTERCEPTORS.size();
    }

    public static b a(int index) {
        return INTERCEPTORS.get(index);
    }
}
