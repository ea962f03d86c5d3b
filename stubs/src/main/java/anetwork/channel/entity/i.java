// Stand-in for the Alibaba network SDK (anet/anetwork, not served by any registry), written from the calls
// in src/main/java/anetwork/channel/task: a request's config:
// a()/a(d) = the request, b() = its statistics, e() = timeout (ms), f() = sequence id, j() = its URL
// (j().b() = host), k() = URL, l() = headers.
package anetwork.channel.entity;

import anet.channel.statist.RequestStatistic;

import java.util.Map;

public interface i {
    anet.channel.request.d a();

    void a(anet.channel.request.d request);

    RequestStatistic b();

    int e();

    String f();

    Url j();

    String k();

    Map<String, String> l();

    interface Url {
        /** The host. */
        String b();
    }
}
