/*
 * Command-line import tool: it reads toggles, then db-url, tab-spec, import-url and an optional
 * format-url, loads format properties, and drives an ImportCtl through startImport, one processRow
 * per record until end-of-file, and processEnd. Failed rows are counted and reported. By default
 * the run continues past them, while -f stops at the first one and rolls back. With -c nnnn,
 * posted rows are committed in batches; otherwise the commit happens in processEnd.
 */
import COM.RalbeTo.tools.ImportCtl;
import COM.RalbeTo.tools.ImportExport;
import COM.RalbeTo.tools.ImportExportCtl;
import COM.RalbeTo.tools.ImportExportException;

import java.io.PrintWriter;

public class Import {

    /**
     * Auto-flushes on println so progress lines appear immediately.
     */
    public static PrintWriter out = new PrintWriter (System.out, true);

    public static void main (String [] args) {

        out.println ("SampleDB/J Import Utility  V1.00  Copyright 2003, Sample Data Co.");

        ImportCtl importCtl = ImportExport.getImportCtl ();

        int iArg = 0;

        boolean help = false;
        // Replace is the default, so the table's existing rows are deleted before loading unless
        // -a is given.
        boolean replace = true;
        boolean failOnError = false;
        int commitEvery = 0;
    
        // Toggles are read only while arguments start with '-'; the first other argument begins
        // the positional ones.
        while (args.length > iArg && args [iArg].startsWith ("-")) {
            String arg = args [iArg++];

            // Any toggle starting with "-help" asks for help; other toggles are judged by their
            // second character only, so "-replace" acts as -r.
            if (arg.startsWith ("-help")) {
                help = true;
            }
            else {
                // A bare "-" maps to '#', which reaches the unrecognized-toggle error.
                switch (arg.length () > 1 ? arg.charAt (1) : '#') {
                case '?':
                    help = true;
                    break;

                case 'r':
                    replace = true;
                    break;

                case 'a':
                    replace = false;
                    break;

                case 'c':
                    // -c clears -f (and -f sets it), so the last of the two wins; the count may be
                    // attached, as in -c500, or given as the next argument.
                    failOnError = false;
                    if (arg.length () > 2) {
                        try {
                            commitEvery = Integer.parseInt (arg.substring (2));
                        } catch (NumberFormatException e) {
                            out.println ("**Invalid nnnn for -c");
                            return;
                        }
                    }
                    else if (args.length > iArg && ! args [iArg].startsWith ("-")) {
                        try {
                            commitEvery = Integer.parseInt (args [iArg]);
                            iArg ++;
                        } catch (NumberFormatException e) {
                        }
                    }
                    break;

                case 'f':
                    failOnError = true;
                    break;

                default:
                    out.println ("**Unrecognized toggle: " + arg);
                    return;
                }
            }
        }

        String dbUrl, tabSpec, importUrl, formatUrl = null;

        // Three positional arguments are required after the toggles; fewer, or a help toggle,
        // prints usage and exits.
        if (help || args.length < iArg + 3) {
            out.println ("Usage: java Import [toggles] db-url tab-spec import-url [format-url]");
            out.println ("toggles:");
            out.println ("    -? -help  print this help message");
            out.println ("    -r        replace table contents (default)");
            out.println ("    -a        add to table contents (overrides default)");
            out.println ("    -c [nnnn] continue if failure on row (default)");
            out.println ("              'nnnn': # of rows before commit; default is 0 (commit at end)");
            out.println ("    -f        fail and rollback on failure (overrides default)");
            out.println ("db-url: database login url");
            out.println ("tab-spec: database table name (must exist). Format:");
            out.println ("            " + ImportExportCtl.TAB_SPEC);
            out.println ("import-url: location of import file");
            out.println ("format-url: location of format properties:");
            importCtl.showProperties (out);
            return;
        }
        else {
            dbUrl = args [iArg];
            tabSpec = args [iArg + 1];
            importUrl = args [iArg + 2];

            if (args.length > iArg + 3) {
                if (args.length > iArg + 4) {
                    out.println ("**Too many command-line arguments"); 
                    return;
                }
                formatUrl = args [iArg + 3];
            }
        }

        long rowPosted = 0;
        long rowDiscard = 0;
        // Set only when -f stops the run; it turns processEnd into a rollback and suppresses the
        // summary.
        boolean rollback = false;

        try {
            importCtl.setProperties (formatUrl);

            out.println ("Importing " + tabSpec + " ...");

            try {
                importCtl.startImport (dbUrl, "COM.RalbeTo.Dbcp.DbcpDriver", tabSpec, importUrl, replace);

                for (;;) {
                    try {
                        if (! importCtl.processRow ()) {
                            break;
                        }
                        rowPosted ++;
                        // With -c 100, commits fire after posted rows 100, 200 and so on; in a
                        // 250-row run the last 50 are committed by processEnd.
                        if (commitEvery > 0 && rowPosted % commitEvery == 0) {
                            importCtl.commit ();
                            out.println ("  Committing " + commitEvery + " rows");
                        }
                    } catch (ImportExportException e) {
                        rowDiscard ++;
                        // The reported number is the 1-based record position: after 5 posted and 1
                        // discarded, the next failure prints Row(7).
                        out.println ("**Row(" + (rowPosted + rowDiscard) + ")** " + e.getMessage ());
                        if (failOnError) {
                            rollback = true;
                            break;
                        }
                    }
                }
            } catch (ImportExportException e) {
                // Either startImport already closed what it had opened, or nothing was opened, so
                // no processEnd is needed here.
                out.println ("**Open failure: " + e.getMessage ());
                return;
            }

            try {
                // Commits whatever is still pending unless -f forced a rollback; the connection's
                // earlier auto-commit setting is restored there as well.
                importCtl.processEnd (! rollback);
            } catch (ImportExportException e) {
                out.println ("**Close failure: " + e.getMessage ());
                // No further action; the failure has been reported.
            }
    
            if (! rollback) {
                // Reports the tail committed by processEnd, for example 250 % 100 = 50 rows.
                if (commitEvery > 0 && rowPosted % commitEvery != 0) {
                    out.println ("  Committing " + (rowPosted % commitEvery) + " rows");
                }
                out.println ("  Rows Processed: " + (rowDiscard + rowPosted) + "  Succeed: " + rowPosted + "  Fail: " + rowDiscard);
            }
        } catch (ImportExportException e) {
            // Only setProperties throws to this handler; later failures are caught by the inner
            // handlers.
            out.println ("**Unable to load format properties: " + e.getMessage ());
        }
    }
}
