/*
 * Stand-in for the Honeywell connection SDK (not served; drives a device): a printer connection
 * with only the members the app calls. It emulates no printer: open always succeeds and what is
 * written goes to standard output as readable text.
 */
package honeywell.connection;

public class ConnectionBase
{
	private final String address;
	private boolean open = false;

	protected ConnectionBase(String address)
	{
		this.address = address;
	}

	public boolean getIsOpen()
	{
		return open;
	}

	public void open()
	{
		open = true;
		System.out.println("[Honeywell] connection open " + address);
	}

	public void write(byte[] data, int offset, int length)
	{
		StringBuilder text = new StringBuilder();
		for (int i = offset; i < offset + length; i++)
		{
			char c = (char)(data[i] & 0xFF);
			text.append((c == '\n' || (c >= ' ' && c < 0x7F)) ? c : '.');
		}
		System.out.println("[Honeywell] write " + length + " bytes to " + address + ":\n" + text);
	}

	public void close()
	{
		open = false;
		System.out.println("[Honeywell] connection closed " + address);
	}
}
