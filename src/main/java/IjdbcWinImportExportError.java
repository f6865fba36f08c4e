/*
 * Shows an error whose text is the caption followed by the throwable's message, in a 620 by 120
 * dialog disposed after show returns.
 */
import java.awt.Dialog;
import java.awt.Frame;

class IjdbcWinImportExportError
	extends IjdbcWinOkDialog
{
	private IjdbcWinImportExportError(Frame owner, String message, Throwable t)
	{
		super(owner, message + t.getMessage());
		this.setSize(620, 120);
	}
	
	public static void showDialog(Frame owner, String message, Throwable t)
	{
		Dialog dialog = new IjdbcWinImportExportError(owner, message, t);
		dialog.show();
		dialog.dispose();
	}

}
