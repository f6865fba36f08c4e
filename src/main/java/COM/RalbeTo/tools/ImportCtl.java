package COM.RalbeTo.tools;

import java.sql.Connection;

/**
 * Import side of the tool: reads delimited rows from an external file and inserts them into a
 * table.
 */
public
interface ImportCtl extends ImportExportCtl {

    /**
     * Commit the current transaction. 
     * Note: {@link #startImport} opens the necessary transaction.
     * 
     * @throws	ImportExportException failure to commit the existing transaction.
     */
    public
    void commit () throws ImportExportException;

    /**
     * Finally close all pertinent files and connections. 
     * Each successful call to {@link #startImport} 
     * must be balanced by a call to {@code processEnd}.
     * Once this call is made, the object's other methods become invalid
     * until {@link #startImport} is called again.
     * 
     * @param	commit	{@code true} to commit transactions after successful input,
     *			{@code false} to rollback transactions.
     * @throws	ImportExportException failure to close the input file or close the database connection
     */
    public
    void processEnd (boolean commit) throws ImportExportException;

    /**
     *  Call once per row.
     *
     * @return	{@code true} if a row was imported, or {@code false} if end-of-file
     *			was encountered.
     *
     * @throws  ImportExportException  Failure to retrieve or write row.
     */
    public
    boolean processRow () throws ImportExportException;

    /**
     * Open database and external file.
     * Call once at start of import process.
     * 
     * @param	dbUrl	{@code String} JDBC-compliant database URL
     * @param	dbDriver	{@code String}  JDBC Driver ClassPath. 
     * @param	tabSpec	target database file
     * <br> &nbsp; &nbsp; "[ [ <catalog> . ] <schema> . ] <table> [ ( <column,...> ) ]"
     * @param	importUrl	name/path of external file supplying data;
     *					use prefix "file:" for direct file reference.
     * @param	replace		{@code true} if existing data is to be deleted before
     *                          new data is entered; otherwise, new data is appended to existing.
     *
     * @throws	ImportExportException failure to retrieve field formats, connect to database
     *					or open external file for input
     */

    void startImport (String dbUrl, String dbDriver, String tabSpec, String importUrl, boolean replace) throws ImportExportException;

    /**
     * Open database and external file.
     * Call once at start of import process.
     * 
     * @param	connection	{@code Connection} to database
     * @param	dbUrl	{@code String} database URL associated with the connection
     * @param	tabSpec	target database file
     * <br> &nbsp; &nbsp; "[ [ <catalog> . ] <schema> . ] <table> [ ( <column,...> ) ]"
     * @param	importUrl	name/path of external file supplying data;
     *					use prefix "file:" for direct file reference.
     * @param	replace		{@code true} if existing data is to be deleted before
     *                          new data is entered; otherwise, new data is appended to existing.
     *
     * @throws	ImportExportException failure to retrieve field formats, connect to database
     *					or open external file for input
     */
    void startImport (Connection connection, String dbUrl, String tabSpec, String importUrl, boolean replace) throws ImportExportException;

}
