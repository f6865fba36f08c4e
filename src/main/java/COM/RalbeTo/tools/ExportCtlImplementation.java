package COM.RalbeTo.tools;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Writes each result row as one line, using the field, null and separator characters from the
 * inherited format settings.
 */
public
class ExportCtlImplementation extends ImportExportCtlImplementation implements ExportCtl {

    protected ImportExportConnection	conn = null;

    /**
     * Table instance 
     */
    protected ImportExportTable			table;        

    /**
     * Output stream.
     */
    protected PrintWriter writer = null;

    /**
     * Database statement.
     */
    protected Statement stmt = null;

    /**
     * Database result-set.
     */
    protected ResultSet rs;        

    /**
     * Reused row buffer.
     */
    protected StringBuffer buf = new StringBuffer ();
        
    /**
     * Do the actual database query.
     *
     * @param	conn   		Connection to a database.
     * @param	table   	The table to be parsed to make a query
     *
     * @return result from database query
     *
     * @throws ImportExportException  JDBC execution failed.
     */
    protected
    Statement executeQuery (ImportExportConnection conn, ImportExportTable table) throws ImportExportException {

        // appendName supplies any spacing and quoting that the names need around the SQL keywords.
        StringBuffer query = new StringBuffer ("SELECT");
        ImportExportColumn [] columns = table.getColumnList ();
        for (int i = 0; i < columns.length; i ++) {
            if (i > 0) {
                query.append (',');
            }
            appendName (query, columns [i].name);
        }
        appendName (query.append ("FROM"), table);

        try {
            Statement stmt = conn.getConnection ().createStatement ();
	    // The statement stays open because the caller reads its result set row by row; processEnd
	    // closes it.
	    stmt.execute (query.toString ());
	    return stmt;
        } catch (SQLException e) {
            throw new ImportExportException (e);
        }
    }

    /**
     * Open the output stream.
     *
     * @param	exportUrl   	The name of the output file or stream.
     *
     * @return stream 
     *
     * @throws ImportExportException  failure opening the file.
     */
    protected
    PrintWriter makeWriter (String exportUrl) throws ImportExportException {

        try {
            OutputStream os = getOutputStream (exportUrl);

	    // Buffered output is flushed only when processEnd closes the writer, so rows may not reach
	    // the file until then.
	    return new PrintWriter (
		new BufferedWriter (
			fileEncoding != null ?
			    new OutputStreamWriter (os, fileEncoding) : new OutputStreamWriter (os)));
        } catch (IOException e) {
            throw new ImportExportException (e);
        }
    }

    /**
     * Very end of export process, typically called in a {@code finally} stanza. 
     * Closes all local resources, including JDBC connections and files.
     * May be called even if {@link #startExport} is not called or fails 
     * (in which case all method calls are no-ops.) 
     *
     * @throws  ImportExportException  Failed to close JDBC resources or the output stream.
     */

