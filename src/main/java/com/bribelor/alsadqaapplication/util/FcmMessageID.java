package com.bribelor.alsadqaapplication.util;

public class FcmMessageID {
    /**
     * Starts at 1000; the counter is not synchronized.
     */
    private static Integer fcmid=1000;

    public static Integer incrementAndGet(){
        // Post-increment returns the value before increasing, so the first call yields 1000
        // despite the method name.
        return fcmid++;
    }
}
