package COM.RalbeTo.tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.ParseException;
import java.util.Date;
import java.util.Vector;

public
class ImportCtlImplementation extends ImportExportCtlImplementation implements ImportCtl {

    protected ImportExportConnection	conn = null;

    /**
     * Table instance. 
     */
    protected ImportExportTable		table;        

    /**
     * Input stream.
     */
    protected BufferedReader reader = null;

    /**
     * Database statement.
     */
    protected PreparedStatement prep = null;

    /**
     * Auto-commit state of the connection before the import, put back by processEnd.
     */
    protected boolean autoCommit = true;

    /**
     * Reused row buffer.
     */
    protected Vector<String> row = new Vector<String> ();
    protected StringBuffer buf = new StringBuffer ();

    /**
     * Commit the current transaction.
     *
     * @throws ImportExportException  failure on commit.
     */
    public
    void commit () throws ImportExportException {
	conn.commit ();
    }

    /**
     * Do the actual database commit.
     *
     * @param	conn   		Open database connection.
     *
     * @throws ImportExportException  Transaction commit failed.
     */
    protected
    void executeCommit (ImportExportConnection conn) throws ImportExportException {
	conn.commit ();
    }

    /**
     * Do the actual database table deletion.
     *
     * @param	conn    	Open database connection.
     * @param	table   	Current table description.
     *
     * @return	count of rows deleted
     *
     * @throws ImportExportException  Table data not deleted.
     */
    protected
    int executeDelete (ImportExportConnection conn, ImportExportTable table) throws ImportExportException {

        try {
            Statement statement = conn.getConnection ().createStatement ();

            String sql = appendName (new StringBuffer ("DELETE FROM"), table).toString ();

            int count = statement.executeUpdate (sql);

            statement.close ();

            return count;
        } catch (SQLException e) {
            throw new ImportExportException (e);
        }
    }

    /**
     * Do the actual database row insertion.
     *
     * @param	prep    	Insert prepared statement.
     * @param	table   	Current table description.
     * @param	data    	{@code Vector} of row data items.
     *
     * @return	count of rows inserted
     *
     * @throws ImportExportException  Data not inserted.
     */
    protected
    int executeInsert (PreparedStatement prep, ImportExportTable table, Vector<String> data) throws ImportExportException {

	ImportExportColumn [] columns = table.getColumnList ();

        try {
            for (int col = 0; col < columns.length; col ++) {

                ImportExportColumn column = columns [col];

                // Missing trailing fields in a short row are inserted as NULL; fields beyond the
                // column count are ignored.
                String value = data.size () > col ? data.elementAt (col) : null;

                try {
                    if (value == null) {
                        prep.setNull (col + 1, column.type);
                    }
                    else if (column.convert) {
                        switch (column.type) {
                        case Types.DATE:

			    Date date = dateFormat.parse (value);
			    if (date != null) {
				prep.setDate (col + 1, new java.sql.Date (date.getTime ()));
			    }
			    else {
	            		throw new ImportExportException ("Invalid date format in column " + (col + 1));
			    }
			    break;
                                
                        case Types.TIME:

			    date = timeFormat.parse (value);
			    if (date != null) {
				prep.setTime (col + 1, new java.sql.Time (date.getTime ()));
			    }
			    else {
	            		throw new ImportExportException ("Invalid time format in column " + (col + 1));
			    }
			    break;
                                
                        case Types.TIMESTAMP:

			    date = timestampFormat.parse (value);
			    if (date != null) {
				prep.setTimestamp (col + 1, new java.sql.Timestamp (date.getTime ()));
			    }
			    else {
	            		throw new ImportExportException ("Invalid timestamp format in column " + (col + 1));
			    }
			    break;
                                
                        // Any other converted type falls through and binds nothing for that
                        // column.
                        case Types.OTHER:

                            throw new ImportExportException ("Unable to import data type in column " + (col + 1));
                        }
                    }
                    else {
                        prep.setString (col + 1, value);
                    }
		} catch (ParseException e) {
            	    throw new ImportExportException (e);
                }
            }
            return prep.executeUpdate ();
        } catch (SQLException e) {
            throw new ImportExportException (e);
        }
    }

