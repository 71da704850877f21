/*
 * Stand-in for the maker's crypto library: the result of c.a(...), the
 * processed data and its initialisation vector.
 */
package ru.centerinform.crypto;

public class g {

	private final byte[] data;
	private final byte[] vector;

	g(byte[] data, byte[] vector) {
		this.data = data;
		this.vector = vector;
	}

	public byte[] a() {
		return data;
	}

	public byte[] b() {
		return vector;
	}
}
