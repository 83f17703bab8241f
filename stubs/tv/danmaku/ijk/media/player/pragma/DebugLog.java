/*
 * Stand-in for the ijk player library's debug log, which no registry serves: d and dfmt write to
 * android.util.Log at debug level.
 */
package tv.danmaku.ijk.media.player.pragma;

import android.util.Log;

import java.util.Locale;

public final class DebugLog {
    private DebugLog() {
    }

    /**
     * This stub always logs, while the ijk player logs only when its debug flag is on.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void dfmt(String tag, String fmt, Object... args) {
        Log.d(tag, String.format(Locale.US, fmt, args));
    }
}
