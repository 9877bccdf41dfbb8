package com.meltevia.sdk.framework;

import android.content.Intent;
import android.os.Bundle;

import com.meltevia.sdk.interfaces.IActivityListener;

/**
 * Empty IActivityListener; a listener overrides only the calls it needs.
 */
public class ActivityListenerAdapter implements IActivityListener {
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
    }
}
