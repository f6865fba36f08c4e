package COM.RalbeTo.tools;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/** 
 * Helper class to make it easier to deal with a database connection.
 * {@code ImportExportConnection} allows creating the 
 * JDBC {@code Connection} either by specifying a database URL or by supplying
 * an instance of {@code java.sql.Connection}; and managing 
 * the local resource appropriately.
 */
public class ImportExportConnection {

    protected Connection	conn;
    protected boolean		local;
    protected String		url;

    protected
    ImportExportConnection (String url, String driver) throws ImportExportException {
	try {
	    // Loads the driver class so DriverManager can find a driver for the URL.
	    Class.forName (driver);
	} catch (ClassNotFoundException e) {
	    throw new ImportExportException (e);
	}

	try {
	    // Only connections opened here are local and closed by close(); supplied connections stay
	    // open for their owner.
	    this.local = true;
	    this.url = url;
	    this.conn = DriverManager.getConnection (this.url);
	} catch (SQLException e) {
	    throw new ImportExportException (e);
	}
    }

    protected
    ImportExportConnection (Connection conn, String url) {
	this.conn  = conn;
	this.url   = url;
	this.local = false;
    }

    /**
     * Close connection, if it was opened locally. 
     * 
     * @throws	ImportExportException failure to close the database connection
     */
    protected
    void close () throws ImportExportException {
	if (local && conn != null) {
	    try {
		conn.close ();
		// Cleared only after a successful close, so a failed close can be retried.
		conn = null;
	    } catch (SQLException e) {
		throw new ImportExportException (e);
	    }
	}
    }

    /**
     * Commit the current transaction. 
     * 
     * @throws	ImportExportException failure to commit the existing transaction.
     */
    protected
    void commit () throws ImportExportException {
	try {
	    conn.commit ();
	} catch (Exception e) {
	    throw new ImportExportException (e);
	}
    }

    protected
    Connection getConnection () {
	return conn;
    }

    protected
    String getUrl () {
	return url;
    }

    /**
     * Rollback the current transaction. 
     * 
     * @throws	ImportExportException	failure to roll back the existing transaction.
     */
    protected
    void rollback () throws ImportExportException {
	try {
	    conn.rollback ();
	} catch (Exception e) {
	    throw new ImportExportException (e);
	}
    }
}
