package es.zensavia.transport.updater.installer.app;

/**
 * Dialogo del instalador.
 */
public class d {

	/** El titulo no se guarda. */
	public d(String title) {
	}
}
