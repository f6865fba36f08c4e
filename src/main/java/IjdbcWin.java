/*
 * An AWT window for running SQL over JDBC, laid out as tabs on one card panel. The Connect fields
 * feed connect(), which opens a Connection, builds the Catalog tree from its metadata and enables
 * the other tabs. Execute splits the Query text at go lines and runs each batch through execSql.
 * Result sets become table results through setResult, and messages become text results through
 * writeText; both are appended to the shared resultsVector. setResults then measures every result
 * with layout and hands each one to place, which adds canvases and scrollbars to the Results
 * panel. The Options controls set textMode, gridLines, echoSql and the column settings that this
 * layout reads.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

/**
 * The window version of Ijdbc: Connect, Query, Results, Catalog and Options tabs,
 * with Import and Export added at 5 and 6 when the import/export part loads.
 */
class IjdbcWin extends Frame implements ActionListener {

  // Interface overrides

  public void actionPerformed(ActionEvent evt) {
    // Dispatches on the action command; a command that matches no branch does nothing.
    String cmd = evt.getActionCommand();

    if (cmd.equals("Connect")) {
      connect();
    } else
    if (cmd.equals("Disconnect")) {
      disconnect();
    } else
    if (cmd.equals("Execute")) {
      execute();
    } else
    if (cmd.equals("New")) {
      sqlText.setText("");
      // Forgetting the file makes the next Save ask for a name, because saveFile asks only when
      // sqlFile is null.
      sqlFile = null;
    } else
    if (cmd.equals("Open")) {
      openFile();
    } else
    if (cmd.equals("Save")) {
      saveFile();
    } else
    if (cmd.equals("Cut") || cmd.equals("Copy")) {
      String text = sqlText.getSelectedText();
      // With nothing selected, the clipboard is left unchanged and Cut removes nothing.
      if (text.length() > 0) {
        getToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
        // Cut removes the range only after it has been copied, so the text is on the clipboard
        // before it leaves the area.
        if (cmd.equals("Cut"))
          sqlText.replaceRange("", sqlText.getSelectionStart(), sqlText.getSelectionEnd());
      }
    } else
    if (cmd.equals("Paste")) {
      // When the clipboard holds no text, getData throws and the paste is silently dropped; with
      // an empty selection the text is inserted at the caret.
      try {
        String text = (String)getToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        sqlText.getText(); // brings the area's own copy of the typed text up to date
        sqlText.replaceRange(text, sqlText.getSelectionStart(), sqlText.getSelectionEnd());
      } catch (UnsupportedFlavorException ignore) {
      } catch (IOException ignore) {}
    } else
    if (cmd.equals("Clear")) {
      // setResults with a null vector only empties the Results panel and repaints it.
      resultsVector = null;
      setResults();
    } else
    if (cmd.equals("Prior")) {
      // Prior and Next are enabled only when historyAt has a neighbour in that direction (see
      // setHistory), so the index passed stays inside history.
      setHistory(historyAt - 1);
    } else
    if (cmd.equals("Next")) {
      setHistory(historyAt + 1);
    } else
    if (cmd.equals("Print")) {
      print();
    } else
    if (cmd.equals("Help")) {
      IjdbcWinTextDialog.showDialog(this, "IjdbcWin Help", new Vector(Arrays.asList(HELP)));
    }
  }

  // Window operations

  void add(int panel, Component c, GridBagConstraints gc, int x, int y, int w, int h) {
    // Puts c in cell (x, y) of panels[panel], spanning w columns and h rows. The caller's
    // constraints object is changed in place, so its insets, anchor and weights carry over to
    // later calls.
    gc.gridx      = x;
    gc.gridy      = y;
    gc.gridwidth  = w;
    gc.gridheight = h;
    panels[panel].add(c, gc);
  }

  /**
   * Asks for an SQL file, starting in the directory used last; null when cancelled.
   */
  protected File askFile(String title, int mode) {
    FileDialog fd = new FileDialog(this, title, mode);
    fd.setDirectory(sqlDir);
    // The FileDialog is modal, so show returns only once the user has chosen a file or cancelled.
    fd.show();
    String name = fd.getFile();
    fd.dispose();
    if (name == null) return null;
    // The directory is remembered only after a file is chosen, so a cancel keeps the previous
    // starting directory.
    sqlDir = fd.getDirectory();
    return new File(sqlDir, name);
  }

