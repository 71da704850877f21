package es.zensavia.transport.h;

/**
 * Descripcion de un registro de filtro: su tipo, su nombre y sus opciones.
 */
public class g {

	private String kind;
	private String name;
	private h options;

	public g() {
	}

	public g(String kind, String name) {
		this.kind = kind;
		this.name = name;
	}

	public g(String kind, String name, h options) {
		this(kind, name);
		this.options = options;
	}

	/**
	 * Leaves name null; such a descriptor matches only a search for a null name.
	 */
	public g(String kind, h options) {
		this.kind = kind;
		this.options = options;
	}

	/** Tipo. */
	public String a() {
		return kind;
	}

	public void a(String kind) {
		this.kind = kind;
	}

	/** Nombre. */
	public String c() {
		return name;
	}

	public void c(String name) {
		this.name = name;
	}
}
