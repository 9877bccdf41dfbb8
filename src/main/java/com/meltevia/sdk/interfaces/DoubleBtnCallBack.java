/*
 * Callback with two outcomes, confirm and cancel; implementers must supply both.
 */
package com.meltevia.sdk.interfaces;

public interface DoubleBtnCallBack {
    void confirm();

    void cancel();
}
