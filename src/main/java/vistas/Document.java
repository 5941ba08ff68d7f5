package vistas;

import java.io.ByteArrayOutputStream;

/**
* The project's base of DocumentLP: the document buffer, the default font, the ESC and EOL
* sequences and the helpers that write strings and bytes into a buffer.
*/
public abstract class Document
{
	/** The escape character that starts every printer command. */
	protected static final String ESC = "\u001B";

	/** Ends a printed line: carriage return and line feed. */
	protected static final String EOL = "\r\n";

	/** The body of the document, in the order it was written. */
	protected ByteArrayOutputStream m_Document;

	/** Length a font name must have; 0 accepts any non-empty name. */
	protected int m_FontNameLength = 0;

	private String m_DefaultFont = "";
	private boolean m_IsLandscapeMode = false;

	/**
	* Creates an empty document.
	*/
	public Document()
	{
		m_Document = new ByteArrayOutputStream(1024);
	}

	/**
	* The font used when the parameters of a write give none.
	*
	* @return The default font name.
	*/
	public String getDefaultFont()
	{
		return m_DefaultFont;
	}

	/**
	* Sets the font used when the parameters of a write give none.
	*
	* @param	defaultFont
	*		The font name. When m_FontNameLength is above 0 its length must be exactly that.
	*
	* @exception	IllegalArgumentException
	*		Thrown if the name is null, empty or of the wrong length.
	*/
	public void setDefaultFont(String defaultFont) throws IllegalArgumentException
	{
		if (defaultFont == null || defaultFont.length() == 0)
		{
			throw new IllegalArgumentException("Parameter 'defaultFont' cannot be null or empty.");
		}
		if (m_FontNameLength > 0 && defaultFont.length() != m_FontNameLength)
		{
			throw new IllegalArgumentException("Parameter 'defaultFont' must be " + m_FontNameLength + " character(s) long, '" + defaultFont + "' was given.");
		}

		m_DefaultFont = defaultFont;
	}

	/**
	* Whether the document prints rotated. Nothing in the project turns it on, so it is false.
	*
	* @return True in landscape mode.
	*/
	public boolean getIsLandscapeMode()
	{
		return m_IsLandscapeMode;
	}

	/**
	* Returns the printer output for this Document: here the body as written.
	*
	* @return Byte array containing the printer output for this Document.
	*/
	public byte[] getDocumentData()
	{
		return m_Document.toByteArray();
	}

	/**
	* Writes a string to the buffer, one byte for each character (its low 8 bits).
	*/
	protected void addToDoc(ByteArrayOutputStream doc, String data)
	{
		for (int i = 0; i < data.length(); i++)
		{
			doc.write((byte)data.charAt(i));
		}
	}

	/**
	* Writes one byte to the buffer.
	*/
	protected void addToDoc(ByteArrayOutputStream doc, byte data)
	{
		doc.write(data);
	}

	/**
	* Writes a byte array to the buffer.
	*/
	protected void addToDoc(ByteArrayOutputStream doc, byte[] data)
	{
		doc.write(data, 0, data.length);
	}

	/**
	* Turns a string into extended ASCII: one byte a character. Characters above 255 become '?'.
	*
	* @param	text
	*		The string to convert.
	* @return The bytes of the string.
	*/
	protected byte[] decodeAsExtendedASCII(String text)
	{
		byte[] result = new byte[text.length()];
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			result[i] = (c > 0xFF) ? (byte)'?' : (byte)c;
		}
		return result;
	}

	/**
	* The kind of content being written; it decides whether a font is selected.
	*/
	public static enum PrintingType
	{
		General
	}
}
