/*
 * Shows a list of texts in a scrollable help view with an Ok button below it, placed 70 pixels to
 * the right of the owning window. showDialog builds the dialog, shows it and disposes it as soon
 * as show returns.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.Point;
import java.awt.ScrollPane;
import java.util.Vector;

class IjdbcWinTextDialog extends IjdbcWinDialog {

private IjdbcWinTextDialog(IjdbcWin window,
                           String title,
                           Vector texts) {
super(window, title);
Component help;
Dimension size;
Point position;

    setLayout(new BorderLayout());

    ScrollPane pane = new ScrollPane();
    // The help component gets its size from the window's fixed-width font, and that size is copied
    // to the scroll pane.
    help = new IjdbcWinHelp(texts, window.fixFont, window.fixMetrics);
    size = help.getSize();
    pane.add(help);
    pane.setSize(size);
    add(pane, BorderLayout.CENTER);

    Panel panel = new Panel();
    Button button;
    panel.add(button = new Button("Ok"));
    // The dialog itself handles the button's actions and keys through the listener methods it
    // inherits from IjdbcWinDialog.
    button.addActionListener(this);
    button.addKeyListener(this);
    add(panel, BorderLayout.SOUTH);

    position = window.getLocation();
    setLocation(position.x+70, position.y);
    setSize(440, 360);

}

static void showDialog(IjdbcWin window, String title, Vector texts) {
Dialog dialog;

    dialog = new IjdbcWinTextDialog(window, title, texts);
    dialog.show();
    dialog.dispose();

}

}
