/*
 * Stand-in for the Honeywell printer SDK (not served; drives a device): only the nested
 * CharacterSet enum that vistas.DocumentLP uses, with the USA set and its value.
 */
package honeywell.printer;

public class DocumentLP
{
	public enum CharacterSet
	{
		USA('0');

		private final char value;

		CharacterSet(char value)
		{
			this.value = value;
		}

		public char value()
		{
			return value;
		}
	}
}
