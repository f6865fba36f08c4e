import COM.RalbeTo.tools.ImportExportTable;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.ScrollPane;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

/**
 * A tree of node's in a JDBC metadata catalog.
 *
 * The catalog includes the following items:
 *
 *   Schemas
 *   Tables
 *   Views
 *   Table Columns
 *   Table Keys
 *   Table Privileges
 *   Indexes
 *   User-Defined Types
 *   Class Methods, Instance Methods, Constructors and Inherits
 *   of user-defined Java types
 *
 * The tree uses the JDBC metadata to query the database metadata
 * for the user-specified items.
 *
 * This class extends the IjdbcWinTree class.  It is up to
 * this class to query the database metadata and create the tree nodes
 * for each object.
 */
class IjdbcWinTreeCatalog extends IjdbcWinTree implements IjdbcWinTreeListener {

  /**
   * The metadata object for querying the database.
   */
  protected DatabaseMetaData metaData;

  /**
   * The Object class.
   */
  static Class objectClass;

  /**
   * Construct the tree control.
   *
   * The children of each node are retrieved from the database
   * catalog when the node is first expanded.
   *
   * @param scroll  The ScrollPane object
   * @param plainFont  A reference to a plain font
   * @param boldFont  A reference to a bold font
   * @param metaData  The database metadata
   */
  public IjdbcWinTreeCatalog(ScrollPane scroll, Font plainFont,
                             Font boldFont, DatabaseMetaData metaData)
  {
    // The viewport must exist before the tree is added to it and before any node is created.
    super(scroll);
    this.metaData = metaData;
    this.scroll.add(this);
    addTreeListener(this);		// Register for tree events
    // The root is a bold heading and the only bottom sibling at its level; expanding it fires the
    // "Schemas" lookup in nodeChanged.
    head = new IjdbcWinTreeNode(this, null, "Schemas", false, true, true);
    // Starting with the root selected keeps the highlight on a node that is always present.
    selected = head;
    setFont(plainFont, boldFont);
  }

  /**
   * Return the specified class.
   *
   * @param className  The name of the class
   * @return Class  The class object
   */
  static Class lookupClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      // A missing java.lang.Object can only mean a broken runtime, so the checked exception
      // becomes an Error instead of being reported as an ordinary failure.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Display information about an instantiable class defined
   * by the user in the catalog info for this database.
   *
   * @param node  The treenode object
   * @param parent  The parent treenode object
   * @return boolean  true if handled by this routine
   */
  protected boolean getClassInfo(IjdbcWinTreeNode node,
                                 IjdbcWinTreeNode parent)
  {
    // Dispatch is by the heading text, so these strings must match the labels created for a Java
    // user-defined type in nodeChanged exactly.
    boolean classMethods = node.getObject().equals("Class Methods");
    boolean instMethods = node.getObject().equals("Instance Methods");
    boolean constructors = node.getObject().equals("Constructors");
    boolean inherits = node.getObject().equals("Inherits");
    if (!classMethods && !instMethods && !constructors && !inherits)
      return false;
    try {
      // The parent is expected to hold an IjdbcWinTreeClass; any other object throws
      // ClassCastException, which the catch below turns into a false return.
      Class cls = ((IjdbcWinTreeClass)parent.getObject()).getJavaClass();
      Vector vector = new Vector();
      if (classMethods  ||  instMethods) {
        Method[] methods = cls.getDeclaredMethods();
        for (int ii=0; ii<methods.length; ii++) {
          Method m = methods[ii];
          // A method goes under "Class Methods" only when static and under "Instance Methods" only
          // when not static, so each declared method appears under exactly one of the two.
          if ((Modifier.isStatic(m.getModifiers()) == true) == classMethods)
            vector.addElement(new IjdbcWinTreeNode(this, node,
                              trimClassName(cls, m), true, false));
        }
      }
      else if (constructors) {
        Constructor[] declared = cls.getDeclaredConstructors();
        for (int ii=0; ii<declared.length; ii++) {
          vector.addElement(new IjdbcWinTreeNode(this, node,
                            trimClassName(cls, declared[ii]),
                            true, false));
        }
      }
      else if (inherits) {
        Class superclass = cls.getSuperclass();
        // A direct superclass of Object is left out as noise; the Object class is looked up once
        // and cached in objectClass.
        if (superclass != null  &&
            !superclass.equals(objectClass != null ? objectClass :
            (objectClass = lookupClass("java.lang.Object"))))
          vector.addElement(new IjdbcWinTreeNode(this, node,
                            trimPublic(superclass), true, false));
        Class[] interfaces = cls.getInterfaces();
        for (int ii=0; ii<interfaces.length; ii++) {
          vector.addElement(new IjdbcWinTreeNode(this, node,
                            trimPublic(interfaces[ii]), true, false));
        }
      }

      // Set this as the last node in the list (if necessary) and
      // initialize all display attributes of this node's children.

      int size = vector.size();
      // Children are built with bottom false because the last element is not known while looping;
      // only the final one is marked here so no vertical line is drawn below it.
      if (size > 0)
        ((IjdbcWinTreeNode)vector.elementAt(size - 1)).bottom = true;
      setChildren(node, vector);
    }
    catch (Throwable e) {
      // Any reflection or access failure leaves the node without children; setExpand then turns it
      // into a leaf.
      return false;
    }
    return true;
  }

