/*
 * Payment outcome for the game: payFinish on success, payFail with text.
 */
package com.meltevia.sdk.interfaces;

public interface PayCallBack {
    void payFinish();

    void payFail(String msg);
}
