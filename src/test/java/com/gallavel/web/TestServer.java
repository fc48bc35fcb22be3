package com.gallavel.web;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.FragmentConfiguration;
import org.eclipse.jetty.webapp.MetaInfConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;

/**
 * Embedded Jetty deploying src/test/webapp with annotation scanning on, so the container finds the
 * listener, servlet and filter as it does in production.
 */
public class TestServer {
	/**
	 * Port 0 picks a free port, read back from the connector after start.
	 */
	public final Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
	public final HttpClient client = HttpClient.newBuilder().build();
	public String base;

	public TestServer start() throws Exception {
		return start("src/test/webapp");
	}

	public TestServer start(String webapp) throws Exception {
		// Atmosphere looks for its handlers under WEB-INF/classes, which must exist
		new File(webapp + "/WEB-INF/classes").mkdirs();
		WebAppContext ctx = new WebAppContext(webapp, "/");
		// one copy of each class, shared by the web app and the tests
		ctx.setParentLoaderPriority(true);
		ctx.setExtraClasspath("target/classes,target/test-classes");
		// Only jars matching these names are scanned for annotations; others on the class path are
		// skipped.
		ctx.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",
				".*/atmosphere-runtime-[^/]*\\.jar$|.*/javax-websocket-server-impl-[^/]*\\.jar$");
		// AnnotationConfiguration is what finds the annotated listener, servlet and filter.
		ctx.setConfigurations(new Configuration[] { new WebInfConfiguration(), new WebXmlConfiguration(),
				new MetaInfConfiguration(), new FragmentConfiguration(), new AnnotationConfiguration() });
		server.setHandler(ctx);
		server.start();
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		return this;
	}

	public HttpResponse<String> send(HttpRequest.Builder req) throws Exception {
		// Bodies are read as strings; tests that need bytes call client.send themselves.
		return client.send(req.build(), HttpResponse.BodyHandlers.ofString());
	}

	public HttpRequest.Builder get(String path) {
		return HttpRequest.newBuilder(URI.create(base + path));
	}
}
