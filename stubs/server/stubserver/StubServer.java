// Stand-in server for the app's backend: one HTTP server per JVM on 127.0.0.1 (or -Dstub.host), routes keyed by path whatever the host.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

	private static StubServer running;

	private final Data data = new Data();
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final Map<String, Route> prefixes = new HashMap<String, Route>();

	private StubServer() {
		// One line per area; each area registers its routes in its constructor.
		new ImageApi(this);
		new StartApi(this);
		new NewsApi(this);
		new MsgApi(this);
		new AccountApi(this);
		new ToolsApi(this);
		new PostingApi(this);
		new ConsultApi(this);
	}

	/** Starts the server once per JVM (address from -Dstub.host, default 127.0.0.1; port from -Dstub.port, default 80) and returns it. */
	public static synchronized StubServer start() {
		if (running == null) {
			StubServer server = new StubServer();
			String host = System.getProperty("stub.host", "127.0.0.1");
			int port = Integer.getInteger("stub.port", 80);
			try {
				HttpServer http = HttpServer.create(
						new InetSocketAddress(InetAddress.getByName(host), port), 50);
				http.createContext("/", server::dispatch);
				http.setExecutor(Executors.newFixedThreadPool(8));
				http.start();
			} catch (IOException e) {
				throw new UncheckedIOException("cannot listen on " + host + ":" + port, e);
			}
			System.out.println("stub server on " + host + ":" + port);
			running = server;
		}
		return running;
	}

	/** Reloads the seed data (starting the server first if needed). */
	public static void reset() {
		start().data.reload();
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.currentThread().join();
	}

	public Data data() {
		return data;
	}

	/** Registers an endpoint; the path is matched without regard to case or host. */
	public void route(String path, Route route) {
		routes.put(path.toLowerCase(Locale.ROOT), route);
	}

	/** Registers a handler for every path that starts with the prefix (e.g. "/img/"); the longest prefix wins. */
	public void prefix(String prefix, Route route) {
		prefixes.put(prefix.toLowerCase(Locale.ROOT), route);
	}

	private Route find(String path) {
		String key = path.toLowerCase(Locale.ROOT);
		Route route = routes.get(key);
		String best = null;
		if (route == null) {
			for (String p : prefixes.keySet()) {
				if (key.startsWith(p) && (best == null || p.length() > best.length())) {
					best = p;
				}
			}
			if (best != null) {
				route = prefixes.get(best);
			}
		}
		return route;
	}

	private void dispatch(HttpExchange ex) throws IOException {
		String line = ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + " "
				+ ex.getRequestURI().getRawPath()
				+ (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery());
		Req req = null;
		try {
			req = new Req(ex);
			Route route = find(req.path());
			try {
				if (route == null) {
					req.status(404).text("no such endpoint: " + req.path(), "text/plain; charset=utf-8");
				} else if (data.find("outages", "Path", req.path()) != null) {
					// A path a test lists in the table "outages" is out of service: it answers 503.
					req.status(503).text("out of service: " + req.path(), "text/plain; charset=utf-8");
				} else {
					synchronized (data) {
						route.handle(req);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				req.status(500).text("server error: " + e, "text/plain; charset=utf-8");
			}
			req.send();
		} finally {
			System.out.println(line + " -> " + (req == null ? "failed" : req.statusCode()));
			ex.close();
		}
	}
}