  /**
   * Retrieve the columns of a table or view as children of the node.
   *
   * @param node  The treenode object
   * @param parent  The parent (table or view) treenode object
   */
  protected void getColumns(IjdbcWinTreeNode node,
                            IjdbcWinTreeNode parent)
  {
    ResultSet rset = null;
    try {
      // The node path is schema, "Tables" or "Views", table, "Columns", so the grandparent of the
      // table node holds the schema name.
      // The names are search patterns; ImportExportTable.pattern makes them match only themselves.
      String escape = metaData.getSearchStringEscape();
      rset = metaData.getColumns(null,
                                 ImportExportTable.pattern(
                                   parent.parent.parent.getObject().toString(), escape),
                                 ImportExportTable.pattern(
                                   parent.getObject().toString(), escape), null);
      Vector vector = new Vector();
      // The cursor is advanced while creating each node so that the row is known to be the last
      // one when its bottom flag is set.
      for (boolean first=rset.next(); first; ) {
        String catalog = rset.getString(1);
        String schema = rset.getString(2);
        String table = rset.getString(3);
        String field = rset.getString(4);
        int fieldType = rset.getInt(5);
        String typeName = rset.getString(6);
        String text = field + " " + typeName;
        int fieldSize = rset.getInt(7);
        int bufferLength = rset.getInt(8);
        int decimalDigits = rset.getInt(9);
        int radix = rset.getInt(10);
        // Both columnNullable and columnNullableUnknown count as nullable; only an explicit
        // columnNoNulls adds NOT NULL.
        boolean nullable = (rset.getInt(11) != DatabaseMetaData.columnNoNulls);
        switch (fieldType) {
         case Types.LONGVARBINARY:
         case Types.LONGVARCHAR:
         case Types.BINARY:
         case Types.VARBINARY:
         case Types.CHAR:
         case Types.VARCHAR:
          // Length types show COLUMN_SIZE, for example "name VARCHAR(40)".
          text += "(" + fieldSize + ")";
          break;
         case Types.DECIMAL:
         case Types.NUMERIC:
          // Exact numerics show precision and DECIMAL_DIGITS, for example "price DECIMAL(10,2)".
          text += "(" + fieldSize + "," + decimalDigits + ")";
         default:
          break;
        }
        if (nullable == false)
          text += " NOT NULL";
        vector.addElement(new IjdbcWinTreeNode(this, node, text, true, !(first=rset.next())));
      }
      setChildren(node, vector);
    }
    catch (SQLException e) {
      // A metadata failure leaves the node with no children, so it becomes a leaf when expanded.
      ;
    }
    finally {
      if (rset != null) {
        try { rset.close(); }
        catch (SQLException e) { ; }
      }
    }
  }

