package vistas;

import android.graphics.Bitmap;

import honeywell.printer.ParametersLP;

import java.io.ByteArrayOutputStream;

public class DocumentLP extends Document
{	
	private int m_LineSpacing 		= 0;
	private int m_FormLength 			= 0;
	private honeywell.printer.DocumentLP.CharacterSet m_CharacterRemap 	= honeywell.printer.DocumentLP.CharacterSet.USA;
	
	/**
	* Creates a new instance.
	* 
	* @param	defaultFont
	*		A string specifying the default font that will be used for printing.
	*		The string must consist of only one character.
	*            
	* @exception	IllegalArgumentException
	*		Thrown if the font length is not one character.
	*/
	public DocumentLP(String defaultFont) throws IllegalArgumentException
	{
		// Set before setDefaultFont so the one-character name length is in force when the default
		// font is taken.
		m_FontNameLength = 1;
		super.setDefaultFont(defaultFont);
	}

	/**
	* A value that describes the current length of the form being printed,
	* in text lines.  Default is 0, meaning no form.
	* 
	* @return The current text page length.
	*/
	public int getPageLength()
	{
		return m_FormLength;
	}
	
	/**
	* Sets the value that describes the current length of the form being printed,
	* in text lines.  Default is 0, meaning no form.
	* 
	* @param	textLines
	*		An integer specifying the current page length.  The acceptable values are
	*		from 0 to 255.  Values outside this range will cause the method to throw
	*		an exception.
	* 
	* @exception	IllegalArgumentException
	*		Thrown if the value passed in for <code>textLines<code> is less than 0 or
	*		greater than 255.
	*/
	public void setPageLength(int textLines) throws IllegalArgumentException
	{
		if (textLines < 0 || textLines > 255)
		{
			throw new IllegalArgumentException("Parameter 'textLines' must be from 0 to 255, a value of " + textLines + " was given.");
		}
	        
		// Only stored here. getDocumentData adds it to the start block, preceded by the default
		// font selection.
		m_FormLength = textLines;
	}
	
	/**
	* A read/write value that describes the line spacing for the document.
	* 
	* @return The current line spacing for the document.
	*/
	public int getLineSpacing()
	{
		return m_LineSpacing;
	}
	
	/**
	* A read/write value that describes the line spacing for the document.
	* The new spacing is also written to the document immediately.
	*
	* @param	dotLines
	*		An integer setting line spacing.  Valid range is from 0 to 255.
	*
	* @exception IllegalArgumentException
	*            Thrown is <code>dotLines</code> is less than 0 or greater than 255.
	*
	*/
	public void setLineSpacing(int dotLines) throws IllegalArgumentException
	{
		if (dotLines < 0 || dotLines > 255)
		{
			throw new IllegalArgumentException("Parameter 'dotLines' must be from 0 to 255, a value of " + dotLines + " was given.");
		}
	
		m_LineSpacing = dotLines;
	
		// The spacing is inserted at the current point of the document. getDocumentData also puts
		// the latest value in the start block, so it applies both from the start and from here on.
		addToDoc(m_Document, ESC+"A");
		addToDoc(m_Document, (byte)m_LineSpacing);
	}
	
	/**
	* A read/write value that describes the remapped character set to use.
	*
	* @return The current character set to use for remapping.
	*/
	public honeywell.printer.DocumentLP.CharacterSet getCharacterRemap()
	{
		return m_CharacterRemap;
	}
	
	/**
	* A read/write value that describes the remapped character set to use.
	* 
	* @param	characterSet
	*		The nationality to use for remapping the character set.
	
	* @exception IllegalArgumentException
	*            Thrown is <code>characterSet</code> is null.
	*/
	public void setCharacterRemap(honeywell.printer.DocumentLP.CharacterSet characterSet) throws IllegalArgumentException
	{
		if (characterSet == null)
		{
			throw new IllegalArgumentException("Parameter 'characterSet' cannot be null.");
		}
		
		m_CharacterRemap = characterSet;
	}	
	
