/*
 * Two Activity callbacks a listener takes; ActivityListenerAdapter makes both no-ops.
 */
package com.meltevia.sdk.interfaces;

import android.content.Intent;
import android.os.Bundle;

public interface IActivityListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onSaveInstanceState(Bundle bundle);
}
