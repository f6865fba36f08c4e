import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImportTest {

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

        String[] all = new String[args.length + 3];
        System.arraycopy(args, 0, all, 0, args.length);
        all[args.length] = URL;
        all[args.length + 1] = "T";
        all[args.length + 2] = in.getPath();

        StringWriter out = new StringWriter();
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
        String text = run("1,\"a, \"\"b\"\"\"\n2,\"two\nlines\"\n3,\n");

        assertTrue(text, text.contains("Rows Processed: 3  Succeed: 3  Fail: 0"));
        assertEquals("1|a, \"b\";2|two" + System.lineSeparator().charAt(0) + "lines;3|null;",
            rows("select A, B from T order by A"));
    }

    @Test
    public void badRowIsCountedAndSkipped() throws Exception {
        String text = run("1,a\nx,b\n3,c\n");

        assertTrue(text, text.contains("**Row(2)**"));
        assertTrue(text, text.contains("Rows Processed: 3  Succeed: 2  Fail: 1"));
        assertEquals("1|a;3|c;", rows("select A, B from T order by A"));
    }

    @Test
    public void missingFieldEndAtEndOfFile() throws Exception {
        String text = run("1,a\n2,\"open\n");

        assertTrue(text, text.contains("**Row(2)** Syntax Error: Missing field-end"));
        assertTrue(text, text.contains("Fail: 1"));
    }
}
