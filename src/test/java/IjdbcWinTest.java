/*
 * Drives an IjdbcWin window against an in-memory H2 database and checks batch execution, result
 * layout, history stepping, clipboard paste, clearing, CSV export and import, file browsing and
 * the catalog tree. Each test gets a fresh window from open, which connects to jdbc:h2:mem:window,
 * and close disconnects and disposes it. The helpers push window work onto the AWT event thread
 * with invokeAndWait, find icon buttons by title and feed mouse events straight to them. Helper
 * threads poll Window.getWindows to fill in or hide the dialogs the window opens. Results are read
 * from resultsVector and, for layout, counted by painting the canvases of panels[2] into an
 * off-screen image.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Label;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IjdbcWinTest {

    /**
     * Gives each test its own directory for the CSV and format files and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    IjdbcWin win;

    @Before
    public void open() {
        win = new IjdbcWin();
        win.show();
        win.urlText.setText("jdbc:h2:mem:window");
        // The wrong-URL test keeps this Connection object and checks that a failed connect leaves
        // it in place.
        win.connect();
    }

    @After
    public void close() {
        // Several tests create table T anew, so the in-memory database must not outlive a test; H2
        // drops a mem database once its last connection closes.
        win.disconnect();
        win.dispose();
    }

    /**
     * Row number row of the result at index result in resultsVector, as a String array; row(1, 0)
     * is the first data row of the second result, and an index out of range makes elementAt throw.
     */
    private String[] row(int result, int row) {
        return (String[])((IjdbcWinResult)win.resultsVector.elementAt(result)).rows.elementAt(row);
    }

    // Window steps run on the event thread, so that no paint lays the results out meanwhile.
    private void onEvents(Runnable step) throws Exception {
        EventQueue.invokeAndWait(step);
    }

    /**
     * Paints every IjdbcWinCanvasResults in the results panel into a 600 by 400 image on the event
     * thread and returns how many there were, so a test can see how results were split without
     * looking at the screen; the one-element array carries the count out of the lambda.
     */
    private int paintCanvases() throws Exception {
        final int[] count = new int[1];
        onEvents(() -> {
            BufferedImage image = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
            for (Component c : win.panels[2].getComponents()) {
                if (c instanceof IjdbcWinCanvasResults) {
                    c.paint(image.getGraphics());
                    count[0]++;
                }
            }
        });
        return count[0];
    }

    /**
     * Depth-first search of the component tree for the IjdbcWinIconButton with this title, giving
     * null when none matches; a hit inside a nested container is found by searching that container
     * a second time for the return value.
     */
    private IjdbcWinIconButton button(Container parent, String title) {
        for (Component c : parent.getComponents()) {
            if (c instanceof IjdbcWinIconButton && ((IjdbcWinIconButton)c).title.equals(title)) {
                return (IjdbcWinIconButton)c;
            }
            if (c instanceof Container && button((Container)c, title) != null) {
                return button((Container)c, title);
            }
        }
        return null;
    }

    /**
     * Feeds a button-1 press and then a release at (1,1) to the button's own mouse handlers; the
     * lookup runs on the test thread, and a title with no button leaves b null and makes the
     * event-thread step fail.
     */
    private void press(String title) throws Exception {
        IjdbcWinIconButton b = button(win, title);
        onEvents(() -> {
            b.mousePressed(new MouseEvent(b, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_MASK, 1, 1, 1, false));
            b.mouseReleased(new MouseEvent(b, MouseEvent.MOUSE_RELEASED, 0, MouseEvent.BUTTON1_MASK, 1, 1, 1, false));
        });
    }

    /**
     * Tests read resultsVector straight after this returns, so both the text change and the press
     * are handled on the event thread before it does.
     */
    private void execute(String sql) throws Exception {
        onEvents(() -> win.sqlText.setText(sql));
        press("Execute");
    }

    private void setTextMode(boolean text) throws Exception {
        // Options apply when the tab is left.
        onEvents(() -> {
            // Tab 4 holds the Text and Graphic checkboxes; the wanted one is picked by its label,
            // and showing the results tab 2 afterwards is what leaves tab 4.
            win.tabLayer.show(4);
            for (Component c : win.panels[4].getComponents()) {
                if (c instanceof Checkbox && ((Checkbox)c).getLabel().equals(text ? "Text" : "Graphic")) {
                    ((Checkbox)c).setState(true);
                }
            }
            win.tabLayer.show(2);
        });
    }

    @Test
    public void executesBatchesAndLaysOutResults() throws Exception {
        // Four batches split by go lines, the last naming a missing table: the create and insert
        // share result 0 as two count rows, the select gets result 1 with a header, and the
        // failing select gives result 2, whose first row is the error line.
        execute("create table T (ID int, NAME varchar(5))\ngo\n" +
            "insert into T values (1, 'Ann'), (2, 'Bo')\ngo\n" +
            "select ID, NAME from T\ngo\nselect * from NOPE");

        Vector results = win.resultsVector;
        assertEquals(3, results.size());
        assertArrayEquals(new String[] {"(0 rows affected)"}, row(0, 0));
        assertArrayEquals(new String[] {"(2 rows affected)"}, row(0, 1));
        assertArrayEquals(new String[] {"ID", "NAME"}, ((IjdbcWinResult)results.elementAt(1)).header);
        assertArrayEquals(new String[] {"1", "Ann"}, row(1, 0));
        assertArrayEquals(new String[] {"2", "Bo"}, row(1, 1));
        assertEquals("Msg 42102, Level 16, State 42S02:", row(2, 0)[0]);
        // After executing, the window has switched to tab 2, the results tab.
        assertEquals(2, win.tabLayer.getCurrent());

        // Text mode draws every result on one canvas, graphic mode each on its own.
        setTextMode(true);
        assertTrue(win.textMode);
        assertEquals(1, paintCanvases());
        setTextMode(false);
        assertEquals(3, paintCanvases());
    }

    @Test
    public void wrongUrlShowsErrorAndKeepsConnection() throws Exception {
        // Kept to check that the failed connect does not replace the connection.
        Connection before = win.connect;
        final String[] message = new String[1];
        // The error of connect shows up in a dialog; this thread polls up to 200 times every 50
        // ms, about ten seconds, reads the text of the dialog's first component, a Label, and
        // hides the dialog so connect can go on.
        Thread closer = new Thread() {
            public void run() {
                for (int tries = 0; tries < 200 && message[0] == null; tries++) {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof Dialog && w.isShowing()) {
                            message[0] = ((Label)((Dialog)w).getComponent(0)).getText();
                            w.setVisible(false);
                        }
                    }
                    try { Thread.sleep(50); } catch (InterruptedException e) { return; }
                }
            }
        };
        closer.start();
        win.urlText.setText("jdbc:nothing:here");
        win.connect();
        closer.join();

        // Passing the message as the assertion text shows what the dialog said on failure; if no
        // dialog was seen in time, message stays null and this line throws.
        assertTrue(message[0], message[0].contains("No suitable driver"));
        assertSame(before, win.connect);
        assertTrue(win.tabLayer.getEnabled(1));
    }

    @Test
    public void priorAndNextStepThroughExecutedTexts() throws Exception {
        execute("select 1");
        execute("select 2");
        execute("select 3");
        // After three executes the history sits on the newest text, so Next is disabled.
        assertFalse(win.nextButton.isEnabled());

        press("Prior");
        assertEquals("select 2", win.sqlText.getText());
        press("Prior");
        assertEquals("select 1", win.sqlText.getText());
        assertFalse(win.priorButton.isEnabled());
        // At the first entry Prior leaves the text on select 1 instead of wrapping to the newest.
        press("Prior");
        assertEquals("select 1", win.sqlText.getText());

        // Two Next presses walk from select 1 through select 2 to select 3, the newest entry.
        press("Next");
        press("Next");
        assertEquals("select 3", win.sqlText.getText());
        assertFalse(win.nextButton.isEnabled());
        assertTrue(win.priorButton.isEnabled());
    }

    @Test
    public void pastesAfterTyping() throws Exception {
        // A real Robot needs a screen and input focus: it clicks 20 pixels into the SQL area and
        // types g and o, then " 1" goes on the system clipboard, so "go 1" shows the paste lands
        // at the caret after the typed text.
        Robot robot = new Robot();
        robot.setAutoDelay(20);
        robot.waitForIdle();
        Point at = win.sqlText.getLocationOnScreen();
        robot.mouseMove(at.x + 20, at.y + 20);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        for (int key : new int[] {KeyEvent.VK_G, KeyEvent.VK_O}) {
            robot.keyPress(key);
            robot.keyRelease(key);
        }
        robot.waitForIdle();
        win.getToolkit().getSystemClipboard().setContents(new StringSelection(" 1"), null);

        press("Paste");

        assertEquals("go 1", win.sqlText.getText());
    }

    @Test
    public void clearEmptiesResults() throws Exception {
        execute("select 1");
        // Painting first proves a canvas exists for Clear to remove.
        assertEquals(1, paintCanvases());

        press("Clear");

        assertNull(win.resultsVector);
        assertEquals(0, win.panels[2].getComponentCount());
    }

    @Test
    public void exportsAndImportsThroughTheTabs() throws Exception {
        execute("create table T (ID int, NAME varchar(9))\ngo\ninsert into T values (1, 'Ann, B'), (2, 'Bo')");
        // The cast reaches the implementation's text fields and exec buttons directly, without
        // clicking through the tabs.
        IjdbcWinImportExportImplementation io = (IjdbcWinImportExportImplementation)win.importExport;
        File file = new File(folder.getRoot(), "t.csv");

        onEvents(() -> {
            // Tab 6 is the export tab; processExport gets the exec button as its argument.
            win.tabLayer.show(6);
            io.exportUrl.setText(file.getPath());
            io.exportTab.setText("PUBLIC.T");
            io.processExport(io.exportExec);
        });
        assertEquals(Arrays.asList("1,\"Ann, B\"", "2,Bo"), Files.readAllLines(file.toPath()));
        // The export reports into the results, with the processed count in row 3 of the first
        // result.
        assertEquals("  Rows Processed: 2", row(0, 3)[0]);

        // Row 3 is added after the export, so it is absent from the file.
        execute("insert into T values (3, 'Cy')");
        onEvents(() -> {
            win.tabLayer.show(5);
            io.importUrl.setText(file.getPath());
            io.importTab.setText("PUBLIC.T");
            io.processImport(io.importExec);
        });
        // Autocommit is on again once the import ends.
        assertTrue(win.connect.getAutoCommit());

        execute("select ID, NAME from T order by ID");
        // Only two rows remain, so the import replaced the table's contents, including the row
        // added after the export, rather than appending to them.
        assertEquals(2, ((IjdbcWinResult)win.resultsVector.elementAt(0)).rows.size());
        assertArrayEquals(new String[] {"1", "Ann, B"}, row(0, 0));
    }

    // Presses a Browse button, answers its file dialog with the file, and closes any other dialog.
    private void browse(ActionListener listener, Object button, File file) throws Exception {
        // Loops until interrupted: a showing FileDialog gets the file's directory and name, and
        // since a FileDialog is also a Dialog, the second check hides it right after, which ends
        // its wait; any other showing dialog is hidden as well.
        Thread chooser = new Thread() {
            public void run() {
                while (true) {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof FileDialog && w.isShowing()) {
                            ((FileDialog)w).setDirectory(file.getParent());
                            ((FileDialog)w).setFile(file.getName());
                        }
                        if (w instanceof Dialog && w.isShowing()) {
                            w.setVisible(false);
                        }
                    }
                    try { Thread.sleep(50); } catch (InterruptedException e) { return; }
                }
            }
        };
        chooser.start();
        // Returns only once the listener has finished on the event thread, by then with its dialog
        // answered, so the chooser is stopped afterwards.
        onEvents(() -> listener.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, "")));
        // The interrupt either breaks the sleep or stays set and makes the next sleep throw at
        // once, so run returns either way and join does not hang.
        chooser.interrupt();
        chooser.join();
    }

    @Test
    public void browsedFilesStayInTheChosenDirectory() throws Exception {
        execute("create table T (ID int)\ngo\ninsert into T values (1), (2)");
        IjdbcWinImportExportImplementation io = (IjdbcWinImportExportImplementation)win.importExport;
        // A fresh subfolder, so the export and import only find the file if they use the browsed
        // directory.
        File file = new File(folder.newFolder(), "out.csv");

        onEvents(() -> win.tabLayer.show(6));
        browse(io, io.exportBrowse, file);
        onEvents(() -> {
            io.exportTab.setText("PUBLIC.T");
            io.processExport(io.exportExec);
        });
        // A single int column is written unquoted, one ID per line.
        assertEquals(Arrays.asList("1", "2"), Files.readAllLines(file.toPath()));

        onEvents(() -> win.tabLayer.show(5));
        browse(io, io.importBrowse, file);
        onEvents(() -> {
            io.importTab.setText("PUBLIC.T");
            io.processImport(io.importExec);
        });
        // After the import its report is row 3 of the first result: two rows, both succeeded.
        assertEquals("  Rows Processed: 2  Succeed: 2  Fail: 0", row(0, 3)[0]);
    }

    @Test
    public void formatFilesStayInTheChosenDirectory() throws Exception {
        IjdbcWinImportExportImplementation io = (IjdbcWinImportExportImplementation)win.importExport;
        File file = new File(folder.newFolder(), "fmt.properties");
        // The format dialog and its save window are built directly over importCtl, with no tab
        // shown.
        IjdbcWinImportExportDialog format = new IjdbcWinImportExportDialog(io, io.importCtl);
        IjdbcWinImportExportSave save = new IjdbcWinImportExportSave(format, "");

        // Saving with ';' and then loading over a ',' means reading back ';' can only come from
        // the saved file.
        io.importCtl.setFieldSeparator(';');
        browse(save, save.fileSave, file);
        assertTrue(file.exists());

        io.importCtl.setFieldSeparator(',');
        browse(format, format.fileLoad, file);
        assertEquals(';', io.importCtl.getFieldSeparator());
    }

    /**
     * Direct child whose object's toString equals name, or null when none does.
     */
    private IjdbcWinTreeNode child(IjdbcWinTreeNode node, String name) {
        for (IjdbcWinTreeNode c : node.children) {
            if (c.getObject().toString().equals(name)) {
                return c;
            }
        }
        return null;
    }

    private void expand(IjdbcWinTree tree, IjdbcWinTreeNode node) throws Exception {
        onEvents(() -> {
            // Painting measures the nodes and places them; a press on a node's box expands it.
            tree.paint(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB).getGraphics());
            // The press lands at the node's x plus boxMid across and its computed y plus boxLine
            // and boxMid down, the point that expands it.
            tree.mousePressed(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_MASK,
                node.x + tree.boxMid, node.computeY() + tree.boxLine + tree.boxMid, 1, false));
        });
    }

    @Test
    public void catalogListsTables() throws Exception {
        // K's primary key lists B before A, and A_B differs from AXB only by the underscore, which
        // matches any single character in a JDBC catalog pattern.
        execute("create table T (ID int)\ngo\ncreate table K (A int, B int, primary key (B, A))\ngo\n" +
            "create table A_B (X int)\ngo\ncreate table AXB (Y int)");
        IjdbcWinTree tree = win.catalog;

        // Expanding goes from the head down: the database node, schema PUBLIC, then its Tables
        // folder.
        expand(tree, tree.head);
        IjdbcWinTreeNode schema = child(tree.head, "PUBLIC");
        expand(tree, schema);
        IjdbcWinTreeNode tables = child(schema, "Tables");
        expand(tree, tables);

        assertTrue(tables.expand);
        assertTrue(child(tables, "T") != null);

        // Key columns come in key order, and an underscore in a name matches only itself.
        IjdbcWinTreeNode keys = child(child(tables, "K"), "Keys");
        expand(tree, child(tables, "K"));
        expand(tree, keys);
        // B comes before A as in the key, not in the table's column order.
        assertEquals("PRIMARY KEY (B,A)", keys.children[0].getObject());
        IjdbcWinTreeNode columns = child(child(tables, "A_B"), "Columns");
        expand(tree, child(tables, "A_B"));
        expand(tree, columns);
        // One column, X; if the underscore acted as a wildcard, AXB's column Y would be listed
        // too, giving two.
        assertEquals(1, columns.children.length);
    }
}
