/*
 * Drives the /push WebSocket endpoint of the test web app with a client that logs in by sending a
 * JWT for a user name. Tests check PushUtil delivery, the PushCfg socket and user maps, closing,
 * bad tokens and messages routed to a handler. The server runs once per class, so these maps are
 * shared by all tests. Tests wait on conditions rather than assume the server has handled a close.
 */
package com.gallavel.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gallavel.mvc.push.PushCfg;
import com.gallavel.mvc.push.PushMsg;
import com.gallavel.mvc.push.PushUtil;
import com.gallavel.support.JwtHelper;
import com.gallavel.test.json.Stu;
import com.gallavel.web.app.TestPushHandler;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.WebSocket;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class PushTest {
	static TestServer web;

	@BeforeClass
	public static void start() throws Exception {
		web = new TestServer().start();
	}

	@AfterClass
	public static void stop() throws Exception {
		web.server.stop();
	}

	/** A browser-like client on /push. */
	static class Client implements WebSocket.Listener {
		/**
		 * Holds complete, non-blank messages in arrival order.
		 */
		final BlockingQueue<String> received = new LinkedBlockingQueue<>();
		final CountDownLatch closed = new CountDownLatch(1);
		/**
		 * Gathers the fragments of one message until the last one arrives.
		 */
		final StringBuilder part = new StringBuilder();
		WebSocket ws;

		Client(TestServer web) throws Exception {
			// The ws URL comes from the http base, and the 10-second wait fails the test if the
			// handshake hangs.
			ws = web.client.newWebSocketBuilder().buildAsync(URI.create(web.base.replace("http", "ws") + "/push"), this)
					.get(10, TimeUnit.SECONDS);
		}

		public CompletionStage<?> onText(WebSocket ws, CharSequence data, boolean last) {
			part.append(data);
			if (last) {
				if (part.toString().trim().length() > 0)
					received.add(part.toString());
				part.setLength(0);
			}
			// Asks for one more message; without this the client receives nothing further.
			ws.request(1);
			return null;
		}

		public CompletionStage<?> onClose(WebSocket ws, int status, String reason) {
			closed.countDown();
			return null;
		}

		void send(String msg) throws Exception {
			ws.sendText(msg, true).get(10, TimeUnit.SECONDS);
		}

		/**
		 * Returns null if nothing arrives within 10 seconds.
		 */
		String next() throws InterruptedException {
			return received.poll(10, TimeUnit.SECONDS);
		}

		String login(String userName) throws Exception {
			// The user name is URL-encoded inside the token, and the server's reply to the login
			// is returned.
			send("{\"msgType\":1,\"data\":{\"token\":\"" + JwtHelper.createToken(URLEncoder.encode(userName, "UTF-8")) + "\"}}");
			return next();
		}
	}

	private static void waitFor(java.util.function.BooleanSupplier cond) throws InterruptedException {
		// Polls every 50 ms for up to 100 tries, about 5 seconds, then asserts the condition.
		for (int i = 0; i < 100 && !cond.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(cond.getAsBoolean());
	}

	@Test
	public void loginPushAndLeave() throws Exception {
		Client c = new Client(web);
		// Code 0 means the login was accepted, and the user then shows among online users.
		assertEquals("{\"msgType\":1,\"data\":{\"code\":0}}", c.login("张三"));
		waitFor(() -> Arrays.asList(PushUtil.allOnlineUser()).contains("张三"));

		PushMsg<String> msg = new PushMsg<String>();
		msg.setMsgType(3);
		msg.setMsg("你好");
		PushUtil.pushMsg(msg, "张三");
		assertEquals("{\"msgType\":3,\"msg\":\"你好\"}", c.next());

		c.ws.sendClose(WebSocket.NORMAL_CLOSURE, "bye");
		// Closing removes the user's socket and online entry.
		waitFor(() -> !PushCfg.cacheSocket.containsKey("张三"));
		assertFalse(Arrays.asList(PushUtil.allOnlineUser()).contains("张三"));
	}

	@Test
	public void anOlderTerminalLeavingKeepsTheNewerOne() throws Exception {
		Client older = new Client(web);
		older.login("赵六");
		// The first login must be registered before the second, so the second is the newer
		// terminal.
		waitFor(() -> PushCfg.cacheSocket.containsKey("赵六"));
		Client newer = new Client(web);
		newer.login("赵六");
		older.ws.sendClose(WebSocket.NORMAL_CLOSURE, "bye");
		assertTrue(older.closed.await(10, TimeUnit.SECONDS));
		// Gives the server time to handle the older socket's close before the push.
		Thread.sleep(300);
		PushMsg<String> msg = new PushMsg<String>();
		msg.setMsgType(3);
		msg.setMsg("还在");
		PushUtil.pushMsg(msg, "赵六");
		// The newer terminal still gets the message, so the older one's close did not remove it.
		assertEquals("{\"msgType\":3,\"msg\":\"还在\"}", newer.next());
		newer.ws.sendClose(WebSocket.NORMAL_CLOSURE, "bye");
		waitFor(() -> !PushCfg.cacheUuidUser.containsValue("赵六"));
	}

	@Test
	public void badTokenIsRefusedAndClosed() throws Exception {
		Client c = new Client(web);
		c.send("{\"msgType\":1,\"data\":{\"token\":\"bad\"}}");
		// A bad token gets code 9, the server closes the socket, and no user is recorded.
		assertEquals("{\"msgType\":1,\"data\":{\"code\":9}}", c.next());
		assertTrue(c.closed.await(10, TimeUnit.SECONDS));
		assertEquals(0, PushCfg.cacheUuidUser.size());
	}

	@Test
	public void messagesReachTheirHandler() throws Exception {
		TestPushHandler.received.clear();
		Client anon = new Client(web);
		// A typed message sent before any login must not reach the handler.
		anon.send("{\"msgType\":2,\"data\":{\"id\":1}}");
		Client c = new Client(web);
		c.login("李四");
		waitFor(() -> PushCfg.cacheSocket.containsKey("李四"));
		int online = PushCfg.cacheUuidUser.size();
		// Type 0, text that is not JSON, and JSON with no msgType are each ignored.
		c.send("{\"msgType\":0}");
		c.send("not json");
		c.send("{\"data\":{}}");
		c.send("{\"msgType\":2,\"data\":{\"id\":7,\"name\":\"王五\"}}");
		waitFor(() -> TestPushHandler.received.size() > 0);
		// Extra time lets any wrongly routed message arrive before the count is checked.
		Thread.sleep(200);
		assertEquals(1, TestPushHandler.received.size());
		// The handler receives the message with its data bound to Stu, along with the sender's
		// user name.
		PushMsg<?> got = (PushMsg<?>) TestPushHandler.received.get(0)[0];
		assertEquals(2, got.getMsgType());
		assertEquals("王五", ((Stu) got.getMsg()).getName());
		assertEquals(Long.valueOf(7), ((Stu) got.getMsg()).getId());
		assertEquals("李四", TestPushHandler.received.get(0)[1]);
		// None of the ignored messages dropped the connection, and nothing was sent back to the
		// client.
		assertEquals(online, PushCfg.cacheUuidUser.size());
		assertNull(c.received.poll());
		c.ws.sendClose(WebSocket.NORMAL_CLOSURE, "bye");
		anon.ws.sendClose(WebSocket.NORMAL_CLOSURE, "bye");
	}
}
