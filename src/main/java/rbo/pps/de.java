package rbo.pps;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Conexion de las URL del protocolo de {@link Handler}: abre la URL interior
 * que se le da.
 */
public class de extends URLConnection {

	private URLConnection inner;

	public de(URL url) {
		super(url);
	}

	@Override
	public void connect() throws IOException {
		if (!connected) {
			inner = url.openConnection();
			inner.connect();
			connected = true;
		}
	}

	@Override
	public InputStream getInputStream() throws IOException {
		// Connects first so that inner exists; later calls reuse it and do not open it again.
		connect();
		return inner.getInputStream();
	}
}