  /**
   * Adds one labelled row to the Connect panel: the label goes in column 0 and a 40-column field
   * spans columns 1 and 2 of row y.
   */
  protected TextField addField(String title, GridBagConstraints gc, int y) {
    Label label = new Label(title);
    label.setFont(labelFont);
    add(0, label, gc, 0, y, 1, 1);

    TextField field = new TextField(40);
    add(0, field, gc, 1, y, 2, 1);
    return field;
  }

  /**
   * The new connection is opened before the old one is closed, so a failed attempt shows the error
   * and leaves the earlier session connected. The wait cursor is cleared on both paths.
   */
  protected void connect() {
    String driver = driverText.getText().trim();

    setWaitCursor(connectButton, true);
    // The driver is loaded only when one is named; a URL whose driver is already registered
    // needs none.
    if (driver.length() > 0 && !Ijdbc.loadDriver(driver)) {
      IjdbcWinOkDialog.showDialog(this, "Unable to load JDBC driver : " + driver);
    } else {
      try {
        Connection cn = DriverManager.getConnection(urlText.getText(),
            userText.getText(), passwordText.getText());
        disconnect();
        connect = cn;
        connectUrl = urlText.getText();
        try {
          // execSql asks for further results only when this is true.
          moreResults = connect.getMetaData().supportsMultipleResultSets();
        } catch (SQLException ignore) {}

        // Each connection gets a catalog tree of its own; the pane is laid out first, since the
        // tree takes its size.
        panels[3].removeAll();
        ScrollPane scroll = new ScrollPane();
        panels[3].add(scroll, BorderLayout.CENTER);
        panels[3].validate();
        // The tree is built from the new connection's metadata inside the freshly added scroll
        // pane.
        catalog = new IjdbcWinTreeCatalog(scroll, varFont, boldFont, connect.getMetaData());
        setConnected(true);
        tabLayer.show(1);
      } catch (SQLException ex) {
        IjdbcWinOkDialog.showDialog(this, ex.getMessage());
      }
    }
    setWaitCursor(connectButton, false);
  }

  /**
   * Errors from close are ignored. The tabs are disabled and the Connect tab is shown even when no
   * connection was open; connect calls this after a successful open and before turning the tabs
   * back on.
   */
  protected void disconnect() {
    if (connect != null) {
      try {
        connect.close();
      } catch (SQLException ignore) {}
      connect = null;
    }
    setConnected(false);
    tabLayer.show(0);
  }

  /**
   * Runs one batch, the SQL the reader has gathered, and appends its echo, results, counts and
   * errors to resultsVector, which execute must already have created.
   */
  protected void execSql(IjdbcWinTokenReader inp) {
    String sql = inp.getSql();
    Vector saved = inp.getSaved();

    // The echoed lines go first, then the batch's results.
    if (saved.size() > 0) {
      openText();
      for (int ix = 0; ix < saved.size(); ++ix)
        writeText((String)saved.elementAt(ix));
    }

    // A negative index from skipSpaces is taken to mean the batch holds only blanks; it is
    // reported as empty sql and the driver is never called.
    if (IjdbcWinTokenReader.skipSpaces(sql, 0) < 0) {
      writeText("empty sql");
    } else {
      try {
        Statement stmt = connect.createStatement();
        try {
          boolean isRs = stmt.execute(sql);
          // An update count of -1 with no result set means all results are used up.
          for (;;) {
            if (isRs) {
              ResultSet rs = stmt.getResultSet();
              try {
                // The result set is closed in the finally block even when reading its rows fails.
                setResult(rs);
              } finally {
                rs.close();
              }
            } else {
              int count = stmt.getUpdateCount();
              if (count < 0) break;
              writeText("(" + count + " rows affected)");
            }
            // Without multiple result set support, only the first result of a batch is read.
            if (!moreResults) break;
            try {
              isRs = stmt.getMoreResults();
            } catch (SQLException ex) {
              // A driver that answers with the not-supported state ends the loop quietly; any
              // other error reaches the handler below.
              if (Ijdbc.STATE_NOT_SUPPORTED.equals(ex.getSQLState())) break;
              throw ex;
            }
          }
        } finally {
          stmt.close();
        }
      } catch (Throwable ex) {
        if (ex instanceof SQLException) {
          SQLException sx = (SQLException)ex;
          // SQL errors get a header line in the same Msg/Level/State form that Ijdbc prints, with
          // the level always 16.
          writeText("Msg " + sx.getErrorCode() + ", Level 16, State " + sx.getSQLState() + ":");
        }
        writeText(ex.toString());
      }
    }
    inp.freeSaved();
  }

