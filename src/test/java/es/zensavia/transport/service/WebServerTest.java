package es.zensavia.transport.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import es.zensavia.transport.b.a;

public class WebServerTest {

	private static WebServer server;
	private static int port;

	@BeforeClass
	public static void start() throws Exception {
		// Binding port 0 lets the system choose a free port, and closing the socket frees it for
		// the server.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// This is set before the server is created and opened, so the server listens on the port
		// the requests use.
		a.b().setProperty("http.port", port);
		server = new WebServer();
		server.open();
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	/** Opens a request to the server with the given credentials (none when null). */
	private static HttpURLConnection request(String method, String path, String user, String password) throws IOException {
		// The token is "user:password" in UTF-8, then Base64; for example user a and password b
		// give YTpi.
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		connection.setRequestMethod(method);
		if (user != null) {
			String token = Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
			connection.setRequestProperty("Authorization", "Basic " + token);
		}
		return connection;
	}

	/** Request with the user and password of the settings. */
	private static HttpURLConnection login(String method, String path) throws IOException {
		return request(method, path, a.b().getString("http.user"), a.b().getString("http.password"));
	}

	@Test
	public void aServiceKeepsTheTimeoutItIsGiven() {
		// The second constructor argument, 250, is expected back from getCode().
		assertEquals(250, new AbstractService("service", 250) {
			@Override
			public void open() {
			}
		}.getCode());
	}

	@Test
	public void servletsAskForTheLogin() throws IOException {
		// A request with no credentials and one with a wrong password must both get 401.
		assertEquals(401, request("GET", "/DiagnosisServlet/", null, null).getResponseCode());
		assertEquals(401, request("GET", "/DiagnosisServlet/", a.b().getString("http.user"), "wrong").getResponseCode());
	}

	@Test
	public void theLoginReachesTheServlets() throws IOException {
		for (String path : new String[] { "/DiagnosisServlet/", "/DocRepostServlet/", "/ClientDocumentServlet/",
				"/ServerDocumentServlet/" }) {
			HttpURLConnection connection = login("GET", path);
			int status = connection.getResponseCode();
			// Only 401 or 404 fails the test, so a servlet may answer GET with any other status. A
			// missing WWW-Authenticate header shows that no login challenge was sent.
			assertNotEquals(path, 401, status);
			assertNotEquals(path, 404, status);
			assertNull(path, connection.getHeaderField("WWW-Authenticate"));
		}
	}

	@Test
	public void aMissingPartTakesTheBadRequestPath() throws IOException {
		HttpURLConnection connection = login("POST", "/ReceiptServlet/");
		connection.setDoOutput(true);
		// The boundary b matches the body below, which holds one part, named other.
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
		try (OutputStream out = connection.getOutputStream()) {
			out.write("--b\r\nContent-Disposition: form-data; name=\"other\"\r\n\r\nv\r\n--b--\r\n"
					.getBytes(StandardCharsets.UTF_8));
		}
		int status = connection.getResponseCode();
		assertNotEquals(404, status);
		assertNotEquals(401, status);
		// The body is read from the error stream, so an error status is expected. It must not name
		// NullPointerException, which shows the missing part was handled rather than causing a
		// crash.
		String answer = IOUtils.toString(connection.getErrorStream(), StandardCharsets.UTF_8);
		assertFalse(answer, answer.contains(NullPointerException.class.getName()));
	}
}
