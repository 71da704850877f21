package ves.csk;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Conexion de las URL del protocolo de {@link Handler}: abre la URL interior
 * que se le da.
 */
public class CskConnection extends URLConnection {

	public CskConnection(URL url) {
		super(url);
	}

	@Override
	public void connect() throws IOException {
		// Repeated calls open the inner URL only once, on the first call.
		if (!connected) {
			url.openConnection().connect();
			connected = true;
		}
	}
}
