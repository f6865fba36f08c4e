package COM.RalbeTo.tools;

import java.sql.Connection;

/**
 * Export side of the tool: writes a table's rows to an external delimited file.
 */
public
interface ExportCtl extends ImportExportCtl {

    /**
     * Finally close all pertinent files and connections. 
     * Each successful call to {@link #startExport} 
     * must be balanced by a call to {@code processEnd}.
     * Once this call is made, the object's other methods become invalid
     * until {@link #startExport} is called again.
     * 
     * @throws	ImportExportException failure to close the external file or connection
     */
    public
    void processEnd () throws ImportExportException;

    /**
     *  Call once per row.
     *
     * @return	{@code true} if a row was exported, or {@code false} if end-of-table
     *			was encountered.
     *
     * @throws  ImportExportException  Failure to retrieve or write row.
     */
    public
    boolean processRow () throws ImportExportException;

    /**
     * Open database and external file.
     * Call once at start of export process.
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

    void startExport (String dbUrl, String dbDriver, String tabSpec, String exportUrl) throws ImportExportException;

    /**
     * Open database and external file.
     * Call once at start of export process.
     * 
     * @param	connection	{@code Connection} to database
     * @param	dbUrl	{@code String} database URL associated with the connection
     * @param	tabSpec	target database file
     * <br> &nbsp; &nbsp; "[ [ <catalog> . ] <schema> . ] <table> [ ( <column,...> ) ]"
     * @param	exportUrl	name/path of external file to receive data;
     *					use prefix "file:" for direct file reference.
     *
     * @throws	ImportExportException failure to retrieve field formats, connect to database
     *					or open external file for output
     */
    void startExport (Connection connection, String dbUrl, String tabSpec, String exportUrl) throws ImportExportException;

}
