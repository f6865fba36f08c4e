/*
 * Hides the given dialog, without disposing it, when its window is asked to close.
 */
import java.awt.Dialog;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class IjdbcWinDialogCloser extends WindowAdapter {
    protected Dialog dialog;
    public IjdbcWinDialogCloser(Dialog dialog) {
        super();
        this.dialog = dialog;
    }
    public void windowClosing(WindowEvent e) {
        dialog.setVisible(false);
    }
}
