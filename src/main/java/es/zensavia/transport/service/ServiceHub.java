/*
 * Holds a fixed list containing only the WebServer. It opens the services in list order at startup
 * and, at shutdown, stops each one that reports it is running.
 */
package es.zensavia.transport.service;

import java.util.Arrays;
import java.util.List;

import es.zensavia.transport.Service;

/**
 * Servicios del programa: los abre al arrancar y los para al cerrar.
 */
public final class ServiceHub {

	private static final ServiceHub INSTANCE = new ServiceHub();

	private final List<Service> services = Arrays.<Service>asList(new WebServer());

	private ServiceHub() {
	}

	public static ServiceHub getInstance() {
		return INSTANCE;
	}

	public void open() throws Exception {
		for (Service service : services) {
			// An exception here propagates out, and any later services stay unopened.
			service.open();
		}
	}

	public void stop() {
		for (Service service : services) {
			// Checking isRunning first skips services that were never opened or have already
			// stopped.
			if (service.isRunning()) {
				service.stop();
			}
		}
	}
}