    /**
     * Make instance of prepared statement for insertion of data.
     *
     * @param	conn	The open connection.
     * @param	table	Table description.
     *
     * @return prepared statement.
     *
     * @throws ImportExportException  Failed to construct statement.
     */
    protected
    PreparedStatement makeInsert (ImportExportConnection conn, ImportExportTable table) throws ImportExportException {

        StringBuffer insert = new StringBuffer ("INSERT INTO");
	// The column list and placeholders follow getColumnList order, which executeInsert relies on
	// for parameter indexes.
	appendName (insert, table).append ('(');
        ImportExportColumn [] columns = table.getColumnList ();
        for (int i = 0; i < columns.length; i ++) {
            if (i > 0) {
                insert.append (',');
            }
            appendName (insert, columns [i].name);
        }
        insert.append (")VALUES(");
	for (int i = 0; i < columns.length; i ++) {
	    if (i > 0) {
		insert.append (',');
	    }
	    insert.append ('?');
	}
        try {
            insert.append (')');
            return conn.getConnection ().prepareStatement (insert.toString ());
        } catch (SQLException e) {
            throw new ImportExportException (e);
        }
    }

    /**
     * Open the data source.
     *
     * @param	importUrl	The location of the input file or stream,
     * 				with optional prefix "file:" referring directly to file system.
     * @return  The stream.
     *
     * @throws ImportExportException Opening stream failed.
     */
    protected
    BufferedReader makeReader (String importUrl) throws ImportExportException {

        try {
            InputStream is = getInputStream (importUrl);
            return new BufferedReader (
	        fileEncoding != null ?
    		    new InputStreamReader (is, fileEncoding) :
        	    new InputStreamReader (is));
            
        } catch (IOException e) {
            throw new ImportExportException (e);
        }
    }

    /**
     * Parse one row from the input stream.
     *
     * @param	reader	The open reader.
     * @param	data	Vector of Strings in row.
     * @param	buf	Buffer for parsing.
     *
     * @return {@code 0} if a row was parsed, {@code 1} at end-of-file,
     *         {@code -1} if a field is not followed by a field-separator,
     *         {@code -2} if end-of-file occurred before a field-end.
     *
     * @throws ImportExportException  Reading the input failed.
     */
    protected
    int parseRow (BufferedReader reader, Vector<String> data, StringBuffer buf) throws ImportExportException {
        // Cleared first so a short row never keeps values from the previous record.
        data.removeAllElements ();

        try {
	    String row = reader.readLine ();
	    int status = 0;

	    if (row == null) {
		return 1; // End-of-file
	    }

	    int col = 0;
	    int rowlen = row.length ();

	    while (status == 0) {
		String value;

		// Quoted field: doubled fieldEnd means a literal, and a field may span lines, joined with
		// rowSeparator.
		if (col < rowlen && row.charAt (col) == fieldBegin) {

		    buf.setLength (0);

		    for (;;) {
			// Pre-increment skips the opening fieldBegin; after a line break col is -1, so the
			// search starts at 0.
			int at = row.indexOf (fieldEnd, ++ col);
			if (at < 0) {
			    // row ends within field; read another row into the buffer ...
			    buf.append (row.substring (col)).append (rowSeparator);
			    if ((row = reader.readLine ()) == null) {
				return -2; // Syntax Error
			    }
			    rowlen = row.length ();
			    // Continues the same quoted field on the next line.
			    col = -1;
			}
			else if (++ at >= rowlen || row.charAt (at) != fieldEnd) {
			    buf.append (row.substring (col, at - 1));
			    col = at;
			    value = buf.toString ();
			    break;
			}
			else {
			    // A doubled field-end stands for one literal field-end.
			    buf.append (row.substring (col, at));
			    col = at;
			}
		    }
		}
		else {

		    int cur = row.indexOf (fieldSeparator, col);
		    if (cur < 0) {
			cur = rowlen;
		    }
		    // Only unquoted fields are compared with fieldNull; a quoted null marker stays literal
		    // text.
		    value = row.substring (col, cur);
		    col = cur;
		    if (value.equals (fieldNull)) {
			value = null;
		    }
		}
		data.addElement (value);

		// A line ending in a separator yields no trailing empty field, so "a," parses to one
		// value.
		if (col >= rowlen) {
		    return status; // End-of-row
		}

		// Text after a closing fieldEnd that is not a separator is reported as -1.
		if (row.charAt (col) != fieldSeparator) {
		    status = -1; // Syntax Error
		}
		col ++;
	    }
	    return status;
        } catch (IOException e) {
            throw new ImportExportException (e);
        }
    }