  /**
   * Get primary or foreign key information.
   *
   * @param vector  Vector for the results
   * @param rset  ResultSet object
   * @param node  Treenode object
   * @param primary  true if getting primary key information
   * @exception SQLException
   */
  protected void getKeys(Vector vector, ResultSet rset,
                         IjdbcWinTreeNode node, boolean primary)
    throws SQLException
  {
    // Imported key rows come ordered by key and KEY_SEQ; a sequence of 1 starts a new key and higher
    // values add columns to the current one. Primary key rows come ordered by column name, so the
    // columns of the one primary key are placed by KEY_SEQ.
    boolean first = rset.next();
    String text = null;
    String suffix = null;
    Vector primaryFields = new Vector();
    while (first) {
      // Primary key rows hold the key column in column 4; imported
      // key rows hold the foreign key column in column 8.

      int ii = 1;
      rset.getString(ii++);  // catalog name
      rset.getString(ii++);  // schema name
      // For imported keys the third column is the primary key table name, which becomes the
      // REFERENCES target.
      String keyName = rset.getString(ii++);  // (referenced) table name
      if (!primary) {
        rset.getString(ii++);  // referenced column name
        rset.getString(ii++);  // foreign key table catalog
        rset.getString(ii++);  // foreign key table schema
        rset.getString(ii++);  // foreign key table name
      }
      String keyField = rset.getString(ii++);  // key field
      short keyOrder = rset.getShort(ii++);	 // key sequence
      // The next row is fetched before the current one is appended so the final key can be flushed
      // when the result set runs out.
      first = rset.next();
      // A composite key with columns a and b arrives as two rows and produces "(a,b)".
      if (primary) {  // the primary key, so far
        if (primaryFields.size() < keyOrder)
          primaryFields.setSize(keyOrder);
        primaryFields.setElementAt(keyField, keyOrder - 1);
        text = "(" + String.join(",", primaryFields);
        suffix = ")";
      }
      else if (keyOrder > 1)  // this key, continued
        text += "," + keyField;
      else {  // new key
        // The previous key is complete once a new one starts, so it is written out first.
        if (text != null)
          putKeys(vector, node, text + suffix, primary);
        text = "(" + keyField;
        suffix = ") REFERENCES " + keyName;
      }
      if (!first) // end of keys
        putKeys(vector, node, text + suffix, primary);
    }
  }

