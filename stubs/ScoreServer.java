import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the game's score server (products/troy/getusername.php and sendrecords.php), which
 * cannot be had here. It runs on the JDK's HTTP server on loopback; the game's JVM reaches it as
 * its HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=its port), so the game's URLs stay.
 * It registers user names with a password it makes, and keeps and prints the records sent.
 */
public class ScoreServer implements HttpHandler {

	private final Hashtable passwords = new Hashtable();
	private final Hashtable records = new Hashtable();
	private final Random random = new Random();
	private HttpServer server;

	/** Listens on 127.0.0.1 at the port, or at a free one for 0. */
	public static ScoreServer start(int port) throws IOException {
		ScoreServer scores = new ScoreServer();
		scores.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		scores.server.createContext("/", scores);
		scores.server.start();
		return scores;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The records a user has sent, in the order they came, or null for an unknown user. */
	public synchronized Vector recordsOf(String uid) {
		return (Vector) records.get(uid);
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String answer;
		int status = 200;
		if (path.endsWith("/getusername.php")) {
			answer = register(parameter(exchange, "uid"));
		} else if (path.endsWith("/sendrecords.php")) {
			answer = receive(parameter(exchange, "uid"), parameter(exchange, "records"));
		} else {
			answer = "not found";
			status = 404;
		}
		byte[] body = answer.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** "1|uid|password" for a name not seen before, "0||" for one already held. */
	synchronized String register(String uid) {
		if (uid == null || uid.length() == 0 || passwords.containsKey(uid)) {
			return "0||";
		}
		String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		String password = "";
		for (int i = 0; i < 8; i++) {
			password = password + letters.charAt(random.nextInt(letters.length()));
		}
		passwords.put(uid, password);
		records.put(uid, new Vector());
		System.out.println("score server: registered " + uid);
		return "1|" + uid + "|" + password;
	}

	/** Keeps the 8 character records (name and score) of a registered user: "1", else "0". */
	synchronized String receive(String uid, String sent) {
		if (uid == null || sent == null || !passwords.containsKey(uid)) {
			return "0";
		}
		Vector kept = (Vector) records.get(uid);
		for (int i = 0; i + 8 <= sent.length(); i += 8) {
			kept.addElement(sent.substring(i, i + 8));
			System.out.println("score server: " + uid + " sent " + sent.substring(i, i + 3) + " " + sent.substring(i + 3, i + 8));
		}
		return "1";
	}

	private static String parameter(HttpExchange exchange, String name) {
		String query = exchange.getRequestURI().getRawQuery();
		String[] pairs = query == null ? new String[0] : query.split("&");
		for (int i = 0; i < pairs.length; i++) {
			if (pairs[i].startsWith(name + "=")) {
				return pairs[i].substring(name.length() + 1);
			}
		}
		return null;
	}

	/** Brings the stand-in up at http.proxyPort, then MicroEmulator with the arguments given. */
	public static void main(String[] args) throws Exception {
		start(Integer.getInteger("http.proxyPort", 8089).intValue());
		org.microemu.app.Main.main(args);
	}
}
