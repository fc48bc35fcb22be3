/*
 * Runs HttpClient.doHttp against an in-process HttpServer on a free local port. The server echoes
 * the method, raw query, Content-type, Authorization and Cookie headers and the body. The tests
 * compare that echo to check how doHttp places data, head entries and a session id, how it picks a
 * charset, and how it decodes gzip and reports failed connections.
 */
package com.gallavel.util.http;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class HttpClientTest {
	/**
	 * The server and its base URL are set once before the class and used by every test.
	 */
	static HttpServer server;
	static String base;

	/** Answers with what it was sent: method, query, headers and body, one per line. */
	@BeforeClass
	public static void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// Requests to /gbk are read and answered in GBK, so the charset head entry can be
			// checked end to end.
			String charset = ex.getRequestURI().getPath().equals("/gbk") ? "GBK" : "UTF-8";
			String answer = ex.getRequestMethod() + "\n" + ex.getRequestURI().getRawQuery() + "\n"
					+ ex.getRequestHeaders().getFirst("Content-type") + "\n" + ex.getRequestHeaders().getFirst("Authorization")
					+ "\n" + ex.getRequestHeaders().getFirst("Cookie") + "\n"
					+ new String(ex.getRequestBody().readAllBytes(), charset);
			byte[] body = answer.getBytes(charset);
			// The answer is compressed only when the request asks for exactly gzip.
			if ("gzip".equals(ex.getRequestHeaders().getFirst("Accept-Encoding"))) {
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
					gz.write(body);
				}
				body = zipped.toByteArray();
				ex.getResponseHeaders().set("Content-Encoding", "gzip");
			}
			// The length sent is that of the bytes actually written, compressed or not.
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	@Test
	public void getWithDataInTheQuery() {
		HttpResult hr = HttpClient.doHttp(base + "/a", "GET", "x=1&y=2", null, null);
		assertEquals(200, hr.getResponseCode());
		// GET sends data as the query. The result holds the answer's lines with their line breaks
		// dropped, and absent headers echo as null.
		assertEquals("GETx=1&y=2application/x-www-form-urlencoded;charset=UTF-8nullnull", hr.getResult());
		// A null method falls back to GET, and empty data sends no query at all.
		assertEquals("GETnullapplication/x-www-form-urlencoded;charset=UTF-8nullnull", HttpClient.doHttp(base, null, "", null, null).getResult());
	}

	@Test
	public void postWithHeadEntriesAndSession() {
		Map<String, String> head = new HashMap<>();
		head.put("Authorization", "Bearer t");
		head.put("Content-type", "text/plain");
		// Head entries become request headers, overriding the default Content-type, and the last
		// argument goes out as a JSESSIONID cookie; POST sends data as the body.
		HttpResult hr = HttpClient.doHttp(base + "/a", "POST", "名字=值", head, "S1");
		assertEquals("POSTnulltext/plainBearer tJSESSIONID=S1名字=值", hr.getResult());
		head.clear();
		// A charset entry is not echoed as a header but sets both the body encoding and the
		// Content-type charset.
		head.put("charset", "GBK");
		hr = HttpClient.doHttp(base + "/gbk", "POST", "中文", head, null);
		assertEquals("POSTnullapplication/x-www-form-urlencoded;charset=GBKnullnull中文", hr.getResult());
	}

	@Test
	public void gzipAnswerIsDecoded() {
		Map<String, String> head = new HashMap<>();
		// A gzip key, whatever its value, makes the client ask for gzip and inflate the answer.
		head.put("gzip", "");
		assertEquals("GETq=1application/x-www-form-urlencoded;charset=UTF-8nullnull",
				HttpClient.doHttp(base, "GET", "q=1", head, null).getResult());
	}

	@Test
	public void nothingListeningGivesCode0() throws Exception {
		int port;
		// The port is bound briefly and then freed, so nothing listens when the request goes out.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		HttpResult hr = HttpClient.doHttp("http://127.0.0.1:" + port, "GET", null, null, null);
		assertEquals(0, hr.getResponseCode());
		// A refused connection and an unparseable URL both give response code 0 rather than an
		// exception.
		assertEquals(0, HttpClient.doHttp("no url", "GET", null, null, null).getResponseCode());
	}
}
