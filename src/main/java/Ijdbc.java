/*
 * Runs an interactive SQL shell over JDBC. main takes -o and -z first through IjdbcToggle.find,
 * and processToggles copies the remaining toggles into static settings. main then connects through
 * DriverManager and hands the connection to processLines. processLines reads tokens from an
 * IjdbcTokenReader and reacts to a command word at the start of a line; on go it runs the reader's
 * SQL through execSql. execSql prints results with printResultSet, which formats each column
 * through IjdbcDescribe. These methods share static fields such as out, columnWidth, errorLevel,
 * moreResults and inp.
 */
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.text.NumberFormat;
import java.util.Properties;

public class Ijdbc {
	/**
	 * When getMoreResults fails with this SQLState, execSql stops reading results and does not
	 * report an error.
	 */
	public static final String STATE_NOT_SUPPORTED = "IM001";
	/**
	 * IjdbcDescribe uses this for REAL, FLOAT and DOUBLE values. main sets six fraction digits and
	 * no grouping before any query runs.
	 */
	public static NumberFormat floatFormat = NumberFormat.getNumberInstance();

	/**
	 * Set by -w. IjdbcDescribe also uses it to cap column widths.
	 */
	public static int columnWidth = 80;		// maximum output line width
	public static String columnSeparator = " ";
	public static String columnMarker = "-";

	/**
	 * Autoflush is on, so each println is written at once. A -o toggle with a file name replaces
	 * this writer.
	 */
	public static PrintWriter out = new PrintWriter(System.out,true);

	public static boolean echoLines = false;			// echo SQL queries
	public static boolean promptLines = true;			// number SQL queries

	public static String uid = null;					// login: user
	public static String pwd = null;					// login: password
	public static String database = null;				// login: database

	public static String url = "";						// JDBC URL
	/**
	 * jdbcError compares this with severity 16 for errors and 1 for warnings. The default of 16
	 * therefore hides warnings.
	 */
	public static int errorLevel = 16;					// minimum error level to display

	/**
	 * Both timeouts are in seconds; -t sets the query timeout and -l the login timeout.
	 */
	public static int queryTimeout = 8;
	public static int connectTimeout = 8;

	/**
	 * This stays null unless -i opens a file, in which case main falls back to standard input.
	 */
	public static IjdbcTokenReader inp = null;			// input reader to use
	/**
	 * Filled from supportsMultipleResultSets. While it is false, execSql shows only the first
	 * result.
	 */
	public static boolean moreResults = false;			// need to test for more results?


	/**
	 * tokenFind returns 0 for a word that is not a command, so every command code must stay
	 * nonzero.
	 */
	public static final int COMMAND_GO = 1;
	public static final int COMMAND_EXIT = 2;
	public static final int COMMAND_RESET = 3;
	public static final int COMMAND_QUIT = 4;
	public static final int COMMAND_HELP = 5;

	/**
	 * A line's first symbol is matched against these names ignoring case. help also prints the
	 * text of each entry.
	 */
	public static final IjdbcCommand[] commandLookup = {			// commands to lookup
		new IjdbcCommand("go",COMMAND_GO,"go - execute sql command"),
		new IjdbcCommand("exit",COMMAND_EXIT,"exit - exit Ijdbc"),
		new IjdbcCommand("reset",COMMAND_RESET,"reset - clear sql command"),
		new IjdbcCommand("quit",COMMAND_QUIT,"quit - quit Ijdbc"),
		new IjdbcCommand("help",COMMAND_HELP,"help [cmd] - show command help")
	};

