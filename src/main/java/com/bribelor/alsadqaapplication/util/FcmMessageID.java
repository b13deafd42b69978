package com.bribelor.alsadqaapplication.util;

public class FcmMessageID {
    /**
     * Starts at 1000; the counter is not synchronized.
     */
    private static Integer fcmid=1000;

    public static Integer incrementAndGet(){
        // Pre-increment returns the increased value, so the first call yields 1001.
        return ++fcmid;
    }
}
