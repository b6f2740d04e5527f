package com.altenor.game.market;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import marketserver.MarketServer;

/**
 * The market stand-in for the tests: started once, on a free port, and the app pointed at it
 * before GlobalData reads its setting.
 */
public final class Market {
	private static MarketServer sServer;
	private static int sPort;

	public static synchronized MarketServer start() {
		if (sServer == null) {
			sServer = MarketServer.start(sPort);
			String url = sServer.url();
			sPort = Integer.parseInt(url.substring(url.lastIndexOf(':') + 1));
			System.setProperty("market.server", url + "/AppInterface");
		}
		return sServer;
	}

	/** Stops the stand-in; start() brings it back on the same port. */
	public static synchronized void stop() {
		sServer.stop();
		sServer = null;
	}

	/** Runs the main looper, moving its clock on, until the condition holds; fails after 20 s. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.nanoTime() + 20_000_000_000L;
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the main looper run for the given time, e.g. for delayed refreshes. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
