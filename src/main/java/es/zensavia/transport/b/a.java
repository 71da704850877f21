/*
 * Holds one process-wide properties configuration, loaded on first use from the file named by b,
 * with thin wrappers over the PropertiesConfiguration lookups.
 */
package es.zensavia.transport.b;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

/**
 * Configuracion del servicio, leida del fichero {@link #b} (classpath o
 * directorio de trabajo).
 */
public class a extends PropertiesConfiguration {

	/** Nombre del fichero de configuracion. */
	public static String b = "transport.properties";

	private static a instance;

	private a(String fileName) throws ConfigurationException {
		super(fileName);
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance. A load failure is
	 * rethrown as IllegalStateException and leaves instance null, so the next call tries again.
	 * Reassigning b has an effect only before the first successful call.
	 */
	public static synchronized a b() {
		if (instance == null) {
			try {
				instance = new a(b);
			} catch (ConfigurationException e) {
				throw new IllegalStateException(e);
			}
		}
		return instance;
	}

	public boolean a(String key, boolean defaultValue) {
		return getBoolean(key, defaultValue);
	}

	public String a(String key, String defaultValue) {
		return getString(key, defaultValue);
	}

	public String a(String key) {
		return getString(key);
	}

	public boolean b(String key) {
		return containsKey(key);
	}
}
