/*
 * Stand-in for the Honeywell printer SDK (not served; drives a device): the text parameters of a
 * line-printer document, with only the getters the app calls. They hold the plain defaults: no
 * encoding (extended ASCII), the document's font, not inverse, normal size.
 */
package honeywell.printer;

public class ParametersLP
{
	private String textEncoding = "";
	private String font = "";
	private boolean isInverse = false;
	private int horizontalMultiplier = 1;
	private int verticalMultiplier = 1;

	public String getTextEncoding()
	{
		return textEncoding;
	}

	public String getFont()
	{
		return font;
	}

	public boolean getIsInverse()
	{
		return isInverse;
	}

	public int getHorizontalMultiplier()
	{
		return horizontalMultiplier;
	}

	public int getVerticalMultiplier()
	{
		return verticalMultiplier;
	}
}
