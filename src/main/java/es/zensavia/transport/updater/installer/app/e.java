package es.zensavia.transport.updater.installer.app;

/**
 * Tarea de cierre del instalador.
 */
public class e {

	/** El dialogo no se guarda. */
	public e(d dialog) {
	}
}
