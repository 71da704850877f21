package gdj.tcp;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Conexion de las URL del protocolo de {@link Handler}: abre la URL interior
 * que se le da.
 */
public class TcpConnection extends URLConnection {

	public TcpConnection(URL url) {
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