	/**
	* Writes a string to the document, using default parameters.
	* 
	* @param	textString
	*		A string to print to the document.
	*
	* @exception IllegalArgumentException
	*            Thrown is <code>textString</code> is null.
	* @throws Exception 
	*/
	public void writeText(String textString) throws Exception
	{
		ParametersLP parameters = new ParametersLP();
		writeText(textString, parameters);
	}
	
	/**
	* Writes a string to the document, using the encoding style set in <code>parameters</code>.
	* 
	* @param	textString
	*		A string to print to the document.
	* @param	parameter
	*		A set of parameters used when printing the string.
	*
	* @exception IllegalArgumentException
	*            Thrown is <code>textString</code> or
	*            <code>parameters</code> are null.
	* @throws Exception 
	*/
	public void writeText(String textString, ParametersLP parameter) throws Exception
	{
		if (textString == null)
		{
			throw new IllegalArgumentException("Parameter 'textString' was null.");
		}	
		if (parameter == null)
		{
			throw new IllegalArgumentException("Parameter 'parameters' was null.");
		}	
	   
		// The prefix turns on the font, inverse and magnification. The end string turns inverse
		// and magnification back off, so the next write starts from plain text.
		byte[] parameterString = parameterString(parameter, Document.PrintingType.General);
		byte[] endString = parameterEndString(parameter, Document.PrintingType.General);
	
		byte[] textBuffer;
	
		// The encoding is taken from the parameters.
		if (parameter.getTextEncoding().length() != 0)
		{
			// An unknown encoding name makes getBytes throw UnsupportedEncodingException before
			// anything is added to the document.
			textBuffer = textString.getBytes(parameter.getTextEncoding());
		}
		else
		{ 
			// No encoding given: use extended ASCII.
			textBuffer = decodeAsExtendedASCII(textString);
		}
	
		addToDoc(m_Document, parameterString);
		addToDoc(m_Document, textBuffer);
		addToDoc(m_Document, endString);
		addToDoc(m_Document, EOL);
	}
	
	/**
	* Writes a set of data to the document, similar to writeText.
	* This method does not send a carriage return or line feed character,
	* so text printed by this method will continue the line of text where
	* writeText ended it.
	* 
	* @param	textString
	* 		A string to print to the document.
	* 
	* @exception IllegalArgumentException
	*            Thrown is <code>textString</code> is null.
	* @throws Exception 
	*/
	public void writeTextPartial(String textString) throws Exception
	{	    
		ParametersLP parameter = new ParametersLP();
		writeTextPartial(textString, parameter);
	}
	
	/**
	* Writes a set of data to the document, similar to writeText. 
	* This method does not send a carriage return or line feed character, so text printed by
	* this method will continue the line of text where writeText ended it.
	* The <code>parameters</code> specify the encoding mode for <code>textString</code>.
	* 
	* @param	textString
	*		A string to print to the document.
	* @param	parameter
	*		An object containing settings for printing a string.
	*
	* @exception IllegalArgumentException
	*            Thrown is <code>textString</code> or <code>parameters</code> are null.
	* @throws Exception 
	*/
	public void writeTextPartial(String textString, ParametersLP parameter) throws Exception
	{
		if (textString == null)
		{
			throw new IllegalArgumentException("Parameter 'textString' was null.");
		}	
		if (parameter == null)
		{
			throw new IllegalArgumentException("Parameter 'parameters' was null.");
		}	
	    
		byte[] parameterString = parameterString(parameter, Document.PrintingType.General);
		byte[] endString = parameterEndString(parameter, Document.PrintingType.General);
  
		addToDoc(m_Document, parameterString);

		byte[] textBuffer;
				
		// The encoding is taken from the parameters.
		if (parameter.getTextEncoding().length() != 0)
		{
			// Here the prefix is already in the document when encoding runs. An unsupported
			// encoding therefore leaves that prefix without text or end string.
			textBuffer = textString.getBytes(parameter.getTextEncoding());
		}
		else
		{ 
			// No encoding given: use extended ASCII.
			textBuffer = decodeAsExtendedASCII(textString);
		}

		addToDoc(m_Document, textBuffer);
		addToDoc(m_Document, endString);
	}