  protected void execute() {
    // The reader is built with the echo setting in effect, so changing Echo SQL affects only later
    // executions.
    IjdbcWinTokenReader inp = new IjdbcWinTokenReader(sqlText.getText(), echoSql);
    IjdbcWinToken token = new IjdbcWinToken(inp);

    setWaitCursor(execButton, true);
    // The whole text is stored in history before it runs, and the new entry becomes current, so
    // Prior can return to the text that was run before it.
    history.addElement(sqlText.getText());
    setHistory(history.size() - 1);
    // A fresh vector replaces the previous one, so the results of the last Execute are discarded.
    resultsVector = new Vector();

    // As in Ijdbc, go is a command only as the first token of a line; its line is kept out of the
    // SQL and out of the echo.
    boolean more = inp.getLine();
    while (more && inp.getToken(token)) {
      if (token.beginLine && token.type == IjdbcWinToken.TOKEN_SYMBOL &&
          token.getText().equalsIgnoreCase("go")) {
        inp.saveLines = false;
        inp.startSkip(inp.begin);
        execSql(inp);
        more = inp.getLine();
        inp.stopSkip();
      }
    }
    // What follows the last go runs too.
    if (IjdbcWinTokenReader.skipSpaces(inp.getSql(), 0) >= 0)
      execSql(inp);
    inp.close();

    setResults();
    tabLayer.show(2);
    setWaitCursor(execButton, false);
  }

  /**
   * Only tab 4 (Options) has work here: its controls are copied into the fields that setResults
   * and setResult read.
   */
  void hide(int tab) {
    if (tab == 4) {
      textMode = textCheck.getState();
      gridLines = gridCheck.getState();
      echoSql = echoCheck.getState();
      try {
        // A width is accepted only if it parses as an integer above 1. For "abc" or "1" the old
        // value stays, and the next lines write it back into the field, e.g. 80.
        int width = Integer.parseInt(widthText.getText().trim());
        if (width > 1) columnWidth = width;
      } catch (NumberFormatException ignore) {}
      widthText.setText(Integer.toString(columnWidth));
      // The separator is taken exactly as typed, including an empty one.
      columnSeparator = separatorText.getText();
      setColumns();
      // Pixel widths differ between the modes, so every column is measured again.
      if (resultsVector != null) {
        for (int ix = 0; ix < resultsVector.size(); ++ix) {
          IjdbcWinFormat[] formats = ((IjdbcWinResult)resultsVector.elementAt(ix)).colFormat;
          for (int col = 0; col < formats.length; ++col)
            formats[col].pixelSize = 0;
        }
        setResults();
      }
    }
  }

  /**
   * Sets the layout fields of one result for the current mode; a column keeps a width that was
   * dragged until the mode or the options change.
   */
  protected void layout(IjdbcWinResult res, FontMetrics metrics) {
    // Graphic mode pads each cell by 4 pixels left and right and 2 above and below; text mode uses
    // no padding.
    int pad = textMode ? 0 : 4;

    res.leftPad = res.rightPad = pad;
    res.topPad = res.bottomPad = pad / 2;
    res.charBase = metrics.charWidth('0');
    // For example, a font 15 pixels high in graphic mode gives rows of 15 + 2 + 2 = 19 pixels.
    res.rowHeight = metrics.getHeight() + res.topPad + res.bottomPad;
    res.textOffset = res.topPad + metrics.getAscent();
    // Only result sets, which have a header, can draw grid lines; text results never do.
    res.gridLines = gridLines && res.header != null;
    // A result set adds two lines, one for the header and one for its dash line.
    res.lines = res.rows.size() + (res.header != null ? 2 : 0);
    // In graphic mode, the row-number column is as wide as the row count printed, plus padding.
    // For 120 rows that is the width of "120" plus 8.
    res.countSize = (res.header != null && !textMode)
        ? metrics.stringWidth(Integer.toString(res.rows.size())) + 2 * pad : 0;
    res.rowSize = res.countSize;
    for (int col = 0; col < res.colFormat.length; ++col) {
      IjdbcWinFormat format = res.colFormat[col];
      if (format.pixelSize == 0)
        format.pixelSize = format.charSize * res.charBase + 2 * pad;
      // In text mode each column is led by its separator.
      res.rowSize += format.pixelSize + (textMode ? res.charBase : 0);
    }
  }

