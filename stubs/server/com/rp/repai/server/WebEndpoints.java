/*
 * Web-page endpoints of the backend stand-in (StubServer): the app packages that pages offer for
 * download, at download/<name>.apk. A package's bytes are computed from its name (its SHA-256
 * repeated to 4 KB), so each name has its own file.
 */
package com.rp.repai.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class WebEndpoints {

	private WebEndpoints() {
	}

	static void register(StubServer s) {
		s.onRaw("download/", r -> r.rest().endsWith(".apk") && !r.rest().contains("/")
				? new StubServer.Reply(200, "application/vnd.android.package-archive", apk(r.rest()))
				: StubServer.Reply.json(404, "{\"status\":\"0\",\"msg\":\"no such package\"}"));
	}

	/** The bytes of the package of this name ("app.apk"). */
	public static byte[] apk(String name) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(name.getBytes(StandardCharsets.UTF_8));
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		while (b.size() < 4096)
			b.write(digest);
		return b.toByteArray();
	}
}
