// Stand-in for the Facebook SDK: nothing initialises it here, so isInitialized() is false.
package com.facebook;

public class FacebookSdk {
    private static boolean initialized = false;

    public static boolean isInitialized() {
        return initialized;
    }
}