  protected void openFile() {
    File file = askFile("Open SQL File", FileDialog.LOAD);
    if (file != null) {
      try {
        // The file is read in 4096-character chunks until read returns -1 at the end.
        FileReader reader = new FileReader(file);
        StringBuffer text = new StringBuffer();
        char[] chars = new char[4096];
        for (int count; (count = reader.read(chars)) > 0; )
          text.append(chars, 0, count);
        reader.close();
        sqlText.setText(text.toString());
        // The opened file becomes the Save target, so Save then writes back to it without asking.
        sqlFile = file;
        tabLayer.tab(1);
      } catch (IOException ex) {
        IjdbcWinOkDialog.showDialog(this, ex.toString());
      }
    }
  }

  void openText() {
    // A text result has no header, no footer and one column; writeText widens that column to its
    // longest line.
    IjdbcWinResult res = new IjdbcWinResult();
    res.footer = false;
    res.colFormat = new IjdbcWinFormat[] { new IjdbcWinFormat() };
    resultsVector.addElement(res);
  }

  /**
   * Lays out one canvas and its scrollbars on the Results panel, from y down, in a space of width
   * by height; returns the height used.
   */
  protected int place(IjdbcWinResult res, int y, int width, int height, int fullWidth, int fullHeight) {
    IjdbcWinCanvasResults canvas = new IjdbcWinCanvasResults(this, res, resultsVector, panels[2]);

    // Each scrollbar takes room from the other, so horizontal need is checked again once the
    // vertical one is known. For example, with width 400, height 300, fullWidth 390 and fullHeight
    // 310: at first no horizontal bar; 310 > 300 adds a vertical bar; then 390 > 384 adds a
    // horizontal bar too.
    boolean horz = fullWidth > width;
    boolean vert = fullHeight > height - (horz ? SCROLL : 0);
    horz = fullWidth > width - (vert ? SCROLL : 0);
    res.horzScroll = horz;
    res.vertScroll = vert;
    width -= vert ? SCROLL : 0;
    height -= horz ? SCROLL : 0;

    canvas.setBounds(0, y, width, height);
    panels[2].add(canvas);
    // Each canvas is new, so its view starts at the top left.
    res.pos.x = res.pos.y = 0;
    if (vert) {
      // The visible amount is the canvas height and the maximum is the full height, so the thumb
      // shows the fraction in view; one click moves a row and a page click moves a screen.
      canvas.vertScroll = new Scrollbar(Scrollbar.VERTICAL, 0, height, 0, fullHeight);
      canvas.vertScroll.setUnitIncrement(res.rowHeight);
      canvas.vertScroll.setBlockIncrement(height);
      canvas.vertScroll.addAdjustmentListener(canvas);
      canvas.vertScroll.setBounds(width, y, SCROLL, height);
      panels[2].add(canvas.vertScroll);
    }
    if (horz) {
      canvas.horzScroll = new Scrollbar(Scrollbar.HORIZONTAL, 0, width, 0, fullWidth);
      // A horizontal click moves by one '0' width.
      canvas.horzScroll.setUnitIncrement(res.charBase);
      canvas.horzScroll.setBlockIncrement(width);
      canvas.horzScroll.addAdjustmentListener(canvas);
      canvas.horzScroll.setBounds(0, y + height, width, SCROLL);
      panels[2].add(canvas.horzScroll);
    }
    // The height returned includes the horizontal bar, so the caller's next canvas starts below
    // it.
    return height + (horz ? SCROLL : 0);
  }

  protected void print() {
    // getPrintJob returns null when the user cancels the print dialog, and then nothing is
    // printed.
    PrintJob job = getToolkit().getPrintJob(this, "IjdbcWin", null);
    if (job != null) {
      Graphics g = job.getGraphics();
      Dimension page = job.getPageDimension();
      Component[] items = panels[2].getComponents();
      int y = 0;
      for (int ix = 0; ix < items.length; ++ix) {
        // Only canvases are drawn, one below another in panel order, each at the page width;
        // scrollbars are skipped.
        if (items[ix] instanceof IjdbcWinCanvasResults) {
          IjdbcWinCanvasResults canvas = (IjdbcWinCanvasResults)items[ix];
          int height = canvas.getSize().height;
          canvas.paint(g, new Rectangle(0, y, page.width, height), canvas.result);
          y += height;
        }
      }
      g.dispose();
      job.end();
      // Painting on the page sized the scrollbars to it.
      setResults();
    }
  }

