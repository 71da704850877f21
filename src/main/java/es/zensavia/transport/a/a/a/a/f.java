package es.zensavia.transport.a.a.a.a;

import java.io.File;

/**
 * Tratamiento de los ficheros de su tipo, sin efecto; sus constantes son los
 * valores con los que {@link d} compara las acciones y los resultados.
 */
public class f implements b {

	/**
	 * Each constant is computed once, when the class loads, through d$d.d.
	 */
	public static final String a = d$d.d("");

	public static final String b = d$d.d("");

	public static final String c_2 = d$d.d("");

	public static final String d_2 = d$d.d("");

	public f() {
	}

	@Override
	public void a(File file, String fileName) {
	}
}
