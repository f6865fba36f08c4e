/*
 * Adds Import and Export tabs to the IjdbcWin window and runs table transfers through the import
 * and export controllers fetched in the constructor. setPanels, addPanels and makeLayer put the
 * two tabs at slots 5 and 6 when at least one controller exists, and disallow the tab whose
 * controller is null. setImport and setExport build each panel's widgets once, then on every call
 * enable Execute only when both the URL and the table spec are non-blank. The Execute buttons run
 * processImport or processExport, which log progress and counts to the window's results and then
 * show tab 2. init must run first, since nearly every method reads win.
 */
import COM.RalbeTo.tools.ExportCtl;
import COM.RalbeTo.tools.ImportCtl;
import COM.RalbeTo.tools.ImportExport;
import COM.RalbeTo.tools.ImportExportCtl;
import COM.RalbeTo.tools.ImportExportException;

import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.File;
import java.util.Vector;

class IjdbcWinImportExportImplementation extends IjdbcWinImportExport 
    implements TextListener, ActionListener {

  // Interface overrides

  public void actionPerformed(ActionEvent evt) {
    Object src = evt.getSource();
    String url;

    // Cancelling the load dialog leaves getFile() null, so the remembered directory and the URL
    // field stay unchanged.
    if (src == importBrowse) {
      FileDialog fd = new FileDialog(win, "Select Import File", FileDialog.LOAD);
      fd.setDirectory(importDir.getPath());
      fd.show();
      url = fd.getFile();
      fd.dispose();
      if (url != null) {
        // Remembering the chosen directory makes the next browse start where this one ended.
        importDir = new File(fd.getDirectory());
        importUrl.setText("file:" + new File(importDir, url).getPath());
      }
    } else
    if (src == importExec) {
      processImport(importExec);
    } else
    if (src == importFormat) {
      // Both Edit Format buttons open the same dialog, bound to this object and to the controller
      // of their own side.
      IjdbcWinImportExportDialog.showDialog(this, importCtl);
    } else
    if (src == exportBrowse) {
      FileDialog fd = new FileDialog(win, "Select Export File", FileDialog.SAVE);
      fd.setDirectory(exportDir.getPath());
      fd.show();
      url = fd.getFile();
      fd.dispose();
      if (url != null) {
        exportDir = new File(fd.getDirectory());
        exportUrl.setText("file:" + new File(exportDir, url).getPath());
      }
    } else
    if (src == exportExec) {
      processExport(exportExec);
    } else
    if (src == exportFormat) {
      IjdbcWinImportExportDialog.showDialog(this, exportCtl);
    }
  }

  /**
   * Both panels are added whenever either side exists, even if one controller is null; makeLayer
   * disallows that tab instead. setPanels must have created the panels first.
   */
  public void addPanels() {
    if (hasImport() || hasExport()) {
      win.cardPanel.add(win.panels[5], "Import");
      win.cardPanel.add(win.panels[6], "Export");
    }
  }

  public void exportTable(String tab, String opt) {}

  public void formatDialog() {}

  /**
   * Shown under "Syntax:" on both panels; the square brackets mark optional parts of the table
   * spec.
   */
  public String getTabSpec() {
    return "[ [ catalog . ] schema . ] table [ ( column , ... ) ]";
  }

  public boolean hasExport() {
    return exportCtl != null;
  }

  public boolean hasImport() {
    return importCtl != null;
  }

  public void importTable(String tab, String opt, boolean replace, boolean abort){}

  /**
   * Any ImportExportException from setFormat is dropped, so init returns normally even when the
   * format URL cannot be applied.
   */
  protected void init(IjdbcWin win, String fmt) {
    this.win = win;
    try {
      setFormat(fmt);
    } catch (ImportExportException e) {}
  }

  /**
   * Indices 5 and 6 are the two new slots only when five names come in, e.g. 5 names become 7 with
   * Import and Export last. With neither controller the names pass through unchanged.
   */
  public IjdbcWinTabLayer makeLayer(String tabs[], CardLayout cp) {
    if (hasImport() || hasExport()) {
      String nwTabs[] = new String[tabs.length + 2];
      System.arraycopy(tabs, 0, nwTabs, 0, tabs.length);
      nwTabs[5] = "Import";
      nwTabs[6] = "Export";
      tabs = nwTabs;
    }
    IjdbcWinTabLayer layer = new IjdbcWinTabLayer(tabs, win, cp);

    if (hasImport() || hasExport()) {
      // A side without a controller keeps its tab but disallowed, so indices 5 and 6 still line up
      // with win.panels.
      if (!hasImport()) layer.disallow(5);
      if (!hasExport()) layer.disallow(6);
    }

    return layer;
  }

  /**
   * Opens the export with the connection, the window's URL field, the table spec and the target
   * URL, then counts rows while processRow returns true. A row error ends the loop and logs the
   * count so far: if the third row fails, the log reads "**Row(2)**". processEnd still runs after
   * a row error, but an open failure skips it and the row count.
   */
  protected void processExport(Component owner) {
    long cnt = 0L;

    // Every ImportExportException is caught inside, so results, the switch to tab 2 and the cursor
    // reset run after any of them.
    win.setWaitCursor(owner, true);

    win.resultsVector = new Vector();
    win.openText();
    win.writeText("Exporting " + exportTab.getText() + " ...");
    win.writeText("");

    try {
      exportCtl.startExport(win.connect, win.urlText.getText(), 
          exportTab.getText(), exportUrl.getText());

      try {
        while (exportCtl.processRow()) cnt++;
      } catch (ImportExportException ef) {
        win.writeText("**Row(" + cnt + ")** " + ef.getMessage());
      }

      try {
        exportCtl.processEnd();
      } catch (ImportExportException ef) {
        win.writeText("**Close failure: " + ef.getMessage());
      }

      win.writeText("");
      win.writeText("  Rows Processed: " + cnt);
    } catch (ImportExportException ef) {
      win.writeText("**Open failure: " + ef.getMessage());
    }

    win.setResults();
    win.tabLayer.show(2);
    win.setWaitCursor(owner, false);
  }

  protected void processImport(Component owner) {
    long cnt = 0L;
    long err = 0L;
    boolean fail = false;
    // With the abort box checked, the first row error ends the import and the commit interval is
    // never read.
    boolean abort = importFail.getState();
    int commit = 0;

    win.setWaitCursor(owner, true);

    win.resultsVector = new Vector();
    win.openText();
    win.writeText("Importing " + importTab.getText() + " ...");
    win.writeText("");

    try {
      importCtl.startImport(win.connect, win.connectUrl, 
          importTab.getText(), importUrl.getText(), 
          importReplace.getState());

      // The interval comes from "import.commit", default "0"; a non-number leaves 0, and 0 or less
      // means no commits during the loop.
      if (!abort) {
        try {
          commit = Integer.parseInt(win.prop.getProperty("import.commit", "0"));
        } catch (NumberFormatException nfe) {}
      }

      // The inner loop stops on an exception; without abort, continue resumes it at the next row,
      // while a normal end or an abort reaches the break.
      while (true) {
        try {
          while (importCtl.processRow()) {
            cnt++;
            // With commit 100 and 250 good rows, commit() runs after rows 100 and 200.
            if (commit > 0 && (cnt % commit) == 0) {
              importCtl.commit();
              win.writeText("  Committing " + commit + " rows");
            }
          }
        } catch (ImportExportException ef) {
          err++;
          // The logged row number counts both good and failed rows: rows 1 and 2 succeed, row 3
          // fails, so cnt 2 plus err 1 gives Row(3).
          win.writeText("**Row(" + (cnt + err) + ")** " + ef.getMessage());
          if (abort) {
            fail = true;
          } else {
            continue;
          }
        }
        break;
      }

      try {
        // Passes false only after an abort, telling the controller the run failed.
        importCtl.processEnd(!fail);
      } catch (ImportExportException ef) {
        win.writeText("**Close failure: " + ef.getMessage());
      }

      if (!fail) {
        // Writes only a message for the leftover rows, 250 % 100 = 50 in the example above; no
        // commit() call is made here. After an abort the whole summary is skipped.
        if (commit > 0 && (cnt % commit) != 0) {
          win.writeText("  Committing " + (cnt % commit) + " rows");
        }
        win.writeText("");
        win.writeText("  Rows Processed: " + (err + cnt) + 
          "  Succeed: " + cnt + "  Fail: " + err);
      }
    } catch (ImportExportException ef) {
      win.writeText("**Open failure: " + ef.getMessage());
    }

    win.setResults();
    win.tabLayer.show(2);
    win.setWaitCursor(owner, false);
  }

  public void requestExportFocus() {
    exportUrl.requestFocus();
  }

  public void requestImportFocus() {
    importUrl.requestFocus();
  }

  public void setExport() {
    Insets insets;
    GridBagConstraints constraints;
    Component label;
    Font font;

    // The widgets are built once; later calls only refresh the Execute button's state.
    if (!exportSet) {
      exportSet = true;

      // File Browse starts in "export.dir" if set, else the window's home directory.
      exportDir = new File(win.prop.getProperty("export.dir", win.homeDir));

      win.panels[6].setLayout(new GridBagLayout());
      insets  = new Insets(10, 10, 0, 0);
      constraints = new GridBagConstraints();
      constraints.insets     = insets;
      constraints.anchor     = GridBagConstraints.NORTHWEST;

      label = new Label("Export URL");
      label.setFont(win.labelFont);
      win.add(6, label, constraints, 0, 0, 1, 1);

      exportUrl = new TextField(34);
      exportUrl.addTextListener(this);
      win.add(6, exportUrl, constraints, 1, 0, 2, 1);

      exportBrowse = new Button("File Browse");
      exportBrowse.addActionListener(this);
      win.add(6, exportBrowse, constraints, 3, 0, 1, 1);

      font = new Font("SansSerif", Font.ITALIC, 12);
      label = new Label("When using drive letters, prefix with '/' or with 'file:'");
      label.setFont(font);
      win.add(6, label, constraints, 1, 1, 3, 1);
      
      label = new Label("Table Spec");
      label.setFont(win.labelFont);
      win.add(6, label, constraints, 0, 2, 1, 1);

      exportTab = new TextField(34);
      exportTab.addTextListener(this);
      win.add(6, exportTab, constraints, 1, 2, 3, 1);
      
      label = new Label("Syntax:");
      label.setFont(font);
      win.add(6, label, constraints, 0, 3, 1, 1);

      label = new Label(getTabSpec());
      label.setFont(font);
      win.add(6, label, constraints, 1, 3, 3, 1);

      // Set after the text rows, so only the button row takes the spare space and the rows above
      // stay packed at the top left.
      constraints.weighty = 50.0;
      constraints.weightx = 50.0;

      exportExec = new Button("Execute Export");
      exportExec.addActionListener(this);
      win.add(6, exportExec, constraints, 0, 4, 2, 1);

      exportFormat = new Button("Edit Format");
      exportFormat.addActionListener(this);
      win.add(6, exportFormat, constraints, 3, 4, 1, 1);

      win.panels[6].doLayout();
    }

    // Whitespace alone counts as empty: a URL of "file:/tmp/x" with a blank table spec keeps
    // Execute disabled.
    boolean enable = exportUrl.getText().trim ().length() > 0 &&
        exportTab.getText().trim ().length() > 0;

    exportExec.setEnabled(enable);
  }

  /**
   * Sends the URL to each controller that exists. When both do, ctl ends as the export controller,
   * and urlDir uses it to find the format directory. A null URL, no controller, or a URL without
   * an existing parent directory falls back to the home directory.
   */
  protected void setFormat(String url) throws ImportExportException {
    ImportExportCtl ctl = null;
    formatUrl = url;
    if (importCtl != null) {
      importCtl.setProperties(url);
      ctl = importCtl;
    }
    if (exportCtl != null) {
      exportCtl.setProperties(url);
      ctl = exportCtl;
    }
    if (url == null || ctl == null || (formatDir = urlDir(ctl, url)) == null) {
      formatDir = new File(win.homeDir);
    }
  }
 
  public void setImport() {
    Insets insets;
    GridBagConstraints constraints;
    Component label;
    Font font;

    if (!importSet) {
      importSet = true;

      // File Browse starts in "import.dir" if set, else the window's home directory.
      importDir = new File(win.prop.getProperty("import.dir", win.homeDir));

      win.panels[5].setLayout(new GridBagLayout());
      insets  = new Insets(10, 10, 0, 0);
      constraints = new GridBagConstraints();
      constraints.insets     = insets;
      constraints.anchor     = GridBagConstraints.NORTHWEST;

      label = new Label("Import URL");
      label.setFont(win.labelFont);
      win.add(5, label, constraints, 0, 0, 1, 1);

      importUrl = new TextField(34);
      importUrl.addTextListener(this);
      win.add(5, importUrl, constraints, 1, 0, 2, 1);

      importBrowse = new Button("File Browse");
      importBrowse.addActionListener(this);
      win.add(5, importBrowse, constraints, 3, 0, 1, 1);

      font = new Font("SansSerif", Font.ITALIC, 12);
      label = new Label("When using drive letters, prefix with '/' or with 'file:'");
      label.setFont(font);
      win.add(5, label, constraints, 1, 1, 3, 1);
      
      label = new Label("Table Spec");
      label.setFont(win.labelFont);
      win.add(5, label, constraints, 0, 2, 1, 1);

      importTab = new TextField(34);
      importTab.addTextListener(this);
      win.add(5, importTab, constraints, 1, 2, 3, 1);
      
      label = new Label("Syntax:");
      label.setFont(font);
      win.add(5, label, constraints, 0, 3, 1, 1);

      label = new Label(getTabSpec());
      label.setFont(font);
      win.add(5, label, constraints, 1, 3, 3, 1);

      // Only importReplace's state is read, and passed to startImport: true means replace, false
      // means Add to Table was chosen.
      importReplaceGroup = new CheckboxGroup();
      importReplace = new Checkbox("Replace Table Contents", 
          importReplaceGroup, true);
      win.add(5, importReplace, constraints, 0, 4, 3, 1);
      importAppend = new Checkbox("Add to Table", 
          importReplaceGroup, false);
      win.add(5, importAppend, constraints, 3, 4, 1, 1);

      importFail = new Checkbox("On failure, abort and rollback", false);
      win.add(5, importFail, constraints, 0, 5, 4, 1);

      constraints.weighty = 50.0;
      constraints.weightx = 50.0;

      importExec = new Button("Execute Import");
      importExec.addActionListener(this);
      win.add(5, importExec, constraints, 0, 6, 2, 1);

      importFormat = new Button("Edit Format");
      importFormat.addActionListener(this);
      win.add(5, importFormat, constraints, 3, 6, 1, 1);

      win.panels[5].doLayout();
    }

    boolean enable = importUrl.getText().trim ().length() > 0 &&
        importTab.getText().trim ().length() > 0;

    importExec.setEnabled(enable);
  }

  /**
   * Must run before addPanels, setImport and setExport, which all use panels 5 and 6.
   */
  public void setPanels() {
    if (hasImport() || hasExport()) {
      win.panels[5] = new Panel();
      win.panels[6] = new Panel();
    }
  }

  /**
   * Shared by all four text fields; the flags skip a side whose panel is not yet built, so only
   * built panels refresh their Execute button.
   */
  public void textValueChanged(TextEvent e) {
    if (importSet) setImport();
    if (exportSet) setExport();
  }

  // Returns the existing parent directory of the file named by the URL, or null
  public File urlDir(ImportExportCtl ctl, String url) {
    // "/data/in.csv" gives /data if that directory exists; a bare "in.csv" has no parent and
    // yields null.
    File dir = null;
    String name = ctl.urlFileName(url);
    if (name != null) {
      File f = new File(name);
      if (f.getParent() != null) {
        dir = new File(f.getParent());
        if (!dir.exists() || !dir.isDirectory()) dir = null;
      }
    }
    return dir;
  }

  // Constructors

  public IjdbcWinImportExportImplementation() {
    // Either controller may be null; hasImport and hasExport test exactly that, and the tabs and
    // panels follow from it.
    importCtl = ImportExport.getImportCtl();
    exportCtl = ImportExport.getExportCtl();
  }

  // Implementation fields

    protected IjdbcWin win;

  /**
   * Last URL given to setFormat; formatDir is derived from it there.
   */
  protected String formatUrl;
    protected File formatDir;
  protected ImportCtl importCtl = null;
  protected ExportCtl exportCtl = null;

    /**
     * Set on the first setImport call so the panel is built only once; exportSet does the same for
     * export.
     */
    private boolean importSet = false;

    /**
     * Directory of the last import browse, where the next load dialog starts.
     */
    protected File importDir; 

    protected TextField importUrl;
    protected TextField importTab;

    protected Button importBrowse;
    protected Button importExec;
    protected Button importFormat;

    protected CheckboxGroup importReplaceGroup;
    protected Checkbox importReplace;
    protected Checkbox importAppend;
    protected Checkbox importFail;

    private boolean exportSet = false;

    protected TextField exportUrl;
    protected TextField exportTab;

    protected Button exportBrowse;
    protected Button exportExec;
    protected Button exportFormat;

    /**
     * Directory of the last export browse, where the next save dialog starts.
     */
    protected File exportDir; 
}
