package es.zensavia.transport.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ReceiptServletTest {

	@BeforeClass
	public static void start() throws Exception {
		WebServerTest.start();
	}

	@AfterClass
	public static void stop() {
		WebServerTest.stop();
	}

	@Test
	public void aMissingPartTakesTheBadRequestPath() throws IOException {
		HttpURLConnection connection = WebServerTest.login("POST", "/ReceiptServlet/");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
		try (OutputStream out = connection.getOutputStream()) {
			out.write("--b\r\nContent-Disposition: form-data; name=\"other\"\r\n\r\nv\r\n--b--\r\n"
					.getBytes(StandardCharsets.UTF_8));
		}
		int status = connection.getResponseCode();
		assertNotEquals(404, status);
		assertNotEquals(401, status);
		String answer = IOUtils.toString(connection.getErrorStream(), StandardCharsets.UTF_8);
		assertFalse(answer, answer.contains(NullPointerException.class.getName()));
	}
}
