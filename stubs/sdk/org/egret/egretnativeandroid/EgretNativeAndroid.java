/*
 * Stand-in for the Egret native game engine (not the engine itself). It hosts no game: it shows a
 * plain coloured view, keeps the callbacks the app registers for the game script, and keeps the
 * messages the app sends to the script, so that a run can play the script's part.
 */
package org.egret.egretnativeandroid;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {

	/** What the game script can call on the app side. */
	public interface ExternalInterface {
		void callback(String message);
	}

	private final Context context;
	private final Map<String, ExternalInterface> externalInterfaces = new HashMap<String, ExternalInterface>();
	private final List<String[]> messagesToScript = new ArrayList<String[]>();
	private FrameLayout rootFrameLayout;
	private boolean running;

	public EgretNativeAndroid(Context context) {
		this.context = context;
	}

	public void initialize(String url) {
		rootFrameLayout = new FrameLayout(context);
		rootFrameLayout.setBackgroundColor(Color.rgb(0x20, 0x40, 0x30));
		running = true;
	}

	public FrameLayout getRootFrameLayout() {
		return rootFrameLayout;
	}

	public void setExternalInterface(String name, ExternalInterface callback) {
		externalInterfaces.put(name, callback);
	}

	/** The app sends a message to the game script. */
	public void callExternalInterface(String name, String message) {
		messagesToScript.add(new String[]{name, message});
	}

	/** Plays the script's part: calls a callback the app registered. */
	public void callFromScript(String name, String message) {
		ExternalInterface callback = externalInterfaces.get(name);
		if (callback == null) {
			throw new IllegalStateException("no external interface registered as " + name);
		}
		callback.callback(message);
	}

	/** The messages that reached the script under that name, oldest first. */
	public List<String> messagesToScript(String name) {
		List<String> messages = new ArrayList<String>();
		for (String[] m : messagesToScript) {
			if (m[0].equals(name)) {
				messages.add(m[1]);
			}
		}
		return messages;
	}

	public boolean isRunning() {
		return running;
	}

	public void pause() {
		running = false;
	}

	public void resume() {
		running = true;
	}

	public void exitGame() {
		running = false;
		externalInterfaces.clear();
	}
}
