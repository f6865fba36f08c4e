/**
 * A Java class item of a node in the tree.
 *
 * This is used for user-defined data types.  If the data type happens
 * to be a Java class and it is found on the Java class path, then an
 * object of this class is created for it.
 */
class IjdbcWinTreeClass {

  /**
   * The text that shows up for it in the tree.
   */
  protected String title;

  /**
   * A reference to the Java Class object.
   */
  protected Class javaClass;

  /**
   * Construct this object from the passed class and title.
   *
   * @param javaClass  The Java Class object
   * @param title  The description for the tree
   */
  public IjdbcWinTreeClass(Class javaClass, String title) {
    // The title is the text shown in the tree; it is returned by toString, which the node uses for
    // drawing.
    this.javaClass = javaClass;
    this.title = title;
  }

  /**
   * Return the Java class object.
   *
   * @return javaClass  The Java Class object
   */
  public Class getJavaClass() { return javaClass; }

  /**
   * Return a string description for the tree.
   *
   * @return String  The description for the tree
   */
  public String toString() { return title; }
}
