/*
 * Robolectric tests of the data layer. One test initializes the app and round-trips a cookie row
 * through TableCookies. The other uses the "gdream.server" system property to point SendPostAndGet
 * at a port where nothing listens, and expects both the GET and the POST to return null.
 */
package jdyl.gdream.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jdyl.gdream.business.SendPostAndGet;
import jdyl.gdream.controller.Init;
import jdyl.gdream.database.TableCookies;
import jdyl.gdream.model.Cookies;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	@Test
	public void initOpensTheDatabaseAndATableReadsBackItsRow() {
		// The table write and read below depend on this initialization succeeding first.
		assertTrue(new Init(RuntimeEnvironment.getApplication()).initEverytime());
		Cookies cookie = new Cookies();
		cookie.setTel("13800000001");
		cookie.setPwd("secret");
		TableCookies.WriteCookies(cookie);
		Cookies read = TableCookies.ReadCookies();
		assertEquals("13800000001", read.getTel());
		assertEquals("secret", read.getPwd());
	}

	@Test
	public void sendReturnsNullWhenNothingAnswers() throws Exception {
		int port;
		// Port 0 makes the system pick a free port, and closing the socket right away leaves a
		// port with no listener.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		System.setProperty("gdream.server", "http://localhost:" + port + "/");
		try {
			assertNull(SendPostAndGet.SendGet("more/about", null));
			assertNull(SendPostAndGet.SendPost(new org.json.JSONObject(), "auth/login"));
		} finally {
			// The property is process-wide, so it is cleared even on failure to keep other tests
			// from using the dead address.
			System.clearProperty("gdream.server");
		}
	}
}
