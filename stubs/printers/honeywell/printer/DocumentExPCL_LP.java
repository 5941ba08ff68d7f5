/*
 * Stand-in for the Honeywell printer SDK (not served; drives a device): the ExPCL line-printer
 * document, with only the members the app calls. It emulates no printer: getDocumentData returns
 * a readable description of what was written.
 */
package honeywell.printer;

import android.graphics.Bitmap;

public class DocumentExPCL_LP
{
	private final StringBuilder text = new StringBuilder();

	public DocumentExPCL_LP(int defaultFont)
	{
		text.append("[Honeywell] ExPCL_LP document, font ").append(defaultFont).append("\n");
	}

	public void writeImage(Bitmap image, int printHeadWidth)
	{
		String size = (image == null) ? "null" : image.getWidth() + "x" + image.getHeight();
		text.append("[Honeywell] image ").append(size).append(", print head width ").append(printHeadWidth).append("\n");
	}

	public byte[] getDocumentData()
	{
		return text.toString().getBytes();
	}
}