	/**
	* Writes an image to the Document.
	* 
	* @param	imageObject
	*		A bitmap to print to the document.
	* @param	printHeadWidth
	*		An integer describing the maximum width (in pixels) to print.
	* 
	* @exception IllegalArgumentException
	*            Thrown if <code>imageObject</code> is null, or if
	*            <code>printHeadWidth</code> is less than 1.
	*/
	public ByteArrayOutputStream writeImage(Bitmap imageObject, int printHeadWidth)
	throws IllegalArgumentException
	{
		// 128 is the middle of the 0 to 255 threshold range.
		return writeImage(imageObject, printHeadWidth, 128);
	}

	/**
	* Writes an image to the Document.
	* 
	* @param	imageObject
	*		A bitmap to print to the document.
	* @param	printHeadWidth
	*		An integer describing the maximum width (in pixels) to print.
	* @param	darknessThreshold
	*		An integer describing the luminance threshold -- values 0 (black) to 255 (white). Pixels with luminance lower than the threshold value are converted to black. 
	* 
	* @exception IllegalArgumentException
	*            Thrown if <code>imageObject</code> is null, if
	*            <code>printHeadWidth</code> is less than 1, or if
	*            <code>darknessThreshold</code> is not between 0 - 255.
	*/
	public ByteArrayOutputStream writeImage(Bitmap imageObject, int printHeadWidth, int darknessThreshold)
	throws IllegalArgumentException
	{		
		if (imageObject == null)
		{
			throw new IllegalArgumentException("Parameter 'imageObject' was null.");
		}
		
		if (printHeadWidth < 1)
		{
			throw new IllegalArgumentException("Parameter 'printHeadWidth' must be greater than 0.");
		}
		
		if (darknessThreshold < 0 || darknessThreshold > 255)
		{
			throw new IllegalArgumentException("Parameter 'darknessThreshold' was invalid.  Value must be between 0 - 255.");
		}			
					
		int height = imageObject.getHeight();
		int width = imageObject.getWidth();
		// Bytes per raster row, rounded up to whole bytes: a 203-pixel head gives (203 + 7) / 8 =
		// 26 bytes. When the head width is not a multiple of 8, the last byte still packs eight
		// pixels, so a row can carry up to 7 pixels past printHeadWidth.
		int stride = (printHeadWidth + 7)/8;
	    
			
		// Bytes past the image width are never written, so they stay 0 (white) for every row.
		byte[] graphicLineBuffer = new byte[stride];
		int blankLines = 0;
		boolean blankLine;
	
		int[] colorArray = new int[width*height];
		imageObject.getPixels(colorArray, 0, width, 0, 0, width, height);

		// Iterate through each line of the image and write the contents of
		// each line into the document.
		// Use 1 bit for each pixel, 8 pixels per byte.

		addToDoc(m_Document, ESC + "B");
		int bit;
		byte pixel;
		
		// A zero-height bitmap still writes the ESC B / ESC E pair. A zero-width one counts every
		// row as blank.
		for (int y = 0; y < height; y++)
		{
			blankLine = true;

			for (int x = 0; x < width; x += 8)
			{
				// Pixels beyond the print head width are dropped, one 8-pixel group at a time.
				if ( x >= printHeadWidth )
				{
					break;
				}

				pixel = 0;

				if ( x < width )
				{
					bit = colorArray[ y*width+x ];				
				}
				else
				{
					bit = 0xFFFFFF;
				}
				
				// A pixel prints black only when its alpha is above the threshold and its red,
				// green and blue sum is below three times the threshold. With the default 128,
				// 0xFF404040 has alpha 255 and sum 192 < 384, so it is black. The padding value
				// 0xFFFFFF has alpha 0, so it is always white. The leftmost pixel goes in the high
				// bit 0x80 and the eighth in 0x01.
				if ((bit>>24 & 0xFF) > darknessThreshold && (bit & 0xFF)+(bit>>8 & 0xFF)+(bit>>16 & 0xFF)<3*darknessThreshold)
				{
					bit = 0x80;
				}
				else
				{
					bit = 0x00;
				}

				pixel |= bit;

				if ( x+1 < width )
				{
					bit = colorArray[ y*width+(x+1) ];					
				}
				else
				{
					bit = 0xFFFFFF;
				}
				
				if ((bit>>24 & 0xFF) > darknessThreshold && (bit & 0xFF)+(bit>>8 & 0xFF)+(bit>>16 & 0xFF)<3*darknessThreshold)
				{
					bit = 0x40;
				}
				else
				{
					bit = 0x00;
				}

				pixel |= bit;

				if ( x+2 < width )
				{
					bit = colorArray[ y*width+(x+2) ];					
				}
				else
				{
					bit = 0xFFFFFF;
				}
				
				if ((bit>>24 & 0xFF) > darknessThreshold && (bit & 0xFF)+(bit>>8 & 0xFF)+(bit>>16 & 0xFF)<3*darknessThreshold)
				{
					bit = 0x20;
				}
				else
				{
					bit = 0x00;
				}

				pixel |= bit;

				if ( x+3 < width )
				{
					bit = colorArray[ y*width+(x+3) ];					
				}
				else
				{
					bit = 0xFFFFFF;
				}
				
				if ((bit>>24 & 0xFF) > darknessThreshold && (bit & 0xFF)+(bit>>8 & 0xFF)+(bit>>16 & 0xFF)<3*darknessThreshold)
				{
					bit = 0x10;
				}
				else
				{
					bit = 0x00;
				}

				pixel |= bit;

				if ( x+4 < width )
				{
					bit = colorArray[ y*width+(x+4) ];					
				}
				else
				{
					bit = 0xFFFFFF;
				}
				
				if ((bit>>24 & 0xFF) > darknessThreshold && (bit & 0xFF)+(bit>>8 & 0xFF)+(bit>>16 & 0xFF)<3*darknessThreshold)
				{
					bit = 0x08;
				}
				else
				{
					bit = 0x00;
				}

				pixel |= bit;

				if ( x+5 < width )
				{
					bit = colorArray[ y*width+(x+5) ];					
				}
				else
				{
					bit = 0xFFFFFF;
				}
				
				if ((bit>>24 & 0xFF) > darknessThreshold && (bit & 0xFF)+(bit>>8 & 0xFF)+(bit>>16 & 0xFF)<3*darknessThreshold)
				{
					bit = 0x04;
				}
				else
				{
					bit = 0x00;
				}

				pixel |= bit;

				if ( x+6 < width )
				{
					bit = colorArray[ y*width+(x+6) ];					
				}
				else
				{
					bit = 0xFFFFFF;
				}
				
				if ((bit>>24 & 0xFF) > darknessThreshold && (bit & 0xFF)+(bit>>8 & 0xFF)+(bit>>16 & 0xFF)<3*darknessThreshold)
				{
					bit = 0x02;
				}
				else
				{
					bit = 0x00;
				}

				pixel |= bit;

				if ( x+7 < width )
				{
					bit = colorArray[ y*width+(x+7) ];					
				}
				else
				{
					bit = 0xFFFFFF;
				}
				
				if ((bit>>24 & 0xFF) > darknessThreshold && (bit & 0xFF)+(bit>>8 & 0xFF)+(bit>>16 & 0xFF)<3*darknessThreshold)
				{
					bit = 0x01;
				}
				else
				{
					bit = 0x00;
				}

				pixel |= bit;

				graphicLineBuffer[(x >> 3)] = pixel;
				
				blankLine = blankLine && (pixel == 0);
	    	}	    	

			// Blank rows are not sent as data. They are counted and emitted as one "A" record with
			// a one-byte count, before the next printed row or at the end. Inside the ESC B ...
			// ESC E block these record letters are written without ESC.
			if (blankLine == false)
			{
				if (blankLines > 0)
				{
					addToDoc(m_Document, "A");
					addToDoc(m_Document, (byte)blankLines);
					blankLines=0;
				}
		
				addToDoc(m_Document, compressGraphicLine(graphicLineBuffer));
		
			}
			else
			{
				blankLines++;
					
				// Flush the run once it reaches 255 so the count always fits in the one byte sent
				// after "A". For example, 300 blank rows go out as 255, then 45 at the end.
				if ((byte)blankLines == (byte)0xFF)
				{
					addToDoc(m_Document, "A");
					addToDoc(m_Document, (byte)blankLines);
					blankLines=0;
				}
			}
	    }
	
		if (blankLines > 0)
		{
			addToDoc(m_Document, "A");
			addToDoc(m_Document, (byte)blankLines);
		}
				
		addToDoc(m_Document, ESC + "E");
		
		// The caller receives this document's own buffer, so writing to it changes the document.
		return m_Document;
	}
	
