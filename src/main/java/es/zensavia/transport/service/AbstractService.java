/*
 * Holds a name and an integer fixed at construction for Service subclasses. Both are returned
 * through final getters, stop does nothing and isRunning reports false unless overridden.
 */
package es.zensavia.transport.service;

import es.zensavia.transport.Service;

/**
 * Clase abstracta base de los servicios.
 *
 */
public abstract class AbstractService implements Service {

	private String name;
	private int timeout;

	/**
	 * @see es.zensavia.transport.Service#getName()
	 */
	@Override
	public final String getName() {
		return this.name;
	}

	/**
	 * @see es.zensavia.transport.Service#getCode()
	 */
	@Override
	public final int getCode() {
		// Returns the value passed as the constructor's timeout argument.
		return this.timeout;
	}

	public AbstractService(String name, int timeout) {

		this.name = name;

		this.timeout = timeout;
	}

	/**
	 * @see es.zensavia.transport.Service#stop()
	 */
	@Override
	public void stop() {
	}

	/**
	 * @see es.zensavia.transport.Service#isRunning()
	 */
	@Override
	public boolean isRunning() {
		return false;
	}
}
