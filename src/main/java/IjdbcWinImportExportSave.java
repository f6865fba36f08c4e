/*
 * Modal dialog that saves the current format properties, either to a typed URL or to a file chosen
 * by browsing. Save to URL is enabled only while the URL field is non-blank. Both save paths go
 * through saveFormat, which hands the target to the parent's controller and, on success, writes it
 * back into the parent's URL field. Each button hides the dialog, so the modal show in showDialog
 * returns and the dialog is disposed.
 */
import COM.RalbeTo.tools.ImportExportException;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.File;

class IjdbcWinImportExportSave extends Dialog 
    implements ActionListener, TextListener {

  public void actionPerformed(ActionEvent e) {
    Object src = e.getSource();

    if (src == urlSave) {
      String value = url.getText();
      // When the typed URL's parent directory exists, it becomes the parent's format directory, so
      // a later file browse starts there.
      if (value.trim().length() > 0) {
        File f = parent.impexp.urlDir(parent.ctl, value);
        if (f != null) parent.formatDir = f;
      }
      saveFormat(urlSave, value);
      setVisible(false);
    } else if (src == fileSave) {
      FileDialog fd = new FileDialog(parent.win, 
          "Save to Format Properties File", FileDialog.SAVE);
      fd.setDirectory(parent.formatDir.getPath());
      fd.show();
      String value = fd.getFile();
      fd.dispose();
      // Cancelling the file dialog saves nothing, but the dialog still closes.
      if (value != null) {
        parent.formatDir = new File(fd.getDirectory());
        saveFormat(urlSave, "file:" + new File(parent.formatDir, value).getPath());
      }
      setVisible(false);
    } else if (src == cancel) {
      setVisible(false);
    }

  }

  /**
   * Only the grid cell changes per call; the insets and anchor set in the constructor carry over
   * on the shared constraints.
   */
  protected void add(Component comp, int x, int y, int w, int h) {
    constraints.gridx      = x;
    constraints.gridy      = y;
    constraints.gridwidth  = w;
    constraints.gridheight = h;

    add(comp, constraints);
  }

  /**
   * The parent's URL field changes only when saveProperties returns without an exception; the
   * cursor is reset in both outcomes because the catch does not rethrow.
   */
  protected void saveFormat(Component owner, String s) {
    try {
      parent.win.setWaitCursor(owner, true);
      parent.ctl.saveProperties(s);
      parent.url.setText(s);
    } catch (ImportExportException ee) {
      IjdbcWinImportExportError.showDialog(parent.win, "Unable to save: ", ee);
    }
    parent.win.setWaitCursor(owner, false);
  }

  public static void showDialog(IjdbcWinImportExportDialog parent, String url) {
    Dialog ie = new IjdbcWinImportExportSave(parent, url);
    // The modal show blocks until a button hides the dialog; dispose then frees it.
    ie.show();
    ie.dispose();
  }

  public void textValueChanged(TextEvent e) {
    if (e.getSource() == url) {
      String value = url.getText();
      urlSave.setEnabled(value.trim().length() > 0);
    }
  }

  // Constructors

  protected IjdbcWinImportExportSave(IjdbcWinImportExportDialog parent, 
      String url) {
    super(parent, "Save Format Properties" , true);

    this.parent = parent;

    addWindowListener(new IjdbcWinDialogCloser(this));

    setLayout(new GridBagLayout());

    Insets insets  = new Insets(10, 10, 0, 0);
    Component label;

    constraints.insets = insets;
    constraints.anchor = GridBagConstraints.NORTHWEST;

    label = new Label("Properties URL");
    label.setFont(parent.win.labelFont);
    add(label, 0, 0, 1, 1);
    
    this.url = new TextField(34);
    this.url.setText(url);
    this.url.addTextListener(this);
    add(this.url, 1, 0, 2, 1);

    urlSave = new Button("Save to URL");
    urlSave.addActionListener(this);
    // The starting state follows the same non-blank rule as textValueChanged; url must not be null
    // here.
    urlSave.setEnabled(url.trim().length() > 0);
    add(urlSave, 0, 1, 1, 1);

    fileSave = new Button("Save to File");
    fileSave.addActionListener(this);
    add(fileSave, 1, 1, 1, 1);

    cancel = new Button("Cancel");
    cancel.addActionListener(this);
    add(cancel, 2, 1, 1, 1);

    // Placed just below and right of the parent dialog.
    Point loc = parent.getLocation();
    setLocation(loc.x + 10, loc.y + 50);

    setSize(440, 120);
  }

  // Implementation fields

  protected IjdbcWinImportExportDialog parent;

  protected Button urlSave;
  protected Button fileSave;
  protected TextField url;
  protected Button cancel;

  protected GridBagConstraints constraints = new GridBagConstraints();
}
