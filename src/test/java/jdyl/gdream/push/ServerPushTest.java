/*
 * Tests for registration, auto-login from the stored cookie, refusal of a wrong SMS code, and
 * delivery of chat messages, both live through the push service and later through fetchTemp.
 * Before each test the app is initialised and the session id and in-memory messages are cleared,
 * so nothing carries over. A static counter gives every registration its own phone number on the
 * server shared by the class. loginWithDevice logs in, lets Init request the push service, and
 * then starts that service from the recorded intent before waiting for the connection.
 */
package jdyl.gdream.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import jdyl.gdream.TestServer;
import jdyl.gdream.business.PushService;
import jdyl.gdream.business.Response_Code;
import jdyl.gdream.business.SendPostAndGet;
import jdyl.gdream.controller.AuthFront;
import jdyl.gdream.controller.Init;
import jdyl.gdream.controller.OtherFront;
import jdyl.gdream.controller.Response;
import jdyl.gdream.database.TableCookies;
import jdyl.gdream.database.TableMsg;
import jdyl.gdream.model.Msg1;
import jdyl.gdream.transport.data;
import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class ServerPushTest {
	/** How long this class waits for the server and the broker, in milliseconds. */
	private static final long WAIT = 5000;
	private static ReplacementServer server;
	/**
	 * Counts registrations across the class; each one takes the next number.
	 */
	private static int users;
	private Application app;
	private Init init;

	@BeforeClass
	public static void startServer() {
		server = TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop(server);
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		init = new Init(app);
		assertTrue(init.initEverytime());
		SendPostAndGet.JSESSIONID = "";
		data.msgs.clear();
	}

	/** Registers a new user with the SMS code the server issued, as RegistActivity does. */
	private String register() throws Exception {
		// Example: the first call gives "13900000001".
		final String tel = "1390000" + String.format("%04d", ++users);
		TestServer.register(server, tel, "pw" + tel, WAIT);
		return tel;
	}

	/** Logs in and starts the push service as Init does, for a device of its own. */
	private ServiceController<PushService> loginWithDevice(String tel, String device) throws Exception {
		// The MAC set here identifies the device to the push service.
		data.now_status.setMac(device);
		assertTrue(new AuthFront().login(tel, "pw" + tel).getResult());
		assertTrue(init.TryMQTTlogin());
		// The flag is cleared so the wait below sees the service's own connection, not an earlier
		// one.
		data.now_status.setIsMQTTConnected(false);
		// Robolectric only records the service start Init requested, so the service is built from
		// that intent and its start command is run by hand.
		Intent start = shadowOf(app).getNextStartedService();
		ServiceController<PushService> service = Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
		TestServer.waitFor(() -> data.now_status.getIsMQTTConnected(), WAIT);
		return service;
	}

	@Test
	public void registerThenAutoLoginFromTheStoredCookie() throws Exception {
		String tel = register();
		assertEquals(tel, TableCookies.ReadCookies().getTel());
		data.now_status.setIslogined(false);
		// Logged out with no session, the login that follows can only come from the stored cookie.
		SendPostAndGet.JSESSIONID = "";
		Response r = init.tryToLogin();
		assertTrue(r.getResult());
		assertTrue(data.now_status.getIslogined());
		assertFalse(SendPostAndGet.JSESSIONID.equals(""));
	}

	@Test
	public void aWrongSmsCodeIsRefused() {
		// "0000" is not the code the server issued.
		Response r = new AuthFront().reg("13911112222", "pass123", "0000");
		assertFalse(r.getResult());
		assertEquals(Response_Code.C4_getcode_somuch, r.getReason());
	}

	@Test
	public void aChatMessageReachesTheOtherUsersPushServiceAndTable() throws Exception {
		String telA = register();
		String telB = register();
		// The cookie still holds the user registered last, B.
		String uidB = data.cookie.getUid();
		ServiceController<PushService> service = loginWithDevice(telB, "0000000000b1");
		assertTrue(new AuthFront().login(telA, "pw" + telA).getResult());
		final String uidA = data.cookie.getUid();
		assertTrue(new OtherFront().sendMsg(uidB, "你好").getResult());
		TestServer.waitFor(() -> !data.msgs.isEmpty(), WAIT);
		Msg1 msg = data.msgs.get(0);
		assertEquals("chat", msg.getType());
		assertEquals(uidA, msg.getAvator_uid());
		assertEquals("你好", msg.getBlock().getValue());
		assertEquals("newMsg", shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
		// Reading chat messages up to one minute from now includes the message just received.
		assertEquals(1, TableMsg.readMsgsByTime(data.now_status.formatter.format(new java.util.Date(System.currentTimeMillis() + 60000)), "chat").size());
		service.destroy();
	}

	@Test
	public void aMessageForAnOfflineUserComesBackThroughFetchTempOnce() throws Exception {
		String telA = register();
		String uidA = data.cookie.getUid();
		// The second user sends the message while A has no push connection.
		register();
		assertTrue(new OtherFront().sendMsg(uidA, "留言").getResult());
		assertTrue(new AuthFront().login(telA, "pw" + telA).getResult());
		data.msgs.clear();
		assertTrue(new OtherFront().fetchTemp().getResult());
		assertEquals(1, data.msgs.size());
		assertEquals("留言", data.msgs.get(0).getBlock().getValue());
		data.msgs.clear();
		// A second fetch returns nothing, so the server hands each stored message out only once.
		assertTrue(new OtherFront().fetchTemp().getResult());
		assertEquals(0, data.msgs.size());
	}
}
