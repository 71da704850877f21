package gdj.tcp;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * URLStreamHandler que abre conexiones propias para las URL de su protocolo;
 * el resto se abren de la forma normal.
 *
 */
public class Handler extends URLStreamHandler {
	@Override
	protected URLConnection openConnection(URL url) throws IOException {
		if (url.getProtocol().equals(ProtocolUtil.protocol(""))) {
			URL u = new URL(url.toString().substring(4));
			return new TcpConnection(u);
		} else {
			return new URL(url.toString()).openConnection();
		}
	}

}