    public
    void processEnd () throws ImportExportException {
	// Every resource is closed even if an earlier close failed; only the last failure is rethrown.
	ImportExportException exception = null;

	if (writer != null) {
	    writer.close ();
	    // PrintWriter keeps its write and close errors to itself until asked.
	    if (writer.checkError ()) {
		exception = new ImportExportException ("Failed to write export file");
	    }
	}
	writer = null;

	if (stmt != null) {
	    try {
		stmt.close ();
	    } catch (SQLException e) {
		exception = new ImportExportException (e);
	    }
	}
	stmt = null;

	if (conn != null) {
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
     * Call for each row to be written.
     *
     * @return true if row was written, false if end-of-table encountered
     * @throws  ImportExportException  Failure to retrieve or write row.
     */
    public
    boolean processRow () throws ImportExportException {
        try {
            // Result-set columns are indexed from 1, in the same order as table.getColumnList.
            boolean status = rs.next ();

            if (status) {
		processRow (rs, buf, table);
            }
            return status;
        } catch (SQLException e) {
            throw new ImportExportException (e);
        }
    }        

    /**
     * Write current row to export stream.
     *
     * @param	rs     		The result set being exported.
     * @param	buf     	{@code StringBuffer} to be used as a buffer.
     * @param	table     	Current table description.
     *
     * @return Current row as a {@code String}.
     *
     * @throws ImportExportException  Failed to write to stream.
     */

    protected
    String processRow (ResultSet rs, StringBuffer buf, ImportExportTable table) throws ImportExportException {

	// The buffer is reused for every row, so the returned String must be taken before the next
	// call.
	buf.setLength (0);

        try {
	    ImportExportColumn [] columns = table.getColumnList ();
	    for (int i = 0; i < columns.length; i ++) {
		String c;

                // Date, time and timestamp columns flagged for conversion are written with the
                // configured formats; the shown conversion code covers only those three types.
                if (columns [i].convert) {
                    switch (columns [i].type) {
                    case Types.DATE:
                        java.sql.Date date = rs.getDate (i + 1);
                        if (rs.wasNull ()) {
                            c = null;
                        }
                        else {
			    c = dateFormat.format (date);
                        }
                        break;	

                    case Types.TIME:
                        Time time = rs.getTime (i + 1);
                        if (rs.wasNull ()) {
                            c = null;
                        }
                        else {
			    c = timeFormat.format (time);
                        }
                        break;

                    case Types.TIMESTAMP:
                        Timestamp timestamp = rs.getTimestamp (i + 1);
                        if (rs.wasNull ()) {
                            c = null;
                        }
                        else {
			    c = timestampFormat.format (timestamp);
                        }
                        break;

                    default:
                        // Other converted column types are written as NULL.
                            c = null;
                        break;
                    }
                }
                else {
                    c = rs.getString (i + 1);
                    if (rs.wasNull ()) {
                        c = null;
                    }
                }

		if (i > 0) {
		    buf.append (fieldSeparator);
		}
		if (c == null) {
		    buf.append (fieldNull);
		}
		else {
		    boolean quote = false;
		    // A real value equal to the null marker is quoted so import reads it back as that
		    // text, not as NULL.
		    if (c.equals (fieldNull)) {
			// We must ensure that null is properly quoted!
			quote = true;
		    }
		    else {
        		// && binds tighter than ||: quote when the value starts with fieldBegin, or
        		// contains the row or field separator anywhere.
        		quote = c.length () > 0 &&
		    		c.charAt (0) == fieldBegin ||
			    	c.indexOf (rowSeparator) >= 0 ||
			    	c.indexOf (fieldSeparator) >= 0;
		    }

		    if (quote) {	
			buf.append (fieldBegin);
			int beg = 0;
			// Each fieldEnd inside the value is doubled; with fieldEnd '"', a"b is written as
			// "a""b".
			for (int at; (at = c.indexOf (fieldEnd, beg)) >= 0; beg = at) {
			    buf.append (c.substring (beg, ++ at)).append (fieldEnd);
			}
			buf.append (c.substring (beg)).append (fieldEnd);
		    }
		    else {
			buf.append (c);
		    }
		}
	    }
            writer.println (buf);
        } catch (SQLException e) {
            throw new ImportExportException (e);
        }

        return buf.toString ();
    }


    /**
     * Do all the initial setup and open table.
     *
     * @param	conn	{@code ImportExportConnection} to database
     * @param	tabSpec	target database file
     * <br> &nbsp; &nbsp; Format: "[ [ <catalog> . ] <schema> . ] <table> [ ( <column,...> ) ]"
     * @param	exportUrl	name/path of external file to receive data;
     *					use prefix "file:" for direct file reference.
     *
     * @throws	ImportExportException failure to retrieve field formats, connect to database
     *					or open external file for output
     */
    protected
    void startExport (ImportExportConnection conn, String tabSpec, String exportUrl) throws ImportExportException  {

	// Assigned before the try so that processEnd also closes the connection on a failed start.
	this.conn = conn;
	try {
	    writer = makeWriter (exportUrl);

	    table = new ImportExportTable (this.conn, tabSpec);

	    stmt = executeQuery (this.conn, table);
	    try {
		rs = stmt.getResultSet ();
	    } catch (SQLException e) {
		throw new ImportExportException (e);
	    }

	} catch (ImportExportException e) {
            // Cleans up whatever was opened; a cleanup failure is dropped so the original error
            // reaches the caller.
            try {
                processEnd ();
            } catch (ImportExportException e0) {
            }
	    throw e;
	}
    }


    /**
     * Do all the initial setup and open table.
     * 
     * @param	dbUrl	{@code String} JDBC-compliant database URL
     * @param	dbDriver	{@code String}  JDBC Driver ClassPath. 
     * @param	tabSpec	target database file
     * <br> &nbsp; &nbsp; "[ [ <catalog> . ] <schema> . ] <table> [ ( <column,...> ) ]"
     * @param	exportUrl	name/path of external file to receive data;
     *					use prefix "file:" for direct file reference.
     *
     * @throws	ImportExportException failure to retrieve field formats, connect to database
     *					or open external file for output
     */
    public
    void startExport (String dbUrl, String dbDriver, String tabSpec, String exportUrl) throws ImportExportException  {
	startExport (new ImportExportConnection (dbUrl, dbDriver), tabSpec, exportUrl);
    }

    public
    void startExport (Connection connection, String dbUrl, String tabSpec, String exportUrl) throws ImportExportException  {
	startExport (new ImportExportConnection (connection, dbUrl), tabSpec, exportUrl);
    }
}
