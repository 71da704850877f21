package es.zensavia.transport.h;

/**
 * Opciones de un registro de filtro: cuatro valores leidos del documento.
 */
public class h {

	private String first;
	private String second;
	private String third;
	private String fourth;

	public h() {
	}

	/**
	 * Each setter fills one slot, in order: a first, b second, c third, d fourth.
	 */
	public void a(String value) {
		this.first = value;
	}

	public void b(String value) {
		this.second = value;
	}

	public void c(String value) {
		this.third = value;
	}

	public void d(String value) {
		this.fourth = value;
	}
}
