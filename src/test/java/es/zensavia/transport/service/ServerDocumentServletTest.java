package es.zensavia.transport.service;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ServerDocumentServletTest {

	@BeforeClass
	public static void start() throws Exception {
		WebServerTest.start();
	}

	@AfterClass
	public static void stop() {
		WebServerTest.stop();
	}

	@Test
	public void theLoginReachesTheServlet() throws IOException {
		HttpURLConnection connection = WebServerTest.login("GET", "/ServerDocumentServlet/");
		int status = connection.getResponseCode();
		assertNotEquals(401, status);
		assertNotEquals(404, status);
		assertNull(connection.getHeaderField("WWW-Authenticate"));
	}
}
