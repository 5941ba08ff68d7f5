/*
 * Stand-in for the Citizen CPCL printer SDK (not served; drives a device): only the members the
 * app calls. It emulates no printer: each call is written to standard output as readable text and
 * kept in the buffer that getBuffer returns.
 */
package com.citizen.jpos.printer;

import android.graphics.Bitmap;

public class CPCLPrinter
{
	private final StringBuffer buffer = new StringBuffer();

	public CPCLPrinter()
	{
	}

	private void log(String line)
	{
		System.out.println("[CPCLPrinter] " + line);
		buffer.append("[CPCLPrinter] ").append(line).append("\r\n");
	}

	public void setForm(int offset, int horizontalDpi, int verticalDpi, int height, int quantity)
	{
		log("form offset " + offset + ", " + horizontalDpi + "x" + verticalDpi + " dpi, height " + height + ", quantity " + quantity);
	}

	public void setMedia(int media)
	{
		log("media " + media);
	}

	public void setCPCLBarcode(int a, int b, int c)
	{
		log("barcode settings " + a + " " + b + " " + c);
	}

	public void printBitmap(Bitmap bitmap, int x, int y)
	{
		String size = (bitmap == null) ? "null" : bitmap.getWidth() + "x" + bitmap.getHeight();
		log("bitmap " + size + " at " + x + "," + y);
	}

	/** What was built so far, as the readable lines above. */
	public StringBuffer getBuffer()
	{
		return buffer;
	}
}
