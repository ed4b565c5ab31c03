package jdyl.gdream;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import jdyl.gdream.controller.AuthFront;
import jdyl.gdream.controller.GetBMPCode;
import jdyl.gdream.controller.PostFront;
import server.ReplacementServer;

/** The replacement server for a test class, and the steps the test classes take with it. */
public final class TestServer {
	/** How long waitFor and register wait unless told otherwise, in milliseconds. */
	public static final long TIMEOUT = 15000;

	/** A 4 x 3 PNG: the picture of the posts the tests save. */
	public static final byte[] PNG = java.util.Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAQAAAADCAIAAAA7ljmRAAAAEElEQVR4nGP4kDQJjhhwcgC/BhaxGyXocQAAAABJRU5ErkJggg==");

	private TestServer() {
	}

	/** Starts a server on free ports and points the app at it. */
	public static ReplacementServer start() {
		ReplacementServer server = ReplacementServer.start(0, 0);
		System.setProperty("gdream.server", "http://localhost:" + server.httpPort() + "/");
		System.setProperty("gdream.mqtt", "tcp://localhost:" + server.mqttPort());
		return server;
	}

	public static void stop(ReplacementServer server) {
		server.stop();
		System.clearProperty("gdream.server");
		System.clearProperty("gdream.mqtt");
	}

	/** Idles the main looper until c holds; fails after TIMEOUT. */
	public static void waitFor(Callable<Boolean> c) throws Exception {
		waitFor(c, TIMEOUT);
	}

	/** Idles the main looper until c holds; fails after timeoutMillis, naming the latest toast. */
	public static void waitFor(Callable<Boolean> c, long timeoutMillis) throws Exception {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!c.call()) {
			if (System.currentTimeMillis() > end)
				fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/** Idles the main looper until the latest toast says text; fails after TIMEOUT. */
	public static void waitToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Registers a user with the SMS code the server issued, waiting up to TIMEOUT for the code. */
	public static void register(ReplacementServer server, String tel, String pwd) throws Exception {
		register(server, tel, pwd, TIMEOUT);
	}

	/**
	 * Registers a user through the app's controller, as the register screen does, with the SMS code the
	 * server issued; waits up to timeoutMillis for the code. The code request prepares a Looper, so it
	 * runs on its own thread.
	 */
	public static void register(ReplacementServer server, String tel, String pwd, long timeoutMillis) throws Exception {
		new Thread(() -> new AuthFront().getVefCode(tel, RuntimeEnvironment.getApplication())).start();
		waitFor(() -> server.smsCode(tel) != null, timeoutMillis);
		assertTrue(new AuthFront().reg(tel, pwd, server.smsCode(tel)).getResult());
	}

	/** Writes PNG to a new temporary file. */
	public static File png() throws Exception {
		File f = File.createTempFile("post", ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(PNG);
		}
		return f;
	}

	/** Saves a post with the PNG as the creation screen does; returns its pid. */
	public static String savePost(String content) throws Exception {
		File f = png();
		String code = GetBMPCode.getCode(f);
		return (String) new PostFront().save(content, f, code, f, code, "0.75").getObject();
	}
}
