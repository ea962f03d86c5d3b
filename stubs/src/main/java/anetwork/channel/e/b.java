// Stand-in for the Alibaba network SDK (anet/anetwork, not served by any registry), written from the calls
// in src/main/java/anetwork/channel/task: the config switches.
package anetwork.channel.e;

public final class b {
    private b() {
    }

    /** Whether the HTTP cache is enabled: no cache in this stand-in. */
    public static boolean f() {
        return false;
    }
}