  /**
   * The children of the tree node associated with an event have
   * been requested.  Retrieve them from the database metadata and
   * set them as the node's children.
   *
   * @param event  The treenode event
   */
  public void nodeChanged(IjdbcWinTreeEvent event) {
    IjdbcWinTreeNode node = event.getNode();

    // If the user has expanded the node and its children have not
    // been retrieved, then it is time to perform the lookup.

    if (event.getOp() == IjdbcWinTreeEvent.GET_CHILDREN  &&
        metaData != null) {
      // Metadata queries can be slow, so the wait cursor is shown; the finally block always
      // restores the default cursor.
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      ResultSet rset = null;
      try {

        // Database schemas

        if (node.getObject().equals("Schemas")) {
          rset = metaData.getSchemas();
          Vector vector = new Vector();
          for (boolean first=rset.next(); first; ) {
            String schemaName = rset.getString(1);
            IjdbcWinTreeNode child = new
              IjdbcWinTreeNode(this, node, schemaName, false, !(first=rset.next()));
            // The schema's three category headings are created up front, so expanding a schema
            // node triggers no query.
            IjdbcWinTreeNode[] children = 
              { new IjdbcWinTreeNode(this, child, "Tables", false, false, true),
                new IjdbcWinTreeNode(this, child, "Views", false, false, true),
                new IjdbcWinTreeNode(this, child, "User-Defined Types", false, true, true) };
            child.setChildren(children);
            vector.addElement(child);
          }
          setChildren(node, vector);
        }

        // Database tables

        else if (node.getObject().equals("Tables")) {
          rset = metaData.getTables(null,
                                    node.parent.getObject().toString(),
                                    null, new String[] {"TABLE", "SYSTEM TABLE"});
          Vector vector = new Vector();
          for (boolean first=rset.next(); first; ) {
            String catalog = rset.getString(1);
            String schema = rset.getString(2);
            String table = rset.getString(3);
            IjdbcWinTreeNode child = new
              IjdbcWinTreeNode(this, node, table, false, !(first=rset.next()));
            // Only "Indexes" is marked bottom, as the last of the four headings.
            IjdbcWinTreeNode[] children = 
              { new IjdbcWinTreeNode(this, child, "Columns", false, false, true),
                new IjdbcWinTreeNode(this, child, "Keys", false, false, true),
                new IjdbcWinTreeNode(this, child, "Privileges", false, false, true),
                new IjdbcWinTreeNode(this, child, "Indexes", false, true, true) };
            child.setChildren(children);
            vector.addElement(child);
          }
          setChildren(node, vector);
        }

        // Database views

        else if (node.getObject().equals("Views")) {
          rset = metaData.getTables(null,
                                    node.parent.getObject().toString(),
                                    null, new String[] {"VIEW"});
          Vector vector = new Vector();
          for (boolean first=rset.next(); first; ) {
            String catalog = rset.getString(1);
            String schema = rset.getString(2);
            String table = rset.getString(3);
            IjdbcWinTreeNode child = new
              IjdbcWinTreeNode(this, node, table, false, !(first=rset.next()));
            IjdbcWinTreeNode[] children = 
              { new IjdbcWinTreeNode(this, child, "Columns", false, false, true),
                new IjdbcWinTreeNode(this, child, "Privileges", false, true, true) };
            child.setChildren(children);
            vector.addElement(child);
          }
          setChildren(node, vector);
        }

        // Table privileges

        else if (node.getObject().equals("Privileges")) {
          // The privileges node sits under a table or view, which sits under "Tables" or "Views",
          // under the schema, giving the three parent steps.
          String escape = metaData.getSearchStringEscape();
          rset = metaData.getTablePrivileges(null,
                                  ImportExportTable.pattern(
                                    node.parent.parent.parent.getObject().toString(), escape),
                                  ImportExportTable.pattern(
                                    node.parent.getObject().toString(), escape));
          Vector vector = new Vector();
          for (boolean first=rset.next(); first; ) {
            String catalog = rset.getString(1);
            String schema = rset.getString(2);
            String table = rset.getString(3);  
            String grantor = rset.getString(4);
            String grantee = rset.getString(5);
            String privilege = rset.getString(6);
            // Columns 6 and 5 are PRIVILEGE and GRANTEE, giving for example "SELECT TO PUBLIC".
            String text = privilege + " TO " + grantee;
            String grantable = rset.getString(7);
            if (grantable != null  &&  grantable.equalsIgnoreCase("YES"))
              text += " WITH GRANT OPTION";
            vector.addElement(new IjdbcWinTreeNode(this, node, text, true, !(first=rset.next())));
          }
          setChildren(node, vector);
        }

        // Database UDTs

        else if (node.getObject().equals("User-Defined Types")) {
          rset = metaData.getUDTs(null, node.parent.getObject().toString(),
                                  null, null);
          Vector vector = new Vector();
          for (boolean first=rset.next(); first; ) {
            String catalog = rset.getString(1);
            String schema = rset.getString(2);
            String typeName = rset.getString(3);
            String className = rset.getString(4);
            String text = typeName + " FROM " + className;
            Object item = text;
            int dataType = rset.getInt(5);
            // Only JAVA_OBJECT types whose class can be loaded here become expandable; any load
            // failure shows the type as a plain leaf.
            boolean classInst = dataType == Types.JAVA_OBJECT;
            if (classInst) {
              try {
                item = new IjdbcWinTreeClass(Class.forName(className), text);
              }
              catch (Throwable e) {
                classInst = false;
              }
            }
            IjdbcWinTreeNode child = new IjdbcWinTreeNode(this, node, item,
                                                   !classInst, !(first=rset.next()));
            if (classInst) {
              IjdbcWinTreeNode[] children =
                { new IjdbcWinTreeNode(this, child, "Class Methods", false, false, true),
                  new IjdbcWinTreeNode(this, child, "Instance Methods", false, false, true),
                  new IjdbcWinTreeNode(this, child, "Constructors", false, false, true),
                  new IjdbcWinTreeNode(this, child, "Inherits", false, true, true) };
              child.setChildren(children);
            }
            vector.addElement(child);
          }
          setChildren(node, vector);
        }

        // Table indexes

        else if (node.getObject().equals("Indexes")) {
          // The false argument asks for all indexes, not only unique ones, and true allows
          // approximate results.
          rset = metaData.getIndexInfo(null,
                                node.parent.parent.parent.getObject().toString(),
                                node.parent.getObject().toString(), false, true);
          Vector vector = new Vector();
          boolean first = rset.next();
          IjdbcWinTreeNode child = null;
          String current = null;
          String text = null;
          String suffix = null;
          while (first) {
            String catalog = rset.getString(1);  // catalog name
            String schema = rset.getString(2);  // schema name
            String table = rset.getString(3);  // table name
            // NON_UNIQUE is negated, so unique is true for a unique index.
            boolean unique = !rset.getBoolean(4);  // unique index
            String qualifier = rset.getString(5);  // index qualifier
            String indexName = rset.getString(6);  // index name
            short type = rset.getShort(7);	// index type
            short position = rset.getShort(8);	// index position
            String column = rset.getString(9);  // index column name
            // As in getKeys, advancing first lets the end of the rows flush the index being built.
            first = rset.next();
            // Rows of one index are consecutive; a matching name adds a column, giving for example
            // "ix ON t(a,b)".
            if (indexName != null && indexName.equals(current))  // next index column
              text += "," + column;
            else {  // next index
              if (current != null) {
                child = new IjdbcWinTreeNode(this, node, text + suffix, true, false);
                vector.addElement(child);
              }
              // Statistic rows describe the table rather than an index and are skipped; current is
              // cleared so the next row starts a fresh index.
              if (type == DatabaseMetaData.tableIndexStatistic) {
                current = null;
                continue;
              }
              current = indexName;  // create the index text
              text = indexName + " ON " + table + "(" + column;
              suffix = ")";
              if (unique)
                suffix += " UNIQUE";
            }
            if (!first) {  // end of indexes
              child = new IjdbcWinTreeNode(this, node, text + suffix, true, true);
              vector.addElement(child);
            }
          }
          setChildren(node, vector);
        }

        // Table keys

        else if (node.getObject().equals("Keys")) {
          Vector vector = new Vector();
          rset = metaData.getPrimaryKeys(null,
                                  node.parent.parent.parent.getObject().toString(),
                                  node.parent.getObject().toString());
          getKeys(vector, rset, node, true);
          // The primary key result set is closed before the imported keys query, and rset is
          // cleared first so the finally block never closes it twice.
          ResultSet primaryKeys = rset;
          rset = null;
          primaryKeys.close();
          rset = metaData.getImportedKeys(null,
                                  node.parent.parent.parent.getObject().toString(),
                                  node.parent.getObject().toString());
          getKeys(vector, rset, node, false);
          int size = vector.size();
          // putKeys always creates non-bottom nodes, so the last key of either kind is marked
          // here.
          if (size > 0)
            ((IjdbcWinTreeNode)vector.elementAt(size - 1)).bottom = true;
          setChildren(node, vector);
        }

        // Table columns

        else if (node.getObject().equals("Columns"))
          getColumns(node, node.parent);

        // Check for methods or constructors or inherited classes
        // for user-defined objects.

        else
          getClassInfo(node, node.parent);
      }
      catch (SQLException e) {
        // A failed query leaves no children; setExpand then makes the node a leaf.
        ;
      }
      finally {
        if (rset != null) {
          try { rset.close(); }
          catch (SQLException sqle) { ; }
        }
        setCursor(Cursor.getDefaultCursor());
      }
    }
  }

