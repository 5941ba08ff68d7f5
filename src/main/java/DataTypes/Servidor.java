package DataTypes;

/**
 * Known order services with a display text and an integer code equal to the constant's position.
 */
public enum Servidor {
	AZURE("Azure", 0, "http://pedidos.example/ServicioPedidos/Servicio.svc"),
	OPTICAS("Ópticas", 1, "http://pedidos.example/ServicioPedidosOpticas/Servicio.svc"),
	MOVISTAR("Movistar", 2, "http://203.0.113.47/ServicioPedidos/Servicio.svc");
	private String descripcion;
	private int codigo;
	private String url;

	private Servidor(String descripcion, int codigo, String url) {
		this.descripcion = descripcion;
		this.codigo = codigo;
		this.url = url;
	}

	/**
	 * An unknown code returns null.
	 */
	public static Servidor obtenerServidor(int codigo) {
		for (Servidor servidor : values()) {
			if (servidor.codigo == codigo)
				return servidor;
		}
		return null;
	}

	/**
	 * An unknown code returns null.
	 */
	public static String obtenerUrl(int codigo) {
		Servidor servidor = obtenerServidor(codigo);
		return servidor == null ? null : servidor.url;
	}

	public int getCodigo() {
		return this.codigo;
	}

	@Override
	public String toString() {
		return this.descripcion;
	}

}
