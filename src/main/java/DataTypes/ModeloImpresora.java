/*
 * Lists the supported printer models. Each has a display name returned by toString and a numeric
 * code used to look the model up again.
 */
package DataTypes;

public enum ModeloImpresora {
	ZEBRA("Zebra", 0), APEX_3("Apex 3", 1), APEX_4("Apex 4", 2), CITIZEN("Citizen", 3), NSTAR("3nStar", 4), MINI("Mini", 5);
	private String descripcion;
	private int codigo;

	private ModeloImpresora(String descripcion, int codigo) {
		this.descripcion = descripcion;
		this.codigo = codigo;
	}

	/**
	 * Maps a stored code back to its model, so 3 gives CITIZEN. Codes outside 0 to 5 return null,
	 * which callers must handle. A new constant also needs a matching case here.
	 */
	public static ModeloImpresora obtenerModeloImpresora(int codigo) {
		ModeloImpresora modelo;
		switch (codigo) {
		case 0:
			modelo = ZEBRA;
			break;
		case 1:
			modelo = APEX_3;
			break;
		case 2:
			modelo = APEX_4;
			break;
		case 3:
			modelo = CITIZEN;
			break;
		case 4:
			modelo = NSTAR;
			break;
		case 5:
			modelo = MINI;
			break;
		default:
			modelo = null;
			break;
		}

		return modelo;
	}

	public int getCodigo() {
		return this.codigo;
	}

	@Override
	public String toString() {
		return this.descripcion;
	}

}
