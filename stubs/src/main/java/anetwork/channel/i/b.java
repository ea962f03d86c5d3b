// Stand-in for the Alibaba network SDK (anet/anetwork, not served by any registry), written from the calls
// in src/main/java/anetwork/channel/task: an interceptor, and
// (nested a_2) the chain it is given: a() = current request, a(request, callback) = proceed, b() = callback.
package anetwork.channel.i;

import java.util.concurrent.Future;

public interface b {
    Future a(a_2 chain);

    interface a_2 {
        anet.channel.request.d a();

        Future a(anet.channel.request.d request, anetwork.channel.i.a_2 callback);

        anetwork.channel.i.a_2 b();
    }
}
