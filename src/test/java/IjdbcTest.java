/*
 * Runs Ijdbc.main on SQL scripts against in-memory H2 databases and checks what it prints. Each
 * test uses a database name of its own, and reset puts Ijdbc's static settings back to their
 * defaults after every test. run sends output to a string, while the first test writes to a file
 * through -o.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IjdbcTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void reset() {
        // Ijdbc keeps its settings in static fields.
        Ijdbc.inp = null;
        Ijdbc.url = "";
        Ijdbc.promptLines = true;
        Ijdbc.out = new PrintWriter(System.out, true);
    }

    private File write(String name, String text) throws Exception {
        File file = folder.newFile(name);
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        return file;
    }

    private String run(String... args) {
        StringWriter text = new StringWriter();
        Ijdbc.out = new PrintWriter(text, true);
        Ijdbc.main(args);
        return text.toString();
    }

    @Test
    public void runsBatchesFromInputFileToOutputFile() throws Exception {
        File in = write("in.sql",
            "create table T (ID int, NAME varchar(5))\ngo\n" +
            "insert into T values (1, 'Ann'), (2, 'Bo')\ngo\n" +
            "select ID, NAME from T\ngo\n" +
            "select * from NOPE\ngo\n");
        File out = new File(folder.getRoot(), "out.txt");

        // Each batch ends at a go line; the last one selects from a table that does not exist.
        Ijdbc.main(new String[] {"-S", "jdbc:h2:mem:ijdbc1", "-n", "-i" + in.getPath(), "-o" + out.getPath()});

        String text = new String(Files.readAllBytes(out.toPath()));
        assertTrue(text, text.contains("(2 rows affected)"));
        // The dash line shows an int column 11 characters wide and the varchar(5) column 5 wide,
        // with numbers right-justified beneath.
        assertTrue(text, text.contains(" ID          NAME  \n ----------- ----- \n"));
        assertTrue(text, text.contains("           1 Ann   \n           2 Bo    \n"));
        // The failing select is reported with the driver's error code and SQL state.
        assertTrue(text, text.contains("Msg 42102, Level 16, State 42S02:"));
    }

    @Test
    public void commands() throws Exception {
        File in = write("cmd.sql",
            "help\nhelp go\nhelp nothing\n" +
            "select * from NOPE\nreset\n" +
            "go\n" +
            "exit\nselect 1\ngo\n");

        // help alone, help with a command and help with an unknown word exercise the three help
        // cases checked below.
        String text = run("-S", "jdbc:h2:mem:ijdbc2", "-n", "-z", "-i" + in.getPath());

        assertTrue(text, text.contains("commands - go exit reset quit help"));
        assertTrue(text, text.contains("go - execute sql command"));
        assertTrue(text, text.contains("***unrecognized command"));
        // reset dropped the failing statement, and nothing after exit runs.
        assertTrue(text, text.contains("empty sql"));
        assertFalse(text, text.contains("Msg"));
        assertFalse(text, text.contains("rows affected"));
    }

    @Test
    public void usageDoesNotConnect() {
        // Were a connection attempted, a URL that no driver accepts would print an error.
        String text = run("-?", "-S", "jdbc:nothing:here");

        assertTrue(text, text.contains("usage: java Ijdbc"));
        assertFalse(text, text.contains("Msg"));
    }
}