	/**
	* Takes a line of graphics data in raw format and 
	* compresses it so that it will use the fewest number of bytes possible.
	*
	* @param rawData
	* 		A line of graphics data in raw format (i.e., each byte represents 8 pixels).
	* @return The compressed line, or the uncompressed line if compression would be larger.
	*/
	private byte[] compressGraphicLine( byte[] rawData )
	{
		// Encodes the row as "G" followed by value and run-count byte pairs, or as "U" followed by
		// the raw bytes. For example, {0x00, 0x00, 0x00, 0xFF} becomes "G", 0x00, 3, 0xFF, 1. That
		// is 5 bytes, the same as "U" plus 4 raw bytes, so the compressed form is kept.
		ByteArrayOutputStream compressed = new ByteArrayOutputStream(128);
		
		addToDoc(compressed, "G");
	
		byte lastByte = 0;
		int dupCount = 0;
	
		for (int i = 0; i < rawData.length; i++)
		{
			// The first byte of a run is written at once; its count follows only when the run
			// ends.
			if ( dupCount == 0 )
			{
				lastByte = rawData[i];
				addToDoc(compressed,lastByte);
			}
			else if ((dupCount < 0xFF) && (lastByte == rawData[i]) )
			{
				dupCount++;
				continue;
			}
			else
			{
				addToDoc(compressed,(byte)dupCount);
				lastByte = rawData[i];
				addToDoc(compressed,lastByte);
			}
			
			dupCount = 1;
		}
		
		// Writes the count of the last open run. An empty row leaves dupCount at 0, and the output
		// is just "G".
		if (dupCount > 0)
		{
			addToDoc(compressed,(byte)dupCount);
		}
	
		// Run-length compression uses 2 bytes per run (1 byte for data, 1 byte for count).
		// If it came out longer than the raw data, send the line uncompressed instead.
		if ( compressed.size() > rawData.length + 1 )
		{
			// Drops the run data. The uncompressed record is always rawData.length + 1 bytes long.
			compressed.reset();
			addToDoc(compressed, "U");
			
			for (int i = 0; i < rawData.length; i++)
			{
				addToDoc(compressed,rawData[i]);
			}
		}
		
		return compressed.toByteArray();
	}
	
