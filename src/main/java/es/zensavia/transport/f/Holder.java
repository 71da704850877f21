/*
 * Keeps one shared instance, created at class load, returned by access$000.
 */
package es.zensavia.transport.f;

final class Holder {
	private static final a INSTANCE = new a((byte) 0);

	static a access$000() {
		return INSTANCE;
	}
}
