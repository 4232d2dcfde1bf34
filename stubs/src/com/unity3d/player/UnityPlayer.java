/*
 * STAND-IN for the Unity engine's UnityPlayer (not the engine): holds the engine's current activity
 * and records each message sent to the game, instead of delivering it to a game object.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    private static final List<String[]> messages = new ArrayList<>();

    public static synchronized void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(new String[]{gameObject, method, message});
    }

    /** The messages sent so far, each as {game object, method, message}. */
    public static synchronized List<String[]> messages() {
        return new ArrayList<>(messages);
    }

    public static synchronized void clearMessages() {
        messages.clear();
    }
}
