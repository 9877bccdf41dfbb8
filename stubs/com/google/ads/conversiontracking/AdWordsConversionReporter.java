// Stand-in for the Google AdWords conversion tracking SDK: the report is only logged.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsConversionReporter {
    public static void reportWithConversionId(Context context, String conversionId, String label,
                                              String value, boolean isRepeatable) {
        Log.i("AdWords", "reportWithConversionId " + conversionId + " " + label + " " + value + " " + isRepeatable);
    }
}