	/**
	 * Runs the gathered SQL text as one statement and prints each result set or update count.
	 * Afterwards it frees the reader's saved lines, whether the text was blank, succeeded or
	 * failed.
	 */
	public static void execSql(Connection cn, IjdbcTokenReader inp) {
		String text = inp.getSql();

		// skipSpaces returns -1 for text that is all whitespace, so such text is never sent to the
		// driver.
		if ( skipSpaces(text,0) >=0 ) {		// execute sql command(s)

			try {
			long count = -1;
			Statement stmt = cn.createStatement();
			try {
				inp.displayLines();			// display lines
				// A driver that rejects the timeout still runs the statement, just without a
				// timeout.
				try {
					stmt.setQueryTimeout(queryTimeout);
				} catch (SQLException ignore) {
				}
				if (stmt.execute(text)) {	// has results? display them
					ResultSet rs = stmt.getResultSet();
					if ( rs != null ) {
						try {				// display results
							count = printResultSet(rs);
						}
						finally {
							try {
								rs.close();
							} catch (SQLException ignore) {
							}
						}
					}
				}
				else {
					count = stmt.getUpdateCount();
				}

				out.println("");
				// count is a row total for a query and an update count otherwise. It stays -1 if
				// execute reported a result set but getResultSet returned null.
				out.println("("+count+" rows affected)");

				if ( moreResults ) {		// process additional results
					// Follows the JDBC end-of-results rule: the loop ends when getMoreResults is
					// false and getUpdateCount is -1.
					for(;;) {
						boolean isRs;
						try {
							isRs = stmt.getMoreResults();
							if (!isRs) {
								count = stmt.getUpdateCount();
							}
						}
						catch (SQLException ex) {
							// The IM001 state ends the loop quietly. Any other SQLException is
							// rethrown to the outer handler and reported.
							if (STATE_NOT_SUPPORTED.equals(ex.getSQLState())) {

								break;	// done (cannot get more results)
							}
							throw ex;
						}

						if ( isRs ) {	// result set?
							ResultSet rs = stmt.getResultSet();
							try {		// display results
								count = printResultSet(rs);
							}
							finally {
								try {
									rs.close();
								} catch (SQLException ignore) {
								}
							}
						}
						else if ( count<0 ) {	// more results?
							break;
						}

						out.println("");
						out.println("("+count+" rows affected)");
					}
				}
			}
			finally {
				try {
					stmt.close();
				} catch (SQLException ignore) {
				}
			}
			}
			catch (SQLException ex) {
				// The failure may come from createStatement, before the lines were displayed, so
				// displayLines is called here as well.
				inp.displayLines();
				jdbcError(ex);
			}
		}
		else {
			out.println("empty sql");
		}

//
// reset all resources in the reader
//
		inp.freeSaved();
	}

	/**
	 * Prints an SQLException only when its severity reaches errorLevel. Warnings rank 1 and other
	 * exceptions 16, so the default shows only errors and -m 1 shows both.
	 */
	public static void jdbcError(SQLException ex) {
		long eset = 16;			// event severity level: error
		if (ex instanceof SQLWarning) {
			eset = 1;			// event severity level: warning
		}

		if (eset>=errorLevel) { // display condition if warning/error level is set high enough
			out.println("Msg "+ex.getErrorCode()+", Level "+eset+", State "+ex.getSQLState()+":");
			out.println(ex.toString());
		}
	}

	/**
	 * Creates the named class and registers it with DriverManager. Any load, instantiation, cast,
	 * linkage or registration failure makes it return false instead of throwing.
	 */
	public static boolean loadDriver(String name) {
		Driver driver = null;
		try {
			driver = (Driver)Class.forName(name).newInstance();
		} catch (ClassNotFoundException ignore) {
		} catch (InstantiationException ignore) {
		} catch (IllegalAccessException ignore) {
		} catch (ClassCastException ignore) {
		} catch (LinkageError ignore) {
		}

		if ( driver != null ) {
			try {
				DriverManager.registerDriver(driver);
			}
			catch (SQLException ignore) {
				driver = null;
			}
		}

		return driver != null;
	}

