package COM.RalbeTo.Dbcp;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * STAND-IN: replaces the maker's own database driver, which can't be had.
 * It accepts URLs that begin jdbc:dbcp: and hands each on to the H2 database
 * as jdbc:h2: followed by the rest of the URL; any other URL gets null.
 */
public class DbcpDriver implements Driver {

    public static final String PREFIX = "jdbc:dbcp:";

    static {
	try {
	    DriverManager.registerDriver (new DbcpDriver ());
	} catch (SQLException e) {
	    throw new ExceptionInInitializerError (e);
	}
    }

    public boolean acceptsURL (String url) {
	return url != null && url.startsWith (PREFIX);
    }

    public Connection connect (String url, Properties info) throws SQLException {
	if (!acceptsURL (url)) {
	    return null;
	}
	return new org.h2.Driver ().connect ("jdbc:h2:" + url.substring (PREFIX.length ()), info);
    }

    public int getMajorVersion () {
	return 1;
    }

    public int getMinorVersion () {
	return 0;
    }

    public DriverPropertyInfo [] getPropertyInfo (String url, Properties info) {
	return new DriverPropertyInfo [0];
    }

    public boolean jdbcCompliant () {
	return false;
    }

    public Logger getParentLogger () throws SQLFeatureNotSupportedException {
	throw new SQLFeatureNotSupportedException ();
    }
}
