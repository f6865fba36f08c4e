/*
 * Runs the command-line Import tool on temporary text files and checks what it prints and what
 * lands in table T. Each test creates T in the in-memory H2 database mem:import through keep,
 * which stays open until close drops all objects. run writes the text to a fresh file, adds its
 * path as the last argument, sends Import's output to a StringWriter through the static Import.out
 * and calls Import.main; rows reads the table back through keep as A|B; pairs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImportTest {

    /**
     * DbcpDriver hands jdbc:dbcp: on to H2 as jdbc:h2:, so this opens the same mem:import database
     * that keep holds, with PUBLIC as its schema.
     */
    static final String URL = "jdbc:dbcp:mem:import;SCHEMA=PUBLIC";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    Connection keep;        // holds the in-memory database open

    @Before
    public void table() throws Exception {
        keep = DriverManager.getConnection("jdbc:h2:mem:import");
        keep.createStatement().execute("create table T (A int, B varchar(20))");
    }

    @After
    public void close() throws Exception {
        keep.createStatement().execute("drop all objects");
        keep.close();
    }

    private String run(String text, String... args) throws Exception {
        File in = folder.newFile();
        FileWriter writer = new FileWriter(in);
        writer.write(text);
        writer.close();

        String[] all = Arrays.copyOf(args, args.length + 1);
        all[args.length] = in.getPath();

        StringWriter out = new StringWriter();
        // Import.out is a static field, so each run points it at its own buffer.
        Import.out = new PrintWriter(out, true);
        Import.main(all);
        return out.toString();
    }

    private String rows(String sql) throws Exception {
        StringBuilder text = new StringBuilder();
        ResultSet rs = keep.createStatement().executeQuery(sql);
        while (rs.next()) {
            text.append(rs.getString(1)).append('|').append(rs.getString(2)).append(';');
        }
        return text.toString();
    }

    @Test
    public void quotedFields() throws Exception {
        String text = run("1,\"a, \"\"b\"\"\"\n2,\"two\nlines\"\n3,\n", URL, "T");

        assertTrue(text, text.contains("Rows Processed: 3  Succeed: 3  Fail: 0"));
        // The quoted field of row 2 holds a line break, and the stored break is compared with the
        // first character of System.lineSeparator().
        assertEquals("1|a, \"b\";2|two" + System.lineSeparator().charAt(0) + "lines;3|null;",
            rows("select A, B from T order by A"));
    }

    @Test
    public void badRowIsCountedAndSkipped() throws Exception {
        String text = run("1,a\nx,b\n3,c\n", URL, "T");

        assertTrue(text, text.contains("**Row(2)**"));
        assertTrue(text, text.contains("Rows Processed: 3  Succeed: 2  Fail: 1"));
        assertEquals("1|a;3|c;", rows("select A, B from T order by A"));
    }

    @Test
    public void missingFieldEndAtEndOfFile() throws Exception {
        String text = run("1,a\n2,\"open\n", URL, "T");

        assertTrue(text, text.contains("**Row(2)** Syntax Error: Missing field-end"));
        assertTrue(text, text.contains("Fail: 1"));
    }

    @Test
    public void failRollsBackTheWholeImport() throws Exception {
        keep.createStatement().execute("insert into T values (0, 'before')");

        // With -a and -f, the bad row 3 also undoes rows 1 and 2, leaving only the row inserted
        // beforehand.
        String text = run("1,a\n2,b\nx,c\n4,d\n", "-a", "-f", URL, "T");

        assertTrue(text, text.contains("**Row(3)**"));
        assertEquals("0|before;", rows("select A, B from T order by A"));
    }

    @Test
    public void replaceOnQualifiedTableLeavesDefaultSchemaAlone() throws Exception {
        keep.createStatement().execute("create schema S; create table S.T (A int, B varchar(20));" +
            "insert into S.T values (9, 'old'); insert into T values (0, 'public')");

        // No SCHEMA setting here: loading S.T replaces only its rows, and PUBLIC.T keeps its row.
        run("1,new\n", "jdbc:dbcp:mem:import", "S.T");

        assertEquals("0|public;", rows("select A, B from PUBLIC.T"));
        assertEquals("1|new;", rows("select A, B from S.T"));
    }
}
