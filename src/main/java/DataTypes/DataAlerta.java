/*
 * Holds the text of one alert, which Alertas lists row by row.
 */
package DataTypes;

public class DataAlerta {
	private String texto;

	public String getTexto() {
		return this.texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

}
