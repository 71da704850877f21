/*
 * Checks that each of the three URL stream handlers opens a file URL the normal way and returns
 * the whole text written to it.
 */
package rbo.pps;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

public class HandlerTest {

	/** A URL of another protocol than the handler's opens the normal way and is read whole. */
	@Test
	public void otherProtocolsOpenTheNormalWay() throws IOException {
		File file = File.createTempFile("handler", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), "content".getBytes(StandardCharsets.UTF_8));
		for (URLStreamHandler handler : new URLStreamHandler[] { new Handler(), new gdj.tcp.Handler(),
				new ves.csk.Handler() }) {
			// A handler passed with a file: spec is the one this URL uses, so its connection must
			// still read back "content".
			URL url = new URL(null, file.toURI().toString(), handler);
			try (InputStream in = url.openStream()) {
				assertEquals("content", IOUtils.toString(in, StandardCharsets.UTF_8));
			}
		}
	}
}
