/*
 * Stand-in for the Honeywell printer SDK (not served; drives a device): the ExPCL page-printer
 * document, with only the members the app calls (the app creates one and does not use it).
 */
package honeywell.printer;

public class DocumentExPCL_PP
{
	public enum PaperWidth
	{
		PaperWidth_384
	}

	private final PaperWidth paperWidth;

	public DocumentExPCL_PP(PaperWidth paperWidth)
	{
		this.paperWidth = paperWidth;
	}
}