	/**
	* Advances the document to the next page.
	*/
	public void advanceToNextPage()
	{
		// ASCII form feed.
		addToDoc(m_Document,(byte)0x0C);  
	}
	
	/**
	* Advances the document to the queue mark, plus the number of rows specified in additionalRows.
	* 
	* @param	additionalRows 
	*		An integer from 0 to 65535 describing the number of additional rows to advance.
	*/
	public void advanceToQueueMark(int additionalRows)
	{
		if ((additionalRows < 0) || (additionalRows > 65535))
		{
			throw new IllegalArgumentException("Parameter 'additionalRows' must be an integer from 0 to 65535, a value of " + additionalRows + " was given.");
		}
	
		// Two count bytes, high byte first: 300 gives 0x01 then 0x2C.
		addToDoc(m_Document,ESC+"Q"+(char)((additionalRows>>8)&0xff)+(char)((additionalRows&0xff)));  
	}

	private byte[] parameterString(ParametersLP parameters, Document.PrintingType printingType)
	{
		ByteArrayOutputStream parameterStringStream = new ByteArrayOutputStream(128);
		
		if (printingType == Document.PrintingType.General)
		{
			// A font is selected only for General printing. An empty font name falls back to the
			// document default.
			if (parameters.getFont().equals(""))
			{
				addToDoc(parameterStringStream, ESC+"w"+getDefaultFont());
			}
			else
			{
				addToDoc(parameterStringStream, ESC+"w"+parameters.getFont());
			}
		}
		if (parameters.getIsInverse())
		{
			addToDoc(parameterStringStream, ESC+"I1");
		}
		
		// Only a multiplier of exactly 2 has an effect; any other value prints at normal size.
		// Horizontal sets 32 and vertical sets 16, so doubling both sends ESC ! with 48.
		if (parameters.getHorizontalMultiplier() == 2 || parameters.getVerticalMultiplier() == 2)
		{
			char mag = 0; //must start as 0 else magChar will not be properly set.
			char magChar;	
			if (parameters.getHorizontalMultiplier() == 2)
			{
				mag |= 32;
			}
			if (parameters.getVerticalMultiplier() == 2)
			{
				mag |= 16;
			}
			magChar = mag;
			addToDoc(parameterStringStream,ESC+"!"+magChar);
		}
	
		return parameterStringStream.toByteArray();
	}

