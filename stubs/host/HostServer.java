// Stand-in for the app's web host, which can't be had here: a small HTTP server on localhost that
// answers the version page and records the log page's requests. Not part of the app's sources.
// Run: java stubs/host/HostServer.java <port> <newest version code>
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

public class HostServer {

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		String newestVersion = args[1];
		Path log = Files.createTempFile("host-log-", ".txt");

		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/app_vercheck/verchk_characterclassic_cn.php",
				exchange -> answer(exchange, newestVersion));
		server.createContext("/master/rss/app_log_save.php", exchange -> {
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			String line = String.join("\t", query.get("log_page"), query.get("log_type"),
					query.get("log_title"), query.get("log_language")) + "\n";
			synchronized (HostServer.class) {
				Files.writeString(log, line, StandardOpenOption.APPEND);
			}
			answer(exchange, "OK");
		});
		server.start();
		System.out.println("host stand-in on http://localhost:" + port + ", newest version " + newestVersion
				+ ", log file " + log);
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> values = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return values;
	}

	private static void answer(HttpExchange exchange, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
