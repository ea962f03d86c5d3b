// Stand-in for the Alibaba network SDK (anet/anetwork, not served by any registry), written from the calls
// in src/main/java/anetwork/channel/task: error messages by code.
package anet.channel.util;

public final class d {
    private d() {
    }

    public static String a(int code) {
        switch (code) {
            case -202: return "request timed out";
            case -204: return "request cancelled";
            default: return "error " + code;
        }
    }
}
