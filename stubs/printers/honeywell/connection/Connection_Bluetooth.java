/*
 * Stand-in for the Honeywell connection SDK (not served; drives a device): the Bluetooth client
 * connection, with only the factory the app calls. It opens nothing real.
 */
package honeywell.connection;

public class Connection_Bluetooth extends ConnectionBase
{
	private Connection_Bluetooth(String address)
	{
		super("Bluetooth " + address);
	}

	public static ConnectionBase createClient(String address, boolean isSecure)
	{
		return new Connection_Bluetooth(address);
	}
}
