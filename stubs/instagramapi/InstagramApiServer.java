package instagramapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

/**
 * Stand-in for the Instagram API server, on the JDK alone: the image files in FOLDER's recent/,
 * liked/ and popular/ are the v1 feeds users/self/media/recent, users/self/media/liked and
 * media/popular, PAGE_SIZE posts a page with pagination.next_url, and the files themselves are
 * served under /files/.
 * Run: java stubs/instagramapi/InstagramApiServer.java FOLDER PORT
 */
public class InstagramApiServer {

	private static final int PAGE_SIZE = 4;
	private static final Map<String, String> FEEDS = Map.of("/v1/users/self/media/recent", "recent",
			"/v1/users/self/media/liked", "liked", "/v1/media/popular", "popular");

	public static void main(String[] args) throws IOException {
		start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("Instagram API stand-in at http://127.0.0.1:" + args[1] + "/v1/");
	}

	public static HttpServer start(final File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try {
				answer(folder, exchange);
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	private static void answer(File folder, HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
		String feed = FEEDS.get(path);
		byte[] body;
		if (feed != null) {
			String query = exchange.getRequestURI().getQuery();
			int page = query != null && query.startsWith("page=") ? Integer.parseInt(query.substring(5)) : 0;
			File[] files = new File(folder, feed).listFiles((dir, name) -> name.matches("(?i).+\\.(jpe?g|png)"));
			files = files == null ? new File[0] : files;
			Arrays.sort(files);
			StringBuilder json = new StringBuilder("{\"data\":[");
			for (int i = page * PAGE_SIZE; i < Math.min(files.length, (page + 1) * PAGE_SIZE); i++) {
				String name = files[i].getName();
				String url = host + "/files/" + feed + "/" + name;
				// Thumbnail and standard_resolution share one url, the whole file, whereas
				// Instagram gave a separate, smaller image for the thumbnail.
				json.append(i > page * PAGE_SIZE ? "," : "").append("{\"id\":\"").append(feed).append('_')
						.append(name.substring(0, name.lastIndexOf('.'))).append("\",\"images\":{\"thumbnail\":{\"url\":\"")
						.append(url).append("\"},\"standard_resolution\":{\"url\":\"").append(url).append("\"}}}");
			}
			json.append("],\"pagination\":{");
			if ((page + 1) * PAGE_SIZE < files.length) {
				json.append("\"next_url\":\"").append(host).append(path).append("?page=").append(page + 1).append('"');
			}
			body = json.append("}}").toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
		} else if (path.startsWith("/files/") && !path.contains("..") && new File(folder, path.substring(7)).isFile()) {
			body = Files.readAllBytes(new File(folder, path.substring(7)).toPath());
			exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "image/jpeg");
		} else {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
	}
}
