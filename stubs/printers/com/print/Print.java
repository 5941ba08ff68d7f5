/*
 * Stand-in for the NSTAR / MINI printer SDK com.print (not served; drives a device): only the
 * static members the app calls. It emulates no printer: what it is asked to print goes to standard
 * output as readable text, and opening a port always succeeds.
 */
package com.print;

import android.content.Context;
import android.graphics.Bitmap;

public class Print
{
	private static boolean opened = false;

	private static void log(String line)
	{
		System.out.println("[Print] " + line);
	}

	/** Always opens; 0 means success. */
	public static int PortOpen(Context context, String port)
	{
		opened = true;
		log("port open " + port);
		return 0;
	}

	public static boolean IsOpened()
	{
		return opened;
	}

	public static void PortClose()
	{
		opened = false;
		log("port closed");
	}

	public static void SetPrintSpeed(byte speed)
	{
		log("speed " + speed);
	}

	public static void SetJustification(int justification)
	{
		log("justification " + justification);
	}

	public static void PrintText(String text)
	{
		log("text \"" + text + "\"");
	}

	public static void PrintText(String text, int justification, int style, int size)
	{
		log("text \"" + text + "\" (justification " + justification + ", style " + style + ", size " + size + ")");
	}

	public static void PrintAndLineFeed()
	{
		log("line feed");
	}

	public static void PrintAndReverseFeedNLine(int lines)
	{
		log("reverse feed " + lines + " line(s)");
	}

	public static void PrintQRCode(String data, int size, int level, int justification)
	{
		log("QR \"" + data + "\" (size " + size + ", level " + level + ", justification " + justification + ")");
	}

	public static void PrintBitmap(Bitmap bitmap, byte a, byte b, int mode)
	{
		String size = (bitmap == null) ? "null" : bitmap.getWidth() + "x" + bitmap.getHeight();
		log("bitmap " + size);
	}
}
