/*
 * Message box with one text line above an Ok button; the base class gets the button's action and
 * key events. showDialog builds it, shows it and disposes it once show returns.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Point;

class IjdbcWinOkDialog extends IjdbcWinDialog {

  protected IjdbcWinOkDialog(Frame frame, String message) {
    super(frame, "IjdbcWin");

    setLayout(new GridBagLayout());

    GridBagConstraints constraints = new GridBagConstraints();

    constraints.anchor = GridBagConstraints.CENTER;

    Label label = new Label(message);
    // A REMAINDER width gives the label its own row, so the Ok button goes beneath it.
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    add(label, constraints);

    constraints.gridheight = GridBagConstraints.REMAINDER;

    Button ok = new Button("Ok");
    add(ok, constraints);
    ok.addActionListener(this);
    ok.addKeyListener(this);

    // Placed offset from the owning frame rather than centred on the screen.
    Point loc = frame.getLocation();
    setLocation(loc.x + 20, loc.y + 100);

    setSize(400, 120);
  }

  static void showDialog(Frame frame, String message) {
    Dialog ie = new IjdbcWinOkDialog(frame, message);
    ie.show();
    ie.dispose();
  }

}
