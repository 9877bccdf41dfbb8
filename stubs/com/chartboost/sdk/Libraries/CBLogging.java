// Stand-in for the Chartboost SDK: the logging level enum.
package com.chartboost.sdk.Libraries;

public class CBLogging {
    public enum Level {
        ALL
    }
}
