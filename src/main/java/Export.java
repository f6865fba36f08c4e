/*
 * Exports one database table to a file through the export controller that ImportExport supplies.
 * Leading dash arguments are toggles, and only the help forms are accepted. Then come the database
 * URL, the table spec, the export location and an optional format location. The controller is
 * driven in a fixed order: setProperties, startExport, processRow until it returns false, then
 * processEnd. Each stage prints its own failure message, and a row failure ends the loop but still
 * runs processEnd and prints the count.
 */
import COM.RalbeTo.tools.ExportCtl;
import COM.RalbeTo.tools.ImportExport;
import COM.RalbeTo.tools.ImportExportException;

import java.io.PrintWriter;

public class Export {

	public static PrintWriter out = new PrintWriter(System.out,true);
//
// command options
//
	public static void main(String args[]) {
		out.println("FirstSQL/J Export Utility  V1.00  Copyright 2003, Example Soft Ltd.");

		ExportCtl exportCtl = ImportExport.getExportCtl();

		int next = 0;
		boolean help = false;
		// Toggles are read only while they lead the argument list. The first argument without a
		// dash ends them, so any later dashed value counts as positional.
		while ( args.length > next && args[next].startsWith("-") ) {
			String token = args[next++];
			if (token.startsWith("-help")) {
				help = true;
			} else
			switch ( token.length()>1 ? token.charAt(1) : '\n' ) {
				case '?':help = true; break;		// help
				default:
						out.println("**Unrecognized toggle: "+token);
						return;
			}
		}
		// Three positional arguments must follow the toggles. For example, after one toggle next
		// is 1, so args needs at least 4 entries.
		if ( help || args.length<next+3 ) {
			out.println("Usage: java Export [toggles] db-url tab-spec export-url [format-url]");
			out.println("toggles:");
			out.println("    -? -help  print this help message");
			out.println("db-url: database login url");
			out.println("tab-spec: database table name (must exist). Format:");
			out.println("            [ [ catalog . ] schema . ] table [ ( column , ... ) ]");
			out.println("export-url: location of export file");
			out.println("format-url: location of format properties:");
			exportCtl.showProperties(out);
			return;
		}
		String dbUrl = args[next];
		String tabSpec = args[next+1];
		String exFile = args[next+2];

		String propFile = null;
		// A fifth positional argument is refused rather than ignored.
		if ( args.length > next+3 ) {
			if ( args.length > next+4) {
				out.println("**Too many command-line arguments");
				return;
			}
			propFile = args[next+3];
		}
//
// export data
//
		long count = 0;
		try {						// get format properties
			exportCtl.setProperties(propFile);

			out.println("Exporting "+tabSpec+" ...");

			try {					// open
				exportCtl.startExport(dbUrl, "COM.RalbeTo.Dbcp.DbcpDriver", tabSpec, exFile);

				try {				// process rows
					// count is bumped only after processRow succeeds, so the Row message gives the
					// number of rows finished before the failure.
					while ( exportCtl.processRow() ) {
						count++;
					}
				}
				catch ( ImportExportException ix ) {
					out.println("**Row("+count+")** "+ix.getMessage());
				}

				try {				// finish
					exportCtl.processEnd();
				}
				catch ( ImportExportException ix ) {
					out.println("**Close failure: "+ix.getMessage());
				}
				out.println("  Rows Processed: "+count);
			}
			catch ( ImportExportException ix ) {
				out.println("**Open failure: "+ix.getMessage());
			}
		}
		catch ( ImportExportException ix ) {
			out.println("**Unable to load format properties: "+ix.getMessage());
		}
	}
}
