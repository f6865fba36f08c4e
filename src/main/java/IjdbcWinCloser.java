import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**Frame listener for closing the current window. Always calls parent's
 * shutdown method.
 */
class IjdbcWinCloser extends WindowAdapter
    {
    /**Window to shut down*/
    protected IjdbcWin parent;

    /**Construct with the window to shut down*/
    public IjdbcWinCloser(IjdbcWin window)
        { parent = window; }

    /**Catch windows closing event*/
    public void windowClosing(WindowEvent e)
        {
        // Always close through shutdown method
        parent.shutdown();
        }
    } // IjdbcWinCloser
