/*
 * Holds one payment fund entry: type, currency, amount, installment count, financing entity, bank,
 * cheque series and number, and date. The String setters check user-entered text before storing it
 * and throw an Exception carrying a Spanish message when the text is empty or invalid. The amount
 * setter also reads the controller's selected comprobante and current operation, so that state
 * must exist before it is called. clone copies every field into a new instance.
 */
package DataTypes;

import Logica.FabricaLogicaMovil;

import java.math.BigDecimal;

import vistas.Presentador;

public class DataFondo {
	private long tipoDeFondo;
	private DataFinanciera financiera;
	private long moneda;
	private BigDecimal monto;
	private int cantidadDeCuotas;
	private DataBanco banco;
	private String serie;
	private int numero;
	private String fecha;

	public long getTipoDeFondo() {
		return this.tipoDeFondo;
	}

	/**
	 * Only the codes 0, 1, 2 and 6 are accepted. Any other value, such as 3, throws and leaves the
	 * current type unchanged.
	 */
	public void setTipoDeFondo(long tipoDeFondo) throws Exception {
		if (tipoDeFondo == 0L || tipoDeFondo == 1L || tipoDeFondo == 2L || tipoDeFondo == 6L)
			this.tipoDeFondo = tipoDeFondo;
		else
			throw new Exception("El tipo de fondo ingresado es inválido.");
	}

	public DataFinanciera getFinanciera() {
		return this.financiera;
	}

	public void setFinanciera(DataFinanciera financiera) throws Exception {
		this.financiera = financiera;
	}

	public long getMoneda() {
		return this.moneda;
	}

	public void setMoneda(long moneda) {
		this.moneda = moneda;
	}

	public BigDecimal getMonto() {
		return this.monto;
	}

	public void setMonto(BigDecimal monto) {
		this.monto = monto;
	}

	/**
	 * Parses the text and checks it against the amount still pending, which comes from
	 * TotalDescontadoFondos of the current operation. When the selected comprobante is a receipt,
	 * the upper limit is skipped. Example: with 100 pending, "150" throws the exceeds-pending
	 * message if no receipt is selected, but is stored as 150 if one is. Input such as "0" or "-3"
	 * throws the greater-than-0 message in either case.
	 */
	public void setMonto(String monto) throws Exception {
		boolean reciboSeleccionado;
		// If no comprobante is selected, it counts as not a receipt.
		if (FabricaLogicaMovil.getLogicaControlador().getComprobanteSeleccionado() != null && FabricaLogicaMovil.getLogicaControlador().getComprobanteSeleccionado().Tipo == Presentador.ReciboTipoComprobante())
			reciboSeleccionado = true;
		else
			reciboSeleccionado = false;

		// This is read before the try block, so a failure here propagates unchanged instead of
		// becoming the invalid-amount message.
		BigDecimal montoAsignado = FabricaLogicaMovil.getLogicaControlador().getOperacionActual().TotalDescontadoFondos();
		try {
			BigDecimal montoIngresado = new BigDecimal(monto);
			if ((montoIngresado.equals(new BigDecimal(0))) || (montoIngresado.compareTo(BigDecimal.ZERO) <= 0))
				throw new Exception("Debe ingresar un monto mayor a 0.");

			if (montoAsignado.compareTo(montoIngresado) == -1) {
				if (!reciboSeleccionado)
					throw new Exception("El monto ingresado supera el pendiente de la factura.");
			}

			this.setMonto(montoIngresado);
		} catch (Exception ec) {
			// The two validation messages are rethrown as they are. Anything else, such as the
			// NumberFormatException from "abc", is replaced by the generic invalid-amount message.
			if ("Debe ingresar un monto mayor a 0.".equals(ec.getMessage()))
				throw ec;

			// Verifico si el monto ingresado supera el pendiente.
			if ("El monto ingresado supera el pendiente de la factura.".equals(ec.getMessage()))
				throw ec;

			throw new Exception("El monto ingresado no es válido.");
		}

	}

	public int getCantidadDeCuotas() {
		return this.cantidadDeCuotas;
	}

	/**
	 * Empty text and counts below 1 throw with their own messages. Non-numeric text throws
	 * NumberFormatException unchanged, and null throws before any check runs.
	 */
	public void setCantidadDeCuotas(String cuotas) throws Exception {
		int qCuotas;

		if(cuotas.equals(""))
			throw new Exception("Debe ingresar al menos una cuota.");
		
		try {
			qCuotas = Integer.parseInt(cuotas);
			if (qCuotas < 1)
				throw new Exception("La cantidad minima de cuotas es 1.");

			this.setCantidadDeCuotas(qCuotas);
		} catch (Exception ex) {
			throw ex;
		}
	}

	public void setCantidadDeCuotas(int cantidadDeCuotas) {
		this.cantidadDeCuotas = cantidadDeCuotas;
	}

	public DataBanco getBanco() {
		return this.banco;
	}

	public void setBanco(DataBanco banco) throws Exception {
		this.banco = banco;
	}

	public String getSerie() {
		return this.serie;
	}

	/**
	 * The series is stored in upper case, so "ab" is kept as "AB".
	 */
	public void setSerie(String serie) throws Exception {
		if(serie == null ||serie.equals(""))
			throw new Exception("Debe ingresar una serie válida.");
		
		this.serie = serie.toUpperCase();
	}

	public int getNumero() {
		return this.numero;
	}

	public void setNumero(int numero) {
		this.numero = numero;
	}

	/**
	 * Empty text throws the cheque-number message. Other non-numeric text throws
	 * NumberFormatException from parseInt.
	 */
	public void setNumero(String numero) throws Exception {
		
		if(numero.equals(""))
			throw new Exception("Debe ingresar un número de cheque.");
		
		this.numero = Integer.parseInt(numero);

	}

	public String getFecha() {
		return this.fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	@Override
	public DataFondo clone() {
		DataFondo fondoClonado = new DataFondo();

		fondoClonado.tipoDeFondo = this.tipoDeFondo;
		fondoClonado.moneda = this.moneda;
		fondoClonado.monto = this.monto;
		fondoClonado.cantidadDeCuotas = this.cantidadDeCuotas;
		fondoClonado.financiera = this.financiera;
		fondoClonado.serie = this.serie;
		fondoClonado.numero = this.numero;
		fondoClonado.banco = this.banco;
		fondoClonado.fecha = this.fecha;

		return fondoClonado;
	}

}
