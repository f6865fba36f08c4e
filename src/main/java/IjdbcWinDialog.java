import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**Generic modal dialog box base class.
 */
class IjdbcWinDialog extends Dialog implements ActionListener, KeyListener
	{
	/**Message for ok button*/
	protected static final String OK = "Ok";
	
	/**Dialog created via the parent frame and dialog title*/
	protected IjdbcWinDialog(Frame frame, String title)
		{
		// All dialogs are modal
		super(frame,title,true);
		// Closing the window is handled by a separate listener that is given this dialog.
		addWindowListener(new IjdbcWinDialogCloser(this));
		} // constructor

	/**Catch button Ok action*/
	public void actionPerformed(ActionEvent e)
		{ setVisible(false); }
	
	/**Catch key press events*/
	public void keyPressed(KeyEvent e)
		{ ; }
	
	/**Catch key release events*/
	public void keyReleased(KeyEvent e)
		{
		int key = e.getKeyCode();
		// Both Enter and Escape close the dialog, as the Ok button does; none of them sets a
		// result.
		if(key == KeyEvent.VK_ENTER || key == KeyEvent.VK_ESCAPE) setVisible(false);
		} // keyReleased
	
	/**Catch key type events*/
	public void keyTyped(KeyEvent e)
		{ ; }
	}
