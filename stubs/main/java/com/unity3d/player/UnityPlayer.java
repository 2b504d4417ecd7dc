package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Unity engine's player: a message sent to the game's scripts is printed and
 * kept in {@link #messages} as "object.method message".
 */
public class UnityPlayer {
	public static Activity currentActivity;

	public static final List<String> messages = new CopyOnWriteArrayList<String>();

	public static void UnitySendMessage(String object, String method, String message) {
		// Only records and prints, while Unity calls the method on the named GameObject.
		String line = object + "." + method + " " + message;
		messages.add(line);
		System.out.println("unity " + line);
	}
}