	private byte[] parameterEndString(ParametersLP parameters, Document.PrintingType printingType)
	{
		ByteArrayOutputStream parameterStringStream = new ByteArrayOutputStream(128);
		
		if (parameters.getIsInverse())
		{
			addToDoc(parameterStringStream, ESC+"I0");
		}

		if ((parameters.getHorizontalMultiplier() == 2) || (parameters.getVerticalMultiplier() == 2))
		{
			// ESC ! with 0 clears both magnification bits at once.
			addToDoc(parameterStringStream, ESC+"!\0");
		}

		return parameterStringStream.toByteArray();
	}

	/**
	* Returns the printer output for this Document.
	*
	* @return Byte array containing the printer output for this Document.
	*/
	@Override
	public byte[] getDocumentData()
	{
		ByteArrayOutputStream d = new ByteArrayOutputStream();

		char tempChar;
		String start = "";
		String end = "";
		
		// A page length of 0, a line spacing of 0 and the USA remap add nothing to the start
		// block.
		if (getPageLength() != 0)
		{
			tempChar = (char)getPageLength();
			start += ESC+"w"+getDefaultFont();
			start += ESC+"C"+tempChar;
		}
		
		if (getLineSpacing() != 0)
		{
			tempChar = (char)getLineSpacing();
			start += ESC+"A"+tempChar;
		}
	
		if (getCharacterRemap() != honeywell.printer.DocumentLP.CharacterSet.USA)
		{
			// Subtracting '0' turns a digit character into its number, so '2' becomes the value 2.
			tempChar = (char)(getCharacterRemap().value()-'0');
			start += ESC+"R"+tempChar;
		}
		
		//Always reset landscape mode after writing label
		if (getIsLandscapeMode())
		{
			start += ESC+"L";
			end += ESC+"³";
		}
		// The end block always finishes with ESC @, after any landscape reset.
		end += ESC+"@";
	
		// Output order is always this fixed header, then the start block, the body and the end
		// block.
		addToDoc(d, ESC+"EZ{}{LP}");
		addToDoc(d, start);
		addToDoc(d, m_Document.toByteArray());
		addToDoc(d, end);
		
		return d.toByteArray();
	}

	/**
	* The character set choices for character remapping.
	*/
	public static enum CharacterSet
	{
		USA('0',"USA"),
		France('1',"France"),
		Germany('2',"Germany"),
		UK('3',"UK"),
		Denmark('4',"Denmark"),
		Sweden('5',"Sweden"),
		Italy('6',"Italy"),
		Spain('7',"Spain");
		
		private final char m_Value;
		private final String m_Name;
	
		private CharacterSet(char Value, String Name)
		{
			this.m_Value = Value;
			this.m_Name = Name;
		}
	
		/**
		* Returns the character value equivalent.
		* 
		* @return The character value equivalent.
		*/
		public char value()
		{
			return m_Value;
		}
	
		/**
		* Returns named value of enum.
		* 
		* @return Named value of enum.
		*/
		public String named()
		{
			return m_Name;
		}
	}

	/**
	* PDF printing is not supported by this document; the call does nothing.
	*/
	public void writePDF(String filePathString, int printHeadWidth) throws Exception
	{
	}
}
