package es.zensavia.transport.h;

/**
 * Entrada del libro de acuses ({@link Ledger}).
 */
public class LedgerEntry {

	private String b;
	private String c;
	private String d;
	private String g;
	private String token;
	private String i;

	public String b() {
		return b;
	}

	public String c() {
		return c;
	}

	public String d() {
		return d;
	}

	public String g() {
		return g;
	}

	/**
	 * Only g can change through this class; the other getters have no matching setter.
	 */
	public void g(String g) {
		this.g = g;
	}

	/** Token que confirma la entrada. */
	public String h() {
		return token;
	}

	public String i() {
		return i;
	}
}
