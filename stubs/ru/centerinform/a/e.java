/*
 * Stand-in for a file handler of the maker's library (ru.centerinform.a),
 * which is not served by any registry: it takes the file and does nothing.
 * Only the members the program calls are here.
 */
package ru.centerinform.a;

import java.io.File;

public class e implements es.zensavia.transport.a.a.a.a.b {

	public e() {
	}

	@Override
	public void a(File file, String name) {
	}
}
