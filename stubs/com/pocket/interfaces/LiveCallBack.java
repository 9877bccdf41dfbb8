// Stand-in for the Pocket social helper SDK: events of the live menu.
package com.pocket.interfaces;

public interface LiveCallBack {
    void liveStart();

    void liveStop(int code);

    void dismiss();

    void show();
}
