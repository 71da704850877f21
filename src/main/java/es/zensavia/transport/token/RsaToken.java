package es.zensavia.transport.token;

/**
 * Token RSA del servicio. Esta version no abre ningun dispositivo, de modo que
 * al cerrar no hay nada que liberar.
 */
public final class RsaToken {

	/**
	 * Built when the class loads; getInstance always returns this same object.
	 */
	private static final RsaToken INSTANCE = new RsaToken();

	private RsaToken() {
	}

	public static RsaToken getInstance() {
		return INSTANCE;
	}

	/** Libera el token. */
	public void release() {
	}
}
