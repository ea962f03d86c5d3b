// Stand-in for the Alibaba network SDK (anet/anetwork, not served by any registry), written from the calls
// in src/main/java/anetwork/channel/task: the log. Verbose
// logging is off (a(level) is false); b() and d() go to android.util.Log.
package anet.channel.util;

import android.util.Log;

public final class a_2 {
    private a_2() {
    }

    public static boolean a(int level) {
        return false;
    }

    public static void b(String tag, String msg, String seq, Object... keyValues) {
        Log.i(tag, format(msg, seq, keyValues));
    }

    public static void d(String tag, String msg, String seq, Object... keyValues) {
        Log.e(tag, format(msg, seq, keyValues));
    }

    private static String format(String msg, String seq, Object... keyValues) {
        StringBuilder sb = new StringBuilder();
        if (seq != null) sb.append('[').append(seq).append("] ");
        sb.append(msg);
        for (int i = 0; i + 1 < keyValues.length; i += 2) sb.append(' ').append(keyValues[i]).append('=').append(keyValues[i + 1]);
        return sb.toString();
    }
}
