/*
 * One request to the backend stand-in (StubServer): its path, query parameters (URL-decoded as
 * UTF-8; a urlencoded POST body's parameters are added to them), the raw body and the user of
 * its access token.
 */
package com.rp.repai.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class Request {

	public final StubServer server;
	/** GET, POST, ... */
	public final String method;
	/** The path below the base, without the leading "/" (e.g. "main", "img/red.png"). */
	public final String path;
	/** The raw body ("" bytes for a GET). */
	public final byte[] body;
	/** The Content-Type header, or null. */
	public final String contentType;
	/** Every parameter with all its values, in request order. */
	public final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
	private final String rest;

	Request(StubServer server, String method, String path, String rest, String rawQuery, byte[] body,
			String contentType) {
		this.server = server;
		this.method = method;
		this.path = path;
		this.rest = rest;
		this.body = body;
		this.contentType = contentType;
		parse(rawQuery);
		if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded"))
			parse(bodyText());
	}

	/** Splits "a=1&&b=2&a=3" (empty pieces such as the app's "&&sort=" are skipped). */
	private void parse(String raw) {
		if (raw == null)
			return;
		for (String piece : raw.split("&")) {
			if (piece.isEmpty())
				continue;
			int eq = piece.indexOf('=');
			String k = decode(eq < 0 ? piece : piece.substring(0, eq));
			String v = eq < 0 ? "" : decode(piece.substring(eq + 1));
			params.computeIfAbsent(k, x -> new ArrayList<String>()).add(v);
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) { // a stray "%" is kept as sent
			return s;
		}
	}

	/** The first value of a parameter, or null. */
	public String param(String name) {
		List<String> v = params.get(name);
		return v == null ? null : v.get(0);
	}

	/** The first value of a parameter, or def when it is absent or empty. */
	public String param(String name, String def) {
		String v = param(name);
		return v == null || v.isEmpty() ? def : v;
	}

	/** A number parameter, or def when it is absent or not a number. */
	public int intParam(String name, int def) {
		try {
			return Integer.parseInt(param(name, "").trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** Every value of a parameter (empty list when absent). */
	public List<String> params(String name) {
		List<String> v = params.get(name);
		return v == null ? Collections.<String>emptyList() : v;
	}

	/** For a route registered as a prefix ("img/"): the rest of the path after it. */
	public String rest() {
		return rest;
	}

	public String bodyText() {
		return new String(body, StandardCharsets.UTF_8);
	}

	/** The access token sent (parameter access_token, else token), or null. */
	public String token() {
		String t = param("access_token", null);
		return t != null ? t : param("token", null);
	}

	/** The signed-in user of the token sent (StubServer.sessions), or null. */
	public JSONObject user() {
		String t = token();
		return t == null ? null : server.sessions.get(t);
	}
}
