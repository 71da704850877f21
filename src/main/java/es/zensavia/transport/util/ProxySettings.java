package es.zensavia.transport.util;

/**
 * Datos del proxy para las llamadas HTTP: maquina, puerto, usuario y clave.
 * Sin maquina no hay proxy; sin usuario, el proxy no pide credenciales.
 */
public class ProxySettings {

	final String host;
	/**
	 * Kept as text; the HTTP reader turns a blank or non-numeric port into -1.
	 */
	final String port;
	final String user;
	final String password;

	public ProxySettings(String host, String port, String user, String password) {
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;
	}
}
