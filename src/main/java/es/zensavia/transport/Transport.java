package es.zensavia.transport;

import es.zensavia.transport.service.ServiceHub;

/**
 * Arranque del servicio: registra el cierre ordenado y abre los servicios.
 */
public final class Transport {

	/** Codigo de salida que usa {@link TransportTimerTask}. */
	static int attempts;

	private Transport() {
	}

	public static void main(String[] args) throws Exception {
		// Registered before the services open, so the hook is in place even if opening throws.
		Runtime.getRuntime().addShutdownHook(new TransportAClosure(new TransportTag("")));
		ServiceHub.getInstance().open();
	}
}
