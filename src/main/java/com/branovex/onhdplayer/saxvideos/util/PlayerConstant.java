package com.branovex.onhdplayer.saxvideos.util;

public class PlayerConstant {
    /** While set, PlayerNotificationService handles the next download notification. */
    public static boolean isForSendDataService;
}
