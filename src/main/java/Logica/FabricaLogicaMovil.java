/*
 * Returns whatever ControladorPedidosMovil.getInstancia supplies, typed as the controller
 * interface.
 */
package Logica;

public class FabricaLogicaMovil {

    public static IControladorPedidosMovil getLogicaControlador() {
        return ControladorPedidosMovil.getInstancia();
    }
    
}
