/*
 * Contract for a named, coded service that can be opened and stopped.
 */
package es.zensavia.transport;

public interface Service {
	
	public String getName();
	
	/**
	 * Implementations may throw any checked exception.
	 */
	public void open() throws Exception;
	
	public int getCode();
	
	public boolean isRunning();
	
	public void stop();

}
