// Stand-in for the two servers the app talks to, which can't be had here: the key server
// (GET /translate-key.html) and the Yandex translate API (GET /api/v1.5/tr.json/translate).
// HTTPS on port 443 of this machine; a test JVM's hosts file points both host names here.
// Translations are computed word by word through glossary.txt beside this file.
// On its own, after the build made target/stand-in.p12:  java stubs/server/standin/TranslateServer.java
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class TranslateServer {
	/** The one key the translate API accepts; the key server hands it out. */
	public static final String KEY = "trnsl." + UUID.randomUUID();

	private static final Map<String, String> EN_AF = new HashMap<>();
	private static final Map<String, String> AF_EN = new HashMap<>();
	private static HttpsServer server;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-in servers on https://127.0.0.1:443, key " + KEY);
	}

	/** Starts the servers once per JVM. */
	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		for (String line : Files.readAllLines(Paths.get("stubs/server/standin/glossary.txt"))) {
			String[] pair = line.trim().split("\\s+");
			if (pair.length == 2 && !line.startsWith("#")) {
				EN_AF.putIfAbsent(pair[0], pair[1]);
				AF_EN.putIfAbsent(pair[1], pair[0]);
			}
		}
		String store = System.getProperty("javax.net.ssl.trustStore", "target/stand-in.p12");
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(store)) {
			keyStore.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
		ssl.init(kmf.getKeyManagers(), null, null);
		// Under Robolectric, Conscrypt comes first among the JVM's providers, and SunJSSE can neither
		// build its static tables nor make x25519 keys with it: build them now, and use secp256r1.
		System.setProperty("jdk.tls.namedGroups", "secp256r1");
		ssl.createSSLEngine();

		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/translate-key.html", ex -> reply(ex, 200, "text/html", KEY + "\n"));
		server.createContext("/api/v1.5/tr.json/translate", TranslateServer::translate);
		server.start();
	}

	private static void translate(HttpExchange ex) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String part : raw == null ? new String[0] : raw.split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				query.put(part.substring(0, eq),
						URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String lang = query.getOrDefault("lang", "");
		Map<String, String> glossary = lang.equals("en-af") ? EN_AF : lang.equals("af-en") ? AF_EN : null;
		if (!KEY.equals(query.get("key"))) {
			reply(ex, 401, "application/json", "{\"code\":401,\"message\":\"API key is invalid\"}");
		} else if (glossary == null) {
			reply(ex, 501, "application/json",
					"{\"code\":501,\"message\":\"The specified translation direction is not supported\"}");
		} else {
			StringBuilder out = new StringBuilder();
			for (String word : query.getOrDefault("text", "").trim().split("\\s+")) {
				out.append(out.length() > 0 ? " " : "")
						.append(glossary.getOrDefault(word.toLowerCase(), word));
			}
			reply(ex, 200, "application/json", "{\"code\":200,\"lang\":\"" + lang + "\",\"text\":[\""
					+ out.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"]}");
		}
	}

	private static void reply(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}
}