  protected void saveFile() {
    // A name is asked for only when there is no file yet. A cancel leaves sqlFile null and nothing
    // is written.
    if (sqlFile == null) sqlFile = askFile("Save SQL File", FileDialog.SAVE);
    if (sqlFile != null) {
      try {
        FileWriter writer = new FileWriter(sqlFile);
        writer.write(sqlText.getText());
        writer.close();
      } catch (IOException ex) {
        IjdbcWinOkDialog.showDialog(this, ex.toString());
      }
    }
  }

  protected void setColumns() {
    // The marker only grows, so results laid out under a wider setting still find their dashes.
    while (columnMarker.length() < columnWidth) columnMarker += "-";
    // The width in characters is turned into pixels with the '0' width of the current mode's font,
    // e.g. 80 * 7 = 560.
    columnPixels = columnWidth * (textMode ? fixMetrics : varMetrics).charWidth('0');
  }

  protected void setConnected(boolean connected) {
    // Options (4) is the only tab besides Connect that needs no connection.
    for (int ix = 1; ix < tabLayer.titles.length; ++ix)
      if (ix != 4) tabLayer.setEnabled(ix, connected);
    execButton.setEnabled(connected);
    disconnectButton.setEnabled(connected);
  }

  /**
   * at must lie in 0 to history.size() - 1, or elementAt throws. The button states set here keep
   * later Prior and Next calls inside that range.
   */
  protected void setHistory(int at) {
    historyAt = at;
    sqlText.setText((String)history.elementAt(at));
    priorButton.setEnabled(at > 0);
    nextButton.setEnabled(at < history.size() - 1);
  }

  /**
   * Sets the proportional font on g and carries out any relayout that resultsRedo is waiting for.
   */
  void setFonts(Graphics g) {
    g.setFont(varFont);
    if (resultsRedo) setResults();
  }

  /**
   * Reads a whole result set into memory as strings. Each column is described with the current
   * columnWidth, and that description gives its header, width in characters and justification.
   * JDBC columns count from 1, hence col + 1.
   */
  protected void setResult(ResultSet rs) throws Throwable {
    ResultSetMetaData meta = rs.getMetaData();
    IjdbcWinDescribe[] columns = new IjdbcWinDescribe[meta.getColumnCount()];
    IjdbcWinResult res = new IjdbcWinResult();

    res.header = new String[columns.length];
    res.colFormat = new IjdbcWinFormat[columns.length];
    for (int col = 0; col < columns.length; ++col) {
      columns[col] = new IjdbcWinDescribe(meta, col + 1, columnWidth);
      res.header[col] = columns[col].getHeader();
      res.colFormat[col] = new IjdbcWinFormat();
      res.colFormat[col].charSize = columns[col].width;
      res.colFormat[col].justify = columns[col].leftJustify ? IjdbcWinFormat.LEFT : IjdbcWinFormat.RIGHT;
    }
    while (rs.next()) {
      String[] row = new String[columns.length];
      for (int col = 0; col < columns.length; ++col)
        row[col] = columns[col].getResult(rs);
      res.rows.addElement(row);
    }
    // The result is added only after every row has been read, so a failure partway through adds
    // nothing.
    resultsVector.addElement(res);
  }

