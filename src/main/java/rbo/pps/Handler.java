/*
 * Opens connections for URLs, wrapping those whose protocol matches a decoded name and sending any
 * other URL to its protocol's usual handler.
 */
package rbo.pps;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler {

	@Override
	protected URLConnection openConnection(URL url) throws IOException {
		URLConnection connection;
		if (url.getProtocol().equals(m.Z(""))) {
			// strip the 4-character protocol prefix and wrap the inner URL
			connection = new de(new URL(url.toString().substring(4)));
		} else {
			// Reparsing the text makes Java look up the handler for that protocol.
			connection = new URL(url.toString()).openConnection();
		}
		return connection;

	}

}