	public static void main(String[] argv) {

		// -o is handled before anything is printed, so even the banner goes to the chosen file.
		IjdbcToggle toggle = new IjdbcToggle(argv);

		IjdbcToggle param = toggle.find('o');
		if ( param != null ) {
			String file = param.arg();
			if ( file != null ) {
				try {
					out = new PrintWriter(new FileWriter(file),true);
				}
				catch (IOException ex) {
					// out is still the console writer here, so this failure is reported on
					// standard output.
					out.println("Unable to open output file("+file+") : "+ex);
				}
			}
		}


		if ( toggle.find('z') == null ) {
			out.println("Ijdbc  Ver. 1.07  Copyright 2002 Example Soft Ltd.");
			out.println("(Type help for usage information)");
		}

//
// process command line toggles
//

		if ( processToggles(toggle) ) {
//
// set up for execution
//
			floatFormat.setMaximumFractionDigits(6);			// set up float output format
			floatFormat.setGroupingUsed(false);

			// processToggles may already have opened an -i file. Otherwise input comes from
			// standard input.
			if ( inp == null ) {
				inp = new IjdbcTokenReader(FileDescriptor.in);
			}

			// A key is added only when the command line gave its value.
			Properties props = new Properties();				// initialise login properties
			if (uid != null) {
				props.put("user",uid);
			}
			if (pwd != null) {
				props.put("password",pwd);
			}
			if (database != null) {
				props.put("database",database);
			}
//
// execute commands
//
			Connection cn = null;
			try {						// open connection
				DriverManager.setLoginTimeout(connectTimeout);

				cn = DriverManager.getConnection(url,props);
				if ( cn != null ) {

					try {				// check whether multiple result sets are supported
						moreResults = cn.getMetaData().supportsMultipleResultSets();
					} catch (SQLException ignore) {
					}

					processLines(cn,inp);	// process input

					// Setting cn to null after closing means the finally block closes the
					// connection only when an exception skipped this step.
					cn.close();
					cn = null;
				}
				else {
					out.println("Msg 0, Level 256, State IM002:");
					out.println("Unable to connect to JDBC Driver");
				}
			}
			catch (SQLException ex) {
				jdbcError(ex);

			}
			finally {
				if ( cn != null ) {
					try {
						cn.close();
					}
					catch (SQLException ex) {
						jdbcError(ex);
					}
				}
			}

//
// close out application
//
			inp.close();
		}

		out.close();
	}
//
// print out a result set
//
	static long printResultSet(ResultSet rs) throws SQLException {
		long rows = 0;
		ResultSetMetaData rm = rs.getMetaData();

		StringBuffer mark = new StringBuffer();	// uline header

		IjdbcDescribe[] columns = new IjdbcDescribe[rm.getColumnCount()];

//
// print column headers
//
		int last = 1;
		out.print(columnSeparator);
		for ( int i=0; i < columns.length; i++) {
			columns[i] = new IjdbcDescribe(rm,i+1);

			String hdr = columns[i].getHeader();
			int n = hdr.length();
//
// wrap to next line as needed
//
			if ( n+1+last > columnWidth ) {
				out.println("");
				out.print("\t");
				// The underline gets the same break, so its dashes stay under the wrapped headers.
				mark.append("\n\t");

				// The tab is counted as reaching column 8.
				last = 8;	//  position after the tab
			}

			out.print(hdr+columnSeparator);
			last += n+1;
			// One marker is written for each header character, including the padding that
			// IjdbcDescribe adds.
			while (n-->0) {
				mark.append(columnMarker);
			}
			mark.append(columnSeparator);
		}
		out.println("");
		out.println(columnSeparator+mark.toString());

//
// print out rows of data
//
		while (rs.next()) {			// process rows
			rows++;
			out.print(columnSeparator);
			last = 1;

			for ( int i=0; i < columns.length; i++) {
//
// wrap to next line as needed
//
				if ( columns[i].width+1+last > columnWidth ) {
					out.println("");
					out.print("\t");
					last = 8;
				}
				// The wrap test uses the column's width, and getResult pads or cuts each value to
				// that width.
				out.print(columns[i].getResult(rs)+columnSeparator);
				last += columns[i].width+1;
			}
			out.println("");
		}

		return rows;
	}

//
// input/command processing: process until at exit
//
	public static void processLines(Connection cn, IjdbcTokenReader inp) {
//
// process, one line at a time
//
		boolean moreLines = inp.getLine();
		IjdbcToken token = new IjdbcToken(inp);
		while ( moreLines && inp.getToken(token) ) {

			// A word is taken as a command only when it is the first token on a line and a symbol;
			// anywhere else it stays part of the SQL text.
			if ( token.beginLine && token.type == IjdbcToken.TOKEN_SYMBOL ) {
				int command = tokenFind(token,commandLookup);
				if ( command != 0 ) {
					inp.lineNo = 0;		// reset line numbering
					switch (command) {
						case COMMAND_EXIT:
							moreLines = false;
							break;
						case COMMAND_QUIT:
							moreLines = false;
							break;
						case COMMAND_GO:
							// go clears saveLines and calls startSkip with the command's start
							// before execSql. It calls stopSkip only after the next line is read,
							// and help follows the same order.
							inp.saveLines = false;
							inp.startSkip(inp.begin);
							execSql(cn,inp);
							moreLines = inp.getLine();
							inp.stopSkip();
							break;
						case COMMAND_RESET:
							moreLines = inp.getLine();
							inp.freeSaved();
							break;
						case COMMAND_HELP:
							inp.saveLines = false;
							inp.startSkip(inp.begin);

							// With nothing after help on the line, the general help is printed.
							// Otherwise the next token is looked up as a command name, so "help
							// go" prints the go entry.
							if ( skipSpaces(inp.line,inp.current) < 0 ) {
								out.println("Ijdbc - Interactive JDBC Application (type SQL commands; then GO to execute)");
								out.println("  help cmd - help on specific command");
								out.print("  commands -");
								for ( int i=0; i < commandLookup.length; i++ ) {
									out.print(" "+commandLookup[i].text);
								}
								out.println("");
							}
							else {
								inp.getToken(token);
								IjdbcCommand cmd = tokenLookup(token,commandLookup);

								if ( cmd != null ) {
									out.println(cmd.help);
								}
								else {
									out.println("***unrecognized command");
								}
							}

							moreLines = inp.getLine();
							inp.stopSkip();
							break;
					}
				}
			}
		 }
	}

//
// process command line toggles
//
	public static boolean processToggles(IjdbcToggle toggle) {
		boolean more = true;

		String value,toggleValue;
		Integer number;

		while ( more && toggle.more() ) {

			toggleValue = toggle.get();

			if (toggle.is()) {
				// fetch moves past the toggle, so arg can read the toggle's own text and, if
				// needed, the argument after it.
				toggle.fetch();

				// A bare "-" or "/" maps to a space and reaches the fatal default branch.
				switch ( toggleValue.length()>1 ? toggleValue.charAt(1) : ' ' ) {
				case 'n':
					promptLines = false;
					break;
				case 'z':
					break;
				case 'w':
					number = toggleInteger(toggle);
					if ( number != null ) {
						columnWidth = number.intValue();
					} else {
						toggleError(toggleValue);
					}
					break;
				case 's':
					value = toggle.arg();
					if ( value != null && value.length()>0 ) {
						// Only the first character of the value is kept.
						columnSeparator = value.substring(0,1);
					} else {
						toggleError(toggleValue);
					}
					break;
				case 'm':
					number = toggleInteger(toggle);
					if ( number != null ) {
						errorLevel = number.intValue();
					} else {
						toggleError(toggleValue);
					}
					break;
				case 't':
					number = toggleInteger(toggle);
					if ( number != null ) {
						queryTimeout = number.intValue();
					} else {
						toggleError(toggleValue);
					}
					break;
				case 'l':
					number = toggleInteger(toggle);
					if ( number != null ) {
						connectTimeout = number.intValue();
					} else {
						toggleError(toggleValue);
					}
					break;
				case 'P':
					value = toggle.arg();
					// -P with no value leaves the password unset, and unlike -U it prints no
					// warning.
					if ( value != null ) {
						pwd = value;
					}
					break;
				case 'U':
					value = toggle.arg();
					if ( value != null ) {
						uid = value;
					} else {
						toggleError(toggleValue);
					}
					break;
				case 'd':
					value = toggle.arg();
					if ( value != null ) {
						database = value;
					} else {
						toggleError(toggleValue);
					}
					break;
				case 'L':
				case 'p':
					out.println("Unsupported command line toggle : "+toggleValue+"(ignored)");
					break;
				case 'a':
				case 'c':
				case 'h':
				case 'r':
				case 'q':
				case 'Q':
				case 'H':
					out.println("Unsupported command line toggle : "+toggleValue+"(ignored)");
					// These toggles take a value. It is read and dropped so it is not taken as the
					// next toggle.
					toggle.arg();
					break;
				case 'e':
					echoLines = true;
					break;
				case 'o':
					// main has already opened the output file. The value is read here only to step
					// over it.
					toggle.arg();		// handled in main method
					break;
				case 'S':
					value = toggle.arg();
					if (value != null) {
						url = value;
					} else {
						toggleError(toggleValue);
					}
					break;
				case 'j':
					value = toggle.arg();
					if (value != null) {
						if ( !loadDriver(value) ) {
							out.println("Unable to load JDBC driver : "+value);
						}
					} else {
						toggleError(toggleValue);
					}
					break;
				case 'i':
					value = toggle.arg();
					if (value != null) {
						try {
							// A later -i replaces an earlier reader. If the open fails, inp keeps
							// its previous value, which may be null.
							inp = new IjdbcTokenReader(value);
						}
						catch (FileNotFoundException ex) {
							out.println("Unable to open input file("+value+") : "+ex);
						}
					} else {
						toggleError(toggleValue);
					}
					break;
				case '?':
					out.println("usage: java Ijdbc [-U user] [-e echo input]");
					out.println("\t[-n remove numbering]");
					out.println("\t[-w columnwidth] [-s colseparator]");
					out.println("\t[-m errorlevel] [-t query timeout] [-l login timeout]");
					out.println("\t[-H hostname] [-P password]");
					out.println("\t[-S JDBC url name] [-d database]");
					out.println("\t[-i inputfile] [-o outputfile] ");
					out.println("\t[-z suppress log-on message]");
					out.println("\t[-j JDBC driver name]");
					out.println("\t[-? show syntax summary (this screen)]");
					more = false;
					break;
				default:
					out.println("Fatal - Unrecognized command line toggle : "+toggleValue);
					more = false;
				}
			}
			else {
				out.println("Fatal - Invalid command line argument : "+toggleValue);
				more = false;
			}
		}

		return more;
	}