  /**
   * Rebuilds the Results panel from scratch: the old canvases and scrollbars are removed, every
   * result is measured again, and new ones are placed for the current panel size.
   */
  void setResults() {
    Panel panel = panels[2];
    Dimension size = panel.getSize();

    resultsRedo = false;
    panel.removeAll();
    if (resultsVector != null && resultsVector.size() > 0) {
      FontMetrics metrics = textMode ? fixMetrics : varMetrics;
      int count = resultsVector.size();
      int[] need = new int[count];
      int width = 0;
      int height = 0;

      for (int ix = 0; ix < count; ++ix) {
        IjdbcWinResult res = (IjdbcWinResult)resultsVector.elementAt(ix);
        layout(res, metrics);
        // Graphic mode: the header row, the rows and the grid's bottom line. Text mode adds the
        // footer's two rows and a blank row after each result.
        need[ix] = textMode
            ? res.rowHeight * (res.lines + (res.footer ? 2 : 0) + 1)
            : res.rowHeight * (res.rows.size() + (res.header != null ? 1 : 0)) + 2;
        height += need[ix];
        if (res.rowSize > width) width = res.rowSize;
      }

      if (textMode) {
        // One canvas draws every result; the first one holds the scroll position.
        IjdbcWinResult res = (IjdbcWinResult)resultsVector.elementAt(0);
        // Text mode places a single canvas covering the whole panel, sized to the widest row and
        // to the sum of all heights.
        place(res, 0, size.width, size.height, width, height);
      } else {
        // Results that fit in an equal share keep their height; the others share what is left.
        int[] room = new int[count];
        // For example, with a panel 400 high and two results, share is 200. A result needing 78
        // keeps 78 and leaves 322. One needing 500 is big and gets min(500, 322 / 1) = 322.
        int share = size.height / count;
        int left = size.height;
        int big = 0;
        for (int ix = 0; ix < count; ++ix) {
          IjdbcWinResult res = (IjdbcWinResult)resultsVector.elementAt(ix);
          // Room for a horizontal bar is added when the row, plus 2, is wider than the panel.
          room[ix] = need[ix] + (res.rowSize + 2 > size.width ? SCROLL : 0);
          if (room[ix] <= share) left -= room[ix]; else ++big;
        }
        int y = 0;
        for (int ix = 0; ix < count; ++ix) {
          IjdbcWinResult res = (IjdbcWinResult)resultsVector.elementAt(ix);
          // big is at least 1 whenever this branch divides by it, because any result whose room
          // exceeds share was counted as big.
          height = room[ix] <= share ? room[ix] : Math.min(room[ix], left / big);
          y += place(res, y, size.width, height, res.rowSize + 2, need[ix]);
        }
      }
    }
    panel.repaint();
  }

  void setWaitCursor(Component c, boolean wait) {
    // The cursor is set on the frame and on the component, so the wait cursor shows over the
    // button too.
    Cursor cursor = Cursor.getPredefinedCursor(wait ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR);
    setCursor(cursor);
    c.setCursor(cursor);
  }

  /**
   * Called with the index of a tab: Query gets focus on its text, Results is laid out again only
   * if that is pending, and tabs 5 and 6 switch the import/export part into the matching mode.
   */
  void show(int tab) {
    if (tab == 1) {
      sqlText.requestFocus();
    } else
    if (tab == 2 && resultsRedo) {
      setResults();
    } else
    if (tab == 5) {
      importExport.setImport();
      importExport.requestImportFocus();
    } else
    if (tab == 6) {
      importExport.setExport();
      importExport.requestExportFocus();
    }
  }

  void shutdown() {
    // The connection is closed before the window goes away and the JVM exits.
    disconnect();
    dispose();
    System.exit(0);
  }

  void writeText(String line) {
    // A line that follows a result set starts a text result of its own.
    if (resultsVector.isEmpty() || ((IjdbcWinResult)resultsVector.lastElement()).header != null)
      openText();
    IjdbcWinResult res = (IjdbcWinResult)resultsVector.lastElement();
    res.rows.addElement(new String[] { line });
    // The single column grows to the longest line, e.g. 21 characters after a 21-character
    // message.
    if (line.length() > res.colFormat[0].charSize)
      res.colFormat[0].charSize = line.length();
  }

  public static void main(String[] args) {
    new IjdbcWin().show();
  }

  // Constructors