  /**
   * Append a key descriptor to the specified vector.
   *
   * @param vector  Vector for the results
   * @param node  Treenode object
   * @param item  String to be appended
   * @param primary  true for a primary key, false for a foreign key
   */
  protected void putKeys(Vector vector, IjdbcWinTreeNode node, String item, boolean primary) {
    // The text becomes, for example, "PRIMARY KEY (id)" or "FOREIGN KEY (dept) REFERENCES dept".
    vector.addElement(new IjdbcWinTreeNode(this, node,
                (primary ? "PRIMARY" : "FOREIGN") + " KEY " + item,
                true, false));
  }

  /**
   * Replace 'replace1' with 'replace2' in string 'item'.
   *
   * @param item
   * @param replace1
   * @param replace2
   * @return String
   */
  protected String replace(String item, String replace1, String replace2) {
    int length1 = replace1.length();
    // The bound is re-read every pass because item shrinks or grows after each replacement;
    // scanning resumes just after the start of the match.
    for (int ii=0; ii<item.length()-length1; ii++) {
      if (item.substring(ii, ii+length1).equals(replace1))
        item = item.substring(0, ii) + replace2 + item.substring(ii + length1);
    }
    return item;
  }

  /**
   * Extracts the children of this node from the specified vector.
   * It assumes that the vector only includes the immediate children
   * of the specified parent.
   *
   * @param parent  The parent treenode object
   * @param vector  The vector of children
   */
  protected void setChildren(IjdbcWinTreeNode parent, Vector vector) {
    // An empty vector leaves children null, so the node is treated as having none.
    if (vector.size() > 0) {
      IjdbcWinTreeNode[] children = new IjdbcWinTreeNode[vector.size()];
      vector.copyInto(children);
      parent.setChildren(children);
    }
  }

  /**
   * Remove any reference to the class name in the method.
   *
   * The method is displayed by using the default toString() method
   * on the java.lang.reflect object.  The qualifying class is
   * stripped off the front, leaving only the method prototype.
   *
   * @param cls  The class object
   * @param item  The method or constructor
   * @return String  The trimmed string
   */
  protected String trimClassName(Class cls, Object item) {
    // The class qualifier is stripped first, then java.lang, so "public void
    // Foo.bar(java.lang.String)" becomes "void bar(String)".
    return replace(replace(trimPublic(item), cls.getName()+".", ""),
                   "java.lang.", "");
  }

  /**
   * Remove the 'public' (and 'static') from the front.
   *
   * @param item
   * @return String  The trimmed string
   */
  protected String trimPublic(Object item) {
    String text = item.toString();
    if (text.startsWith("public "))
      return text.substring(text.startsWith("public static ") ? 14 : 7);
    return text;
  }
}
