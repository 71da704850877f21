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
	 * Indica si se aceptan de los clientes documentos del tipo dado: los tipos
	 * de {@link k}.
	 *
	 * @param kind tipo.
	 */
	public boolean g(String kind) {
		for (k known : k.values()) {
			// Case-sensitive exact match on the code; a null kind matches nothing.
			if (known.a().equals(kind)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Indica si el cliente pide un acuse firmado de los documentos que recibe.
	 *
	 * @param owner cliente.
	 */
	public boolean e(String owner) {
		// Always false, whatever the owner.
		return false;
	}
}