  public IjdbcWin() {
    super("IjdbcWin");

    GridBagConstraints constraints;
    String[] tabs = { "Connect", "Query", "Results", "Catalog", "Options" };

    // The starting directory for file dialogs is the user's home, and the format.url property is
    // passed on to the import/export part.
    prop = System.getProperties();
    homeDir = prop.getProperty("user.home");
    sqlDir = homeDir;

    fixFont = new Font("Monospaced", Font.PLAIN, 12);
    varFont = new Font("SansSerif", Font.PLAIN, 12);
    boldFont = new Font("SansSerif", Font.BOLD, 12);
    labelFont = new Font("SansSerif", Font.BOLD, 12);
    fixMetrics = getFontMetrics(fixFont);
    varMetrics = getFontMetrics(varFont);
    // setColumns needs the font metrics, so it runs only after they are fetched.
    setColumns();

    CardLayout deckLayout = new CardLayout();
    cardPanel = new Panel(deckLayout);
    // Seven slots hold the five tabs made here plus the two that import/export may add at 5 and 6.
    panels = new Panel[7];
    for (int ix = 0; ix < tabs.length; ++ix) {
      // Every panel starts with a grid bag layout; Query, Results and Catalog replace it below.
      panels[ix] = new Panel(new GridBagLayout());
      cardPanel.add(panels[ix], tabs[ix]);
    }

    // Connect

    constraints = new GridBagConstraints();
    constraints.insets = new Insets(10, 10, 0, 0);
    constraints.anchor = GridBagConstraints.NORTHWEST;
    driverText = addField("Driver", constraints, 0);
    urlText = addField("URL", constraints, 1);
    userText = addField("User", constraints, 2);
    passwordText = addField("Password", constraints, 3);
    passwordText.setEchoChar('*');

    // The weights are set only for the button row, so it takes up the spare space and the anchored
    // fields stay in the top left.
    constraints.weighty = 50.0;
    constraints.weightx = 50.0;
    connectButton = new Button("Connect");
    connectButton.addActionListener(this);
    add(0, connectButton, constraints, 1, 4, 1, 1);
    disconnectButton = new Button("Disconnect");
    disconnectButton.addActionListener(this);
    add(0, disconnectButton, constraints, 2, 4, 1, 1);

    // Query

    panels[1].setLayout(new BorderLayout());
    sqlText = new TextArea();
    sqlText.setFont(fixFont);
    panels[1].add(sqlText, BorderLayout.CENTER);

    // Results: canvases and scrollbars are placed by setResults

    panels[2].setLayout(null);

    // Catalog: the tree is made on Connect

    panels[3].setLayout(new BorderLayout());

    // Options

    constraints = new GridBagConstraints();
    constraints.insets = new Insets(10, 10, 0, 0);
    constraints.anchor = GridBagConstraints.NORTHWEST;

    IjdbcWinGroupLabel group = new IjdbcWinGroupLabel("Display Options", labelFont, true);
    group.setSize(240, 28);
    add(4, group, constraints, 0, 0, 3, 1);

    CheckboxGroup modeGroup = new CheckboxGroup();
    textCheck = new Checkbox("Text", modeGroup, textMode);
    add(4, textCheck, constraints, 0, 1, 1, 1);
    add(4, new Checkbox("Graphic", modeGroup, !textMode), constraints, 1, 1, 1, 1);
    gridCheck = new Checkbox("Grid Lines", gridLines);
    add(4, gridCheck, constraints, 0, 2, 2, 1);
    echoCheck = new Checkbox("Echo SQL", echoSql);
    add(4, echoCheck, constraints, 0, 3, 2, 1);

    Label label = new Label("Column Width");
    label.setFont(labelFont);
    add(4, label, constraints, 0, 4, 1, 1);
    widthText = new TextField(Integer.toString(columnWidth), 4);
    add(4, widthText, constraints, 1, 4, 1, 1);

    label = new Label("Column Separator");
    label.setFont(labelFont);
    add(4, label, constraints, 0, 5, 1, 1);
    constraints.weighty = 50.0;
    constraints.weightx = 50.0;
    separatorText = new TextField(columnSeparator, 4);
    add(4, separatorText, constraints, 1, 5, 1, 1);

    // Import and Export, when that part loads, add their panels and tabs

    importExport = IjdbcWinImportExport.makeImportExport(this, prop.getProperty("format.url"));
    if (importExport != null) {
      importExport.setPanels();
      importExport.addPanels();
      tabLayer = importExport.makeLayer(tabs, deckLayout);
    } else {
      tabLayer = new IjdbcWinTabLayer(tabs, this, deckLayout);
    }

    Panel toolBar = new Panel(new FlowLayout(FlowLayout.LEFT));
    IjdbcWinIconButton[] buttons = {
      IjdbcWinIconButton.newFile("New", "New"),
      IjdbcWinIconButton.openFile("Open", "Open"),
      IjdbcWinIconButton.saveFile("Save", "Save"),
      IjdbcWinIconButton.cut("Cut", "Cut"),
      IjdbcWinIconButton.copy("Copy", "Copy"),
      IjdbcWinIconButton.paste("Paste", "Paste"),
      IjdbcWinIconButton.clear("Clear", "Clear"),
      execButton = IjdbcWinIconButton.exec("Exec", "Execute"),
      priorButton = IjdbcWinIconButton.prior("Prior", "Prior"),
      nextButton = IjdbcWinIconButton.next("Next", "Next"),
      IjdbcWinIconButton.print("Print", "Print") };
    for (int ix = 0; ix < buttons.length; ++ix) {
      buttons[ix].addActionListener(this);
      toolBar.add(buttons[ix]);
    }
    // The history is empty at first, so neither Prior nor Next can move.
    priorButton.setEnabled(false);
    nextButton.setEnabled(false);
    Button help = new Button("Help");
    help.addActionListener(this);
    toolBar.add(help);

    Panel top = new Panel(new BorderLayout());
    top.add(toolBar, BorderLayout.NORTH);
    top.add(tabLayer, BorderLayout.SOUTH);
    add(top, BorderLayout.NORTH);
    add(cardPanel, BorderLayout.CENTER);
    // The window starts disconnected, with only Connect and Options usable.
    setConnected(false);

    addWindowListener(new IjdbcWinCloser(this));
    addComponentListener(new IjdbcWinComponent(this));
    setSize(720, 540);
  }

