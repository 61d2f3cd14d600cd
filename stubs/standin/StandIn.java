/*
 * Stand-in for the two servers that the app talks to and that can't be had here: the tone store
 * (its list of rock ringtones and their files, served from a folder of tones) and the microblog
 * service (checking an account by Basic authentication and keeping the statuses it posts).
 * The app reaches it through the JVM's proxy setting, http.proxyHost and http.proxyPort, so
 * requests arrive with the whole URL in the request line, which a plain ServerSocket reads as is.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandIn {
	private final File toneFolder;
	private final String account;
	private final ServerSocket server;
	public final List<String> statuses = Collections.synchronizedList(new ArrayList<String>());

	/** Serves the tones of toneFolder, and the one account username:password, on a free loopback port. */
	public StandIn(File toneFolder, String username, String password) throws IOException {
		this.toneFolder = toneFolder;
		this.account = Base64.getEncoder().encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8));
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(this::serve, "stand-in");
		thread.setDaemon(true);
		thread.start();
	}

	public int port() {
		return server.getLocalPort();
	}

	public void close() throws IOException {
		server.close();
	}

	private void serve() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				handle(socket.getInputStream(), socket.getOutputStream());
			} catch (IOException e) {
				if (!server.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	private void handle(InputStream in, OutputStream out) throws IOException {
		String[] request = readLine(in).split(" ");
		Map<String, String> headers = new HashMap<>();
		for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
			int colon = line.indexOf(':');
			headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
		}
		byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
		// a proxy request names the whole URL: keep its path and query
		String target = request[1].replaceFirst("^http://[^/]*", "");
		String path = target.replaceFirst("\\?.*", "");

		if (request[0].equals("POST") && path.equals("/Ringtone/getpath.php")) {
			StringBuilder json = new StringBuilder("[");
			for (String name : toneNames()) {
				json.append(json.length() > 1 ? "," : "").append("{\"path\":\"Ringtone/rock/").append(name).append("\"}");
			}
			respond(out, 200, "application/json", json.append("]").toString().getBytes(StandardCharsets.UTF_8));
		} else if (request[0].equals("GET") && path.startsWith("/Ringtone/rock/")) {
			String name = URLDecoder.decode(path.substring("/Ringtone/rock/".length()), "UTF-8");
			if (toneNames().contains(name)) {
				respond(out, 200, "audio/mpeg", Files.readAllBytes(new File(toneFolder, name).toPath()));
			} else {
				respond(out, 404, "text/plain", "no such tone".getBytes(StandardCharsets.UTF_8));
			}
		} else if (path.equals("/1/account/verify_credentials.json") || path.equals("/1/statuses/update.json")) {
			microblog(out, request[0], path, headers.get("authorization"), new String(body, StandardCharsets.UTF_8));
		} else {
			respond(out, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private void microblog(OutputStream out, String method, String path, String authorization, String form) throws IOException {
		if (!("Basic " + account).equals(authorization)) {
			respond(out, 401, "application/json", "{\"error\":\"Could not authenticate you.\"}".getBytes(StandardCharsets.UTF_8));
		} else if (path.endsWith("verify_credentials.json")) {
			respond(out, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
		} else if (!method.equals("POST") || !form.startsWith("status=")) {
			respond(out, 400, "application/json", "{\"error\":\"no status\"}".getBytes(StandardCharsets.UTF_8));
		} else {
			String status = URLDecoder.decode(form.substring("status=".length()), "UTF-8");
			statuses.add(status);
			System.out.println("stand-in microblog: posted \"" + status + "\"");
			respond(out, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
		}
	}

	private List<String> toneNames() {
		List<String> names = new ArrayList<>();
		File[] files = toneFolder.listFiles(File::isFile);
		for (File file : files == null ? new File[0] : files) {
			names.add(file.getName());
		}
		Collections.sort(names);
		return names;
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
			if (c != '\r') {
				line.write(c);
			}
		}
		return line.toString(StandardCharsets.UTF_8);
	}

	private static void respond(OutputStream out, int code, String type, byte[] body) throws IOException {
		// One request per connection, always closed after the answer, where a real HTTP server may
		// keep the connection open.
		String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : code == 401 ? " Unauthorized" : code == 404 ? " Not Found" : " Bad Request")
				+ "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n"
				+ (code == 401 ? "WWW-Authenticate: Basic realm=\"microblog\"\r\n" : "") + "\r\n";
		out.write(head.getBytes(StandardCharsets.UTF_8));
		out.write(body);
		out.flush();
	}
}
