/*
 * Bank record with an id, a code, a name and an abbreviation. toString returns only the name, so
 * any list that shows the object through toString displays the bank's name.
 */
package DataTypes;

public class DataBanco {
	private Long id;
	private String codigo;
	private String nombre;
	private String abreviado;

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCodigo() {
		return this.codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getNombre() {
		return this.nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getAbreviado() {
		return this.abreviado;
	}

	public void setAbreviado(String abreviado) {
		this.abreviado = abreviado;
	}

	@Override
	public String toString() {
		return this.nombre;
	}

}
