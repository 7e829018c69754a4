/*
 * Stand-in for the tax bureau's server: a small HTTP server (the JDK's com.sun.net.httpserver)
 * answering the app's calls from the data file taxdata.json. Not the real server.
 * Start: mvn -q test-compile exec:java -Dexec.mainClass=taxstub.TaxServer [-Dexec.args=PORT]
 */
package taxstub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class TaxServer {

	/** The port that the app's server_base_url names. */
	public static final int PORT = 18080;
	/** Paths, as the app's string resources name them below server_base_url. */
	public static final String PATH_SERVICE = "/nst/service";
	public static final String PATH_YZM = "/nst/yzm";
	public static final String PATH_YZM_GET = "/nst/yzmget";
	public static final String PATH_MAAS = "/maas/";
	public static final String PATH_DOWNLOAD = "/download/";
	public static final String PATH_HELP = "/help.html";

	/** A handler of one service.method: returns the answer, turned into JSON by gson. */
	public interface Handler {
		Object handle(Call call) throws Exception;
	}

	final Gson gson = new GsonBuilder().serializeNulls().create();
	final Map<String, Handler> handlers = new HashMap<String, Handler>();
	final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	public final Data data;
	private HttpServer http;

	public TaxServer() {
		data = Data.load();
		StartHandlers.register(this);
		LoginHandlers.register(this);
		PublicHandlers.register(this);
		KnowledgeHandlers.register(this);
		TaxHandlers.register(this);
		DeclareHandlers.register(this);
		PayHandlers.register(this);
	}

	public void on(String service, String method, Handler h) {
		handlers.put(service + "." + method, h);
	}

	public TaxServer start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				try {
					serve(ex);
				} catch (Exception e) {
					e.printStackTrace();
					send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"), null);
				} finally {
					ex.close();
				}
			}
		});
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		return this;
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
		}
	}

	/** The session that a Cookie value names (the app sends back the whole Set-Cookie value). */
	public Session session(String cookie) {
		if (cookie == null) {
			return null;
		}
		for (String part : cookie.split(";")) {
			String p = part.trim();
			if (p.startsWith("JSESSIONID=")) {
				return sessions.get(p.substring("JSESSIONID=".length()));
			}
		}
		return null;
	}

	private void serve(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		Session s = session(ex.getRequestHeaders().getFirst("Cookie"));
		String setCookie = null;
		if (s == null) {
			s = new Session(UUID.randomUUID().toString().replace("-", ""));
			sessions.put(s.id, s);
			setCookie = "JSESSIONID=" + s.id + "; Path=/";
		}
		byte[] body = readAll(ex.getRequestBody());
		if (path.equals(PATH_SERVICE)) {
			String text = new String(Base64.getMimeDecoder().decode(body), "UTF-8");
			JsonObject req = JsonParser.parseString(text).getAsJsonObject();
			JsonObject head = req.getAsJsonObject("head");
			JsonObject params = req.has("body") && req.get("body").isJsonObject() ? req.getAsJsonObject("body") : new JsonObject();
			String key = head.get("service").getAsString() + "." + head.get("method").getAsString();
			Handler h = handlers.get(key);
			Object answer;
			if (h == null) {
				answer = Call.fail("9000", "未知的服务: " + key);
			} else {
				answer = h.handle(new Call(this, s, head, params));
			}
			String json = answer instanceof String ? (String) answer : gson.toJson(answer);
			send(ex, 200, "application/json; charset=UTF-8", json.getBytes("UTF-8"), setCookie);
		} else if (path.equals(PATH_YZM) || path.equals(PATH_YZM_GET)) {
			send(ex, 200, "image/png", Captcha.image(s), setCookie);
		} else if (path.startsWith(PATH_MAAS)) {
			data.maas.add(path + " " + new String(body, "UTF-8"));
			send(ex, 200, "application/json; charset=UTF-8", "{\"rtnCode\":\"2000\"}".getBytes("UTF-8"), setCookie);
		} else if (path.startsWith(PATH_DOWNLOAD)) {
			byte[] file = data.file(path.substring(PATH_DOWNLOAD.length()));
			if (file == null) {
				send(ex, 404, "text/plain", new byte[0], setCookie);
			} else {
				send(ex, 200, "application/vnd.android.package-archive", file, setCookie);
			}
		} else if (path.equals(PATH_HELP)) {
			send(ex, 200, "text/html; charset=UTF-8", "<html><body>帮助</body></html>".getBytes("UTF-8"), setCookie);
		} else {
			send(ex, 404, "text/plain", new byte[0], setCookie);
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes, String setCookie) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (setCookie != null) {
			ex.getResponseHeaders().set("Set-Cookie", setCookie);
		}
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(bytes);
			os.close();
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		new TaxServer().start(port);
		System.out.println("stand-in tax server on http://127.0.0.1:" + port + "/");
	}
}
