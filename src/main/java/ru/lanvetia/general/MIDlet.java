/*
 * Sets everything up in the constructor: Log, a GameCanvas made current on the Display, and a
 * GameThread started on that canvas. startApp and pauseApp do nothing, and destroyApp shuts the
 * canvas down before notifying the platform.
 */
package ru.lanvetia.general;

import javax.microedition.lcdui.Display;

import unnamed.GameCanvas;
import unnamed.GameThread;
import unnamed.Log;

public class MIDlet extends javax.microedition.midlet.MIDlet {
	private GameThread gameThread;
	private GameCanvas canvas;
	private static Display display;

	public MIDlet() {
		Log.init(this, false, 10000);

		canvas = new GameCanvas(this);

		display = Display.getDisplay(this);
		display.setCurrent(canvas);

		gameThread = new GameThread(canvas);

		gameThread.start(); // Start main game thread
	}

	public final void startApp() {

	}

	public final void pauseApp() {

	}

	public final void destroyApp(boolean unconditional) {
		canvas.shutdown();
		notifyDestroyed();
	}

	/**
	 * Null until a MIDlet has been constructed.
	 */
	public final static Display getDisplay() {
		return display;
	}
}