	/**
	 * Returns the index of the first non-space character at or after i, or -1 if there is none.
	 * For example, ("  go",0) gives 2 and ("   ",0) gives -1.
	 */
	public static int skipSpaces(String s,int i) {
		int n = s.length();
		while (i<n && Character.isSpace(s.charAt(i))) {
			i++;
		}
		return i<n ? i : -1;
	}

	public static void toggleError(String s) {
		out.println("Invalid value for toggle : "+s+" (ignored)");
	}

	/**
	 * Returns null when the toggle has no value or the value is not a decimal integer. Callers
	 * then print toggleError and keep the old setting.
	 */
	public static Integer toggleInteger(IjdbcToggle toggle) {
		Integer number = null;

		String value = toggle.arg();
		if ( value != null ) {
			try {
				number = new Integer(value);
			} catch (NumberFormatException ignore) {
			}
		}

		return number;
	}
//
// compare token with token from array
//
	public static int tokenFind(IjdbcToken token,IjdbcCommand[] tabToken) {
		IjdbcCommand found = tokenLookup(token,tabToken);
		return found != null ? found.type : 0;
	}

	/**
	 * Searches the table in order and returns the first entry whose match accepts the token text,
	 * or null if none does.
	 */
	public static IjdbcCommand tokenLookup(IjdbcToken token,IjdbcCommand[] tabToken) {
		int i = 0;
		String text = token.getText();

		while ( i < tabToken.length && !tabToken[i].match(text) ) {
			i++;
		}

		return i < tabToken.length ? tabToken[i] : null;
	}
}
