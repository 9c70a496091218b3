/*
 * Stand-in for the app's backend: the real one can't be had, so this small working replacement
 * (JDK com.sun.net.httpserver) answers every endpoint the app calls, on the port of the system
 * property repai.server (the base HttpUrl uses, default http://localhost:8089/). Tests and the
 * app's start command start it in-process; main() runs it by hand.
 *
 * Answers are computed from the state: seed.json beside this file (one plain file, keys per area)
 * loaded at start, plus what requests change later. Images are the small PNGs in img/ beside it,
 * served at <base>img/<name>.png; web pages are tiny HTML pages at <base>page/<name>.
 */
package com.rp.repai.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer {

	/** An endpoint answering JSON (UTF-8, application/json). */
	public interface Endpoint {
		String answer(Request r) throws Exception;
	}

	/** An endpoint answering any content type (pages, images). */
	public interface RawEndpoint {
		Reply answer(Request r) throws Exception;
	}

	/** A raw answer: status, content type and bytes. */
	public static final class Reply {
		final int status;
		final String type;
		final byte[] bytes;

		public Reply(int status, String type, byte[] bytes) {
			this.status = status;
			this.type = type;
			this.bytes = bytes;
		}

		public static Reply json(int status, String json) {
			return new Reply(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
		}

		public static Reply html(String html) {
			return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		}

		public static Reply png(byte[] png) {
			return new Reply(200, "image/png", png);
		}
	}

	private static StubServer instance;

	/** The base URL every answer's links start with, ending with "/". */
	public final String base;
	/** The state: seed.json as loaded, changed in place by endpoints that change state. */
	public final JSONObject seed;
	/** Signed-in users: access token -> the user's object in seed "users". */
	public final Map<String, JSONObject> sessions = new ConcurrentHashMap<String, JSONObject>();

	private final Path dir;
	private final Map<String, RawEndpoint> routes = new HashMap<String, RawEndpoint>();
	private HttpServer http;

	/**
	 * Starts the one instance of this JVM (once; later calls return it). Each Robolectric sandbox
	 * (e.g. a test in NATIVE graphics mode) loads its own copy of this class: the server another
	 * copy runs is stopped first so this one can take the port (it starts from seed.json again).
	 */
	public static StubServer start() {
		synchronized (System.getProperties()) {
			Object running = System.getProperties().get(RUNNING);
			if (instance == null || running != instance.stopper) {
				if (running instanceof Runnable)
					((Runnable) running).run();
				try {
					StubServer s = new StubServer(System.getProperty("repai.server", "http://localhost:8089/"));
					s.listen();
					instance = s;
					System.getProperties().put(RUNNING, s.stopper);
				} catch (Exception e) {
					throw new IllegalStateException("stub server did not start: " + e, e);
				}
			}
			return instance;
		}
	}

	private static final String RUNNING = "repai.stubserver.running";
	private final Runnable stopper = () -> http.stop(0);

	public static void main(String[] args) throws Exception {
		StubServer s = start();
		System.err.println("[stub] serving " + s.base + " (seed " + s.dir.resolve("seed.json") + ")");
		Thread.currentThread().join();
	}

	private StubServer(String base) throws Exception {
		this.base = base.endsWith("/") ? base : base + "/";
		Path seedFile = seedFile();
		this.dir = seedFile.getParent();
		this.seed = new JSONObject(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8));
		onRaw("img/", r -> image(r));
		onRaw("page/", r -> page(r));
		// ---- endpoint classes: one line each ----
		CatalogEndpoints.register(this);
		AccountEndpoints.register(this);
		AccountPagesEndpoints.register(this);
		WebEndpoints.register(this);
		ProfileEndpoints.register(this);
		ServiceEndpoints.register(this);
		FootprintEndpoints.register(this);
		RexunEndpoints.register(this);
		DollaEndpoints.register(this);
		SearchEndpoints.register(this);
		MeEndpoints.register(this);
		// ---- end of endpoint classes ----
	}

	/**
	 * seed.json: the system property repai.seed, else the source folder relative to the working
	 * directory (Maven does not copy a test source root's non-java files to the classpath), else
	 * beside this class on the classpath.
	 */
	private static Path seedFile() throws URISyntaxException {
		String p = System.getProperty("repai.seed");
		if (p != null)
			return Paths.get(p).toAbsolutePath();
		Path rel = Paths.get("stubs/server/com/rp/repai/server/seed.json");
		if (Files.isRegularFile(rel))
			return rel.toAbsolutePath();
		URL u = StubServer.class.getResource("seed.json");
		if (u != null && "file".equals(u.getProtocol()))
			return Paths.get(u.toURI());
		throw new IllegalStateException("seed.json not found (set -Drepai.seed=PATH)");
	}

	private void listen() throws IOException {
		URI uri = URI.create(base);
		int port = uri.getPort() == -1 ? 80 : uri.getPort();
		http = HttpServer.create(new InetSocketAddress(uri.getHost(), port), 50);
		ExecutorService pool = Executors.newFixedThreadPool(4, task -> {
			Thread t = new Thread(task, "stub-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		// The dispatcher thread takes the daemon flag of the thread that starts it: started from a
		// daemon thread, the server never keeps the JVM alive after the tests or the start command.
		Thread starter = new Thread(http::start, "stub-server-start");
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	// ---- registration, for the endpoint classes ----

	/**
	 * Registers a JSON endpoint at a path below the base, without the leading "/" (e.g. "main",
	 * "message/allnumber"). A path ending with "/" takes every path it starts (Request.rest() is
	 * the remainder); an exact path wins over such a prefix.
	 */
	public void on(String path, Endpoint e) {
		onRaw(path, r -> Reply.json(200, e.answer(r)));
	}

	/** As on(), for an answer of any content type. */
	public void onRaw(String path, RawEndpoint e) {
		routes.put(path, e);
	}

	// ---- helpers for the endpoint classes ----

	/** An array of the state ("products", ...), empty when the seed has no such key. */
	public JSONArray list(String key) {
		JSONArray a = seed.optJSONArray(key);
		return a == null ? new JSONArray() : a;
	}

	/** Full URL of a path below the base ("page/item?id=1"). */
	public String url(String path) {
		return base + path;
	}

	/** Full URL of a seed image name ("red" or "red.png"); "" stays "". */
	public String img(String name) {
		if (name == null || name.isEmpty())
			return "";
		return base + "img/" + (name.endsWith(".png") ? name : name + ".png");
	}

	/** A tiny HTML page; the WebView shows its title. */
	public static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
				+ esc(title) + "</h1>" + body + "</body></html>";
	}

	/** {status:"true"|"false", reason}: the answer most endpoints give. */
	public static String answer(boolean ok, String reason) throws Exception {
		return new JSONObject().put("status", String.valueOf(ok)).put("reason", reason).toString();
	}

	public static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- built-in routes ----

	private Reply image(Request r) throws IOException {
		Path f = dir.resolve("img").resolve(r.rest());
		if (r.rest().contains("/") || r.rest().contains("..") || !Files.isRegularFile(f))
			return Reply.json(404, "{\"status\":\"0\",\"msg\":\"no such image\"}");
		return Reply.png(Files.readAllBytes(f));
	}

	/** page/<name>: a generic web page titled by its name, greeting the user of a given token. */
	private Reply page(Request r) {
		String name = r.rest();
		JSONObject user = r.user();
		String body = "<p>" + esc(name) + "</p>";
		if (user != null)
			body += "<p class=\"user\">" + esc(user.optString("nick", user.optString("phone"))) + "</p>";
		return Reply.html(html(name, body));
	}

	// ---- dispatch ----

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		path = path.startsWith("/") ? path.substring(1) : path;
		String prefix = "";
		RawEndpoint e = routes.get(path);
		if (e == null) {
			for (String k : routes.keySet())
				if (k.endsWith("/") && path.startsWith(k) && k.length() > prefix.length()) {
					prefix = k;
					e = routes.get(k);
				}
		}
		Reply reply;
		try {
			byte[] body = readAll(ex.getRequestBody());
			Request r = new Request(this, ex.getRequestMethod(), path, path.substring(prefix.length()),
					ex.getRequestURI().getRawQuery(), body, ex.getRequestHeaders().getFirst("Content-Type"));
			if (e == null)
				reply = Reply.json(404, "{\"status\":\"0\",\"msg\":\"no such endpoint\"}");
			else
				synchronized (this) { // endpoints run one at a time, so they may read and change the state freely
					reply = e.answer(r);
				}
		} catch (Exception err) {
			err.printStackTrace();
			reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(err).getBytes(StandardCharsets.UTF_8));
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply.bytes);
		}
		System.err.println("[stub] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status + " "
				+ reply.bytes.length + "B");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			b.write(buf, 0, n);
		return b.toByteArray();
	}
}