    /**
     * Very end of import process, typically called in a {@code finally}
     * stanza.
     * Closes all local resources, including JDBC connections and files,
     * and commits or rolls back all accumulated transactions.
     * Note: May be called even if {@link #startImport} is not called or
     * fails, in which case all method calls are no-ops.
     *
     * @param   commit  {@code boolean} true if must commit transactions, false if roll them back.
     * @throws  ImportExportException  Failed to close JDBC resources or the input stream.
     */

    public
    void processEnd (boolean commit) throws ImportExportException {

	// Commit or rollback runs before closing; only the last of several failures is thrown.
	ImportExportException exception = null;

	if (reader != null) {
	    try {
		reader.close ();
	    } catch (IOException e) {
		exception = new ImportExportException (e);
	    }
	}
	reader = null;

	if (prep != null) {
	    try {
		prep.close ();
	    } catch (SQLException e) {
		exception = new ImportExportException (e);
	    }
	}
	prep = null;

	if (conn != null) {
	    try {
		if (commit) {
		    conn.commit ();
		}
		else {
		    conn.rollback ();
		}
		conn.getConnection ().setAutoCommit (autoCommit);
	    } catch (ImportExportException e) {
		exception = e;
	    } catch (SQLException e) {
		exception = new ImportExportException (e);
	    }
	    try {
		conn.close ();
	    } catch (ImportExportException e) {
	    	exception = e;
	    }
	}
	conn = null;

	if (exception != null) {
	    throw exception;
	}
    }
    
    /**
     * Handle one input record.
     *
     * @return true if row was written, false if end-of-file encountered
     * @throws  ImportExportException  Failure to parse or write row.
     */
    public
    boolean processRow () throws ImportExportException {

        int status = parseRow (reader, row, buf);

	// A malformed row throws before any insert, so the caller can skip it and call processRow
	// again.
	if (status < 0) {
            throw new ImportExportException ("Syntax Error: "+
			(status == -2 ? "Missing field-end" : "Missing field-separator"));
	}
	else if (status == 0) {
	    executeInsert (prep, table, row);
	}
	return status == 0;
    }        

    /**
     * Do all the initial setup and open table.
     * 
     * @param	conn	{@code ImportExportConnection} to database
     * @param	tabSpec	target database file
     * <br> &nbsp; &nbsp; "[ [ <catalog> . ] <schema> . ] <table> [ ( <column,...> ) ]"
     * @param	importUrl	name/path of external file supplying data;
     *					use prefix "file:" for direct file reference.
     * @param replace   true means 'delete existing data' else 'append'. 
     *
     * @throws	ImportExportException failure to retrieve field formats, connect to database
     *					or open external file for input
     */
    protected
    void startImport (
		ImportExportConnection conn, String tabSpec, String importUrl, boolean replace) throws ImportExportException  {

	// Assigned before the try so that cleanup can reach the connection on failure.
	this.conn = conn;
	try {
	    // The import runs as one transaction, ended by commit or by processEnd.
	    try {
		autoCommit = conn.getConnection ().getAutoCommit ();
		conn.getConnection ().setAutoCommit (false);
	    } catch (SQLException e) {
		throw new ImportExportException (e);
	    }
	    reader = makeReader (importUrl);

	    table = new ImportExportTable (this.conn, tabSpec);
    
            // The delete is committed on its own, so a later rollback does not restore the deleted
            // rows.
            if (replace) {
                executeDelete (this.conn, table);
                this.conn.commit ();
            }
    
            prep = makeInsert (this.conn, table);
            
	} catch (ImportExportException e) {
            try {
                // Commits on a failed start, keeping any completed delete.
                processEnd (true);
            } catch (ImportExportException e0) {
            }
	    throw e;
	}
    }

    public
    void startImport (String dbUrl, String dbDriver, String tabSpec, String importUrl, boolean replace) throws ImportExportException  {
	startImport (new ImportExportConnection (dbUrl, dbDriver), tabSpec, importUrl, replace);
    }

    public
    void startImport (Connection connection, String dbUrl, String tabSpec, String importUrl, boolean replace) throws ImportExportException  {
	startImport (new ImportExportConnection (connection, dbUrl), tabSpec, importUrl, replace);
    }
}
