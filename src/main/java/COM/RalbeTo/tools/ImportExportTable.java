package COM.RalbeTo.tools;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

/**
 * Represents bookkeeping for a table to be imported or exported.
 * Attributes include the catalog, schema and table names, and column
 * names and corresponding datatypes.
 */
public class
ImportExportTable {
  /**
   * List of columns in the table to be imported/exported.
   */
  protected ImportExportColumn[] columnList;

  /**
   * List of all columns in the table.
   */
  protected ImportExportColumn[] baseColumnList;

  /**
   * Table qualifiers.
   */
  protected String catalogName, schemaName; {
    // This initializer runs before the constructor body. Both stay null until the name, the URL or
    // the connection supplies them.
    catalogName = schemaName = null;
  }

  /**
   * Name of base table or table to be imported.
   */
  protected String tabName;

  /**
   * The ImportExportTable constructor parses a string which identifies a
   * table and the optional list of a subset of columns in the table.  The
   * string may include a schema and a catalog qualifier to uniquely
   * identify the target table.
   */
  protected
  ImportExportTable(ImportExportConnection importExportConnection,
                    String tabName)
    throws ImportExportException {
    DatabaseMetaData databaseMetaData;
    try { databaseMetaData = importExportConnection.getConnection().getMetaData(); }
    catch(SQLException exception) { throw new ImportExportException(exception); }
    // Isolate table name from optional column list.
    this.tabName = tabName;
    int idx;
    // Everything from the first '(' on is the column list. idx keeps that position for parsing
    // below, and a negative value means no list was given.
    if ((idx = tabName.indexOf('(')) >= 0)
      this.tabName = tabName.substring(0, idx);
    // Get schema and catalog names.
    int dotIdx;
    // "T" takes its schema from the URL or user name. "S.T" gives schema S. "C.S.T" gives catalog
    // C, schema S and table T. Further dots stay in the table name: "C.S.T.X" leaves table "T.X".
    if ((dotIdx = this.tabName.indexOf('.')) < 0) {
      // Look for a schema setting in the URL.
      String urlText = importExportConnection.getUrl();
      // URL options follow ';' as name=value pairs, e.g. "...;schema=APP;user=x" gives schema APP.
      // The name matches case-insensitively and the last schema entry wins. Entries without '=' or
      // starting with '=' are skipped.
      int idxEnd = urlText.indexOf(';');
      while (idxEnd >= 0) {
        int idxBegin = idxEnd + 1;
        idxEnd = urlText.indexOf(';', idxBegin);
        String urlVar =
          urlText.substring(idxBegin, idxEnd < 0 ? urlText.length() : idxEnd);
        int eqIdx;
        if ((eqIdx = urlVar.indexOf('=')) > 0) {
          String urlVarName = urlVar.substring(0, eqIdx);
          String urlVarValue = urlVar.substring(eqIdx + 1);
          if (urlVarName.equalsIgnoreCase("schema"))
            schemaName = urlVarValue;
        }
      }
      if (schemaName == null) {
        // If the user name cannot be read, schemaName stays null, and getColumns then does not
        // narrow the search by schema.
        try { schemaName = databaseMetaData.getUserName(); }
        catch(SQLException exception) {} // Ignore
      }
    } else {
      schemaName = this.tabName.substring(0, dotIdx);
      this.tabName = this.tabName.substring(dotIdx + 1);
      if ((dotIdx = this.tabName.indexOf('.')) >= 0) {
        catalogName = schemaName;
        schemaName = this.tabName.substring(0, dotIdx);
        this.tabName = this.tabName.substring(dotIdx + 1);
      }
    }
    if (catalogName == null) {
      // A null catalog likewise leaves the catalog out of the getColumns search.
      try { catalogName = importExportConnection.getConnection().getCatalog(); }
      catch(SQLException exception) {} // Ignore
    }
    // Collect column names and data types for the table.
    Vector vector;
    try {
      String escape = databaseMetaData.getSearchStringEscape();
      ResultSet columnsResultSet =
        databaseMetaData.
          getColumns(catalogName, pattern(schemaName, escape),
                     pattern(this.tabName, escape), null);
      vector = new Vector();

      // JDBC getColumns columns: 4 is COLUMN_NAME, 5 is DATA_TYPE and 11 is NULLABLE.
      while (columnsResultSet.next()) {
        // Column name
        String columnName = columnsResultSet.getString(4);
        // Column data type
        int dataType = columnsResultSet.getInt(5);
        vector.addElement(
          new ImportExportColumn(
            columnName,
            dataType,
            // Whether column is not known to be nullable
            columnsResultSet.getInt(11) != DatabaseMetaData.columnNullable,
            // Whether column is a date, time, timestamp or other type
            dataType == Types.DATE ||
            dataType == Types.TIME ||
            dataType == Types.TIMESTAMP ||
            dataType == Types.OTHER));
      }

      columnsResultSet.close();
    } catch(SQLException exception) {
      throw new ImportExportException(exception);
    }
    // No rows means nothing matched the resolved catalog, schema and table names.
    if (vector.size() == 0)
      throw new ImportExportException("Table name not found: " + this.tabName);
    // Copy column information into data structure which includes all columns
    // of table.
    baseColumnList = new ImportExportColumn[vector.size()];
    vector.copyInto(baseColumnList);
    // No column list means select all columns.
    if (idx < 0) {
      // No list was given, so both fields share the same array.
      columnList = baseColumnList;
    // Create subset list of columns.
    } else {
      vector = new Vector();
      boolean isLast = false;
      do {
        // For "T(A,B)" the first pass takes "A" up to the comma, and the next takes "B" up to ')'.
        // Names are matched exactly, case-sensitive and untrimmed, so "T(A, B)" looks for " B",
        // and "T()" looks for "".
        int idxBegin = idx + 1, idxEnd = tabName.indexOf(',', idxBegin);
        // No further comma: last column, which must be closed by ')' at the end.
        if (isLast = idxEnd < 0) {
          idxEnd = tabName.indexOf(')', idxBegin);
          // The last name must end at a ')' that is the final character. A missing ')' or trailing
          // text is rejected.
          if (idxEnd != tabName.length() - 1)
            throw new ImportExportException("Invalid format for table column list");
        }
	// Extract column name from column list and locate it in table.
        String columnName = tabName.substring(idxBegin, idxEnd);
        idx = idxEnd;
        // If column name was not found in table, signal an error.
        boolean isFound = false;
        for (int idx2 = 0;
             !isFound && idx2 < baseColumnList.length;
             ++idx2) {
          if (isFound = columnName.equals(baseColumnList[idx2].name)) {
            // The same column listed twice is rejected, so the output never repeats a column.
            if (vector.contains(baseColumnList[idx2]))
              throw new ImportExportException("Duplicate column name in list: " +
                                                columnName);
            vector.addElement(baseColumnList[idx2]);
          }
        }
        if (!isFound)
          throw new ImportExportException("Column name not found in table: " +
                                            columnName);
        // Continue until the last column has been handled.
      } while (!isLast);
      columnList = new ImportExportColumn[vector.size()];
      vector.copyInto(columnList);
    }
  }

  /**
   * getColumns takes the schema and table names as search patterns, so the
   * escape string is put before each '_' and '%' in them to match only that
   * character, and "A_B" never also finds table "AXB".
   * @return The name as a pattern, or null for a null name.
   */
  public static String
  pattern(String name, String escape) {
    if (name == null || escape == null)
      return name;
    return name.replace(escape, escape + escape).
      replace("_", escape + "_").replace("%", escape + "%");
  }

  /**
   * The getCatalogName method recovers the Catalog name (if any) from the table
   * name or the connection.  This should be called only after the constructor
   * has been called and returned success.  This method is not synchronized.
   * @return The catalog name or null if none.
   */
  protected String
  getCatalogName() {
    return catalogName;
  }

  /**
   * The getColumnList method recovers the list of columns to be
   * imported/exported from the table name passed to the constructor.
   * This should be called only after the constructor has been called and
   * returned success.  This should be called before any initialization for
   * export is performed since it provides information required for that
   * initialization.  This method is not synchronized.
   * @return The column list.
   */
  protected ImportExportColumn[]
  getColumnList() {
    return columnList;
  }

  /**
   * The getSchemaName method recovers the Schema name from the table
   * name, the connection URL or the user name.  This should be called only
   * after the constructor has been called and returned success.  This method
   * is not synchronized.
   * @return The schema name.
   */
  protected String
  getSchemaName() {
    return schemaName;
  }

  /**
   * The getTabName method recovers the table name (as passed to the
   * constructor) without the column list and without any catalog or schema
   * name.  This should be called only after the constructor has been called
   * and returned success.  This method is not synchronized.
   * @return The table name.
   */
  protected String
  getTabName() {
    return tabName;
  }
}
