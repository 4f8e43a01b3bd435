package com.valleren.industry2010;

import static org.junit.Assert.fail;

import java.io.IOException;

import org.robolectric.Shadows;

import android.os.Looper;

import stubserver.Request;
import stubserver.ShopServer;

/** Starts the stand-in server for tests and waits for the app's requests. */
public final class TestServer {

	/** What a test waits for. */
	public interface Condition {
		boolean holds();
	}

	/**
	 * This server is shared by every test in this class loader and is created lazily under the
	 * class lock in start().
	 */
	private static ShopServer server;

	private TestServer() {
	}

	/** The one server of this JVM (started on a free port on first use), with the proxy set to it. */
	public static synchronized ShopServer start() {
		if (server == null) {
			try {
				server = new ShopServer(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		// set each time: another sandbox class loader may have started its own
		System.setProperty("http.proxyHost", "127.0.0.1");
		// Java's HTTP client routes requests through these proxy properties, so requests to any
		// host reach this server.
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		return server;
	}

	/** Makes path answer with a server error; returns its endpoint, to be put back with start().on(path, it). */
	public static ShopServer.Endpoint refuse(String path) {
		return start().on(path, new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				throw new IOException("refused");
			}
		});
	}

	/** Idles the main looper until the condition holds; fails after 10 s. */
	public static void await(Condition condition) {
		// This is a wall-clock deadline. Queued main-looper work runs before each check, so a
		// condition already met by pending callbacks passes without sleeping.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met within 10 s");
			}
			try {
				// The short pause lets background request threads finish before the next idle.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
