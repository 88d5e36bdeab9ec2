package com.branovex.onhdplayer.saxvideos.util;

import java.util.Locale;

public class Util {

    /**
     * "mm:ss", or "h:mm:ss" from an hour on, with a leading "-" when negative is true: 65000 gives
     * "01:05" and 3725000 gives "1:02:05".
     */
    public static String getDurationString(long millis, boolean negative) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        String time = hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
        return negative ? "-" + time : time;
    }
}
