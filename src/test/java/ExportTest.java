/*
 * Tests of the Export program against an in-memory H2 database. Before each test, keep creates
 * table T with a row holding a comma and quotes and a row of nulls; after it, keep is closed. Each
 * test runs Export.main through run, which captures its messages, and then checks those messages
 * and the file written.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExportTest {

    /**
     * The URL handed to Export; the tests expect it to reach the tables created through keep.
     */
    static final String URL = "jdbc:dbcp:mem:export;SCHEMA=PUBLIC";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    Connection keep;        // holds the in-memory database open

    @Before
    public void table() throws Exception {
        keep = DriverManager.getConnection("jdbc:h2:mem:export");
        keep.createStatement().execute(
            "create table T (A varchar(20), B int, C date);" +
            "insert into T values ('x, \"y\"', 1, date '2003-04-05'), ('plain', null, null)");
    }

    @After
    public void close() throws Exception {
        keep.close();
    }

    private String run(String... args) {
        StringWriter text = new StringWriter();
        // Messages go to a string writer with autoflush, so the text is complete when main
        // returns.
        Export.out = new PrintWriter(text, true);
        Export.main(args);
        return text.toString();
    }

    private List<String> lines(File file) throws Exception {
        return Files.readAllLines(file.toPath());
    }

    @Test
    public void defaultFormatAndColumnList() throws Exception {
        File out = new File(folder.getRoot(), "t.csv");
        String text = run(URL, "T", out.getPath());

        assertTrue(text, text.contains("Rows Processed: 2"));
        // A field holding the separator or quotes is quoted, with each inner quote doubled. The
        // number is bare, and the date uses the default locale's date format in quotes.
        assertEquals("\"x, \"\"y\"\"\",1,\"" +
            java.text.DateFormat.getDateInstance().format(java.sql.Date.valueOf("2003-04-05")) + "\"",
            lines(out).get(0));
        // Nulls come out as empty fields.
        assertEquals("plain,,", lines(out).get(1));

        // T(B,A) exports only those columns, in that order. The same file is overwritten, so it
        // then holds just these two lines.
        run(URL, "T(B,A)", out.getPath());
        assertEquals(Arrays.asList("1,\"x, \"\"y\"\"\"", ",plain"), lines(out));
    }

    @Test
    public void formatProperties() throws Exception {
        File format = folder.newFile("format.properties");
        FileWriter writer = new FileWriter(format);
        // The written file holds \\t as the separator value; the expected lines show a tab between
        // fields.
        writer.write("field.separator=\\\\t\nfield.null=<null>\ndate.format=yyyy-MM-dd\n");
        writer.close();
        File out = new File(folder.getRoot(), "t.tsv");

        run(URL, "T", out.getPath(), format.getPath());

        assertEquals(Arrays.asList("x, \"y\"\t1\t2003-04-05", "plain\t<null>\t<null>"), lines(out));
    }

    @Test
    public void missingTable() {
        String text = run(URL, "NOPE", new File(folder.getRoot(), "n.csv").getPath());

        assertTrue(text, text.contains("**Open failure: Table name not found: NOPE"));
    }

    @Test
    public void underscoreInTableNameMatchesOnlyItself() throws Exception {
        // In a metadata pattern the _ would also match AXB, whose two columns would change the
        // output; the single 5 shows that only A_B was read.
        keep.createStatement().execute("create table A_B (X int); create table AXB (Y int, Z int);" +
            "insert into A_B values (5)");
        File out = new File(folder.getRoot(), "ab.csv");

        String text = run(URL, "A_B", out.getPath());

        assertTrue(text, text.contains("Rows Processed: 1"));
        assertEquals(Arrays.asList("5"), lines(out));
    }

    @Test
    public void failedWriteIsReported() {
        // /dev/full fails every write for lack of space, so the failure surfaces when the file is
        // closed.
        String text = run(URL, "T", "/dev/full");

        assertTrue(text, text.contains("**Close failure: Failed to write export file"));
    }
}
