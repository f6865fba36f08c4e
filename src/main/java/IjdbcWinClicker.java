import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**Forward mouse presses to the tab layer */
class IjdbcWinClicker extends MouseAdapter
	{
	IjdbcWinTabLayer parent;
	public IjdbcWinClicker(IjdbcWinTabLayer owner)
		{ parent = owner; }
	/**
	 * Only presses are forwarded; the tab layer decides what a press does.
	 */
	public void mousePressed(MouseEvent e)
		{ parent.mousePressed(e); }
	} // IjdbcWinClicker
