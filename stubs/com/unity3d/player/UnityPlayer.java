// Stand-in for the Unity engine's UnityPlayer: only UnitySendMessage, which logs each message
// and keeps it in UnityPlayer.messages ("object.method:message") for tests to read.
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("UnityPlayer", object + "." + method + "(" + message + ")");
        System.out.println("UnitySendMessage " + object + "." + method + "(" + message + ")");
        messages.add(object + "." + method + ":" + message);
    }
}
