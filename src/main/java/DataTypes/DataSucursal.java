/*
 * Branch record that links a code and an address to a client through idCliente. The setters store
 * whatever they are given without checking it.
 */
package DataTypes;

public class DataSucursal {
	private Long id;
	private Long idCliente;
	private String codigo;
	private String direccion;

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getIdCliente() {
		return this.idCliente;
	}

	public void setIdCliente(Long idCliente) {
		this.idCliente = idCliente;
	}

	public String getCodigo() {
		return this.codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getDireccion() {
		return this.direccion;
	}

	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}

}
