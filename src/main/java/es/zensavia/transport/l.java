package es.zensavia.transport;

/**
 * Clientes del servicio. Esta version no conoce ningun cliente que pida la
 * firma de los documentos que recibe.
 */
public class l {

	l(byte unused) {
	}

	public static l a() {
		return InstanceHolder.getInstance();
	}

	/**
	 * Indica si el cliente pide un acuse firmado de los documentos que recibe.
	 *
	 * @param owner cliente.
	 */
	public boolean e(String owner) {
		return false;
	}
}