  // Implementation fields

  static NumberFormat floatFormat = NumberFormat.getNumberInstance();
  static {
    // Up to six fraction digits and no grouping: 0.1234567 formats as "0.123457" and 12345 as
    // "12345".
    floatFormat.setMaximumFractionDigits(6);
    floatFormat.setGroupingUsed(false);
  }

  protected static final int SCROLL = 16;     // scrollbar thickness

  protected static final String[] HELP = {
    "IjdbcWin - Interactive JDBC window",
    "",
    "Tabs:",
    "  Connect  JDBC driver (when one must be loaded), URL, user and password",
    "  Query    SQL text: a line that begins with go runs the lines before it",
    "  Results  what the last Exec, Import or Export gave",
    "  Catalog  schemas, tables, views, columns, keys, privileges and indexes",
    "  Options  text or graphic results, grid lines, echo, column width and separator",
    "  Import   loads a delimited file into a table",
    "  Export   copies a table to a delimited file",
    "",
    "Buttons:",
    "  New, Open, Save   the SQL text and its file",
    "  Cut, Copy, Paste  the selected SQL text",
    "  Clear             empties the results",
    "  Exec              runs the SQL text",
    "  Prior, Next       the SQL texts run before and after",
    "  Print             prints the results"
  };

  Panel cardPanel;
  Panel[] panels;
  IjdbcWinTabLayer tabLayer;
  protected IjdbcWinImportExport importExport;

  Font fixFont, varFont, boldFont, labelFont;
  FontMetrics fixMetrics, varMetrics;

  /**
   * null until the first Execute; Clear sets it back to null.
   */
  Vector resultsVector = null;
  /**
   * Set when the Results panel needs a fresh layout; setResults clears it.
   */
  boolean resultsRedo = false;
  boolean textMode = false;
  boolean gridLines = true;
  boolean echoSql = false;
  protected boolean moreResults = false;
  /**
   * Width limit of a column in characters; hide accepts only values above 1.
   */
  int columnWidth = 80;
  String columnSeparator = " ";
  /**
   * A run of dashes that setColumns lengthens to at least columnWidth.
   */
  String columnMarker = "";
  /**
   * columnWidth in pixels for the current mode's font.
   */
  int columnPixels;

  Connection connect = null;
  String connectUrl;
  Properties prop;
  String homeDir;

  TextField driverText;
  TextField urlText;
  TextField userText;
  TextField passwordText;
  protected Button connectButton;
  protected Button disconnectButton;

  protected IjdbcWinTreeCatalog catalog;

  protected TextArea sqlText;
  protected File sqlFile = null;
  protected String sqlDir;
  protected Vector history = new Vector();    // SQL texts run in this session
  /**
   * Index in history of the text shown in the Query area.
   */
  protected int historyAt;
  protected IjdbcWinIconButton execButton;
  protected IjdbcWinIconButton priorButton;
  protected IjdbcWinIconButton nextButton;

  protected Checkbox textCheck;
  protected Checkbox gridCheck;
  protected Checkbox echoCheck;
  protected TextField widthText;
  protected TextField separatorText;
}
