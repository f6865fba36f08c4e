package COM.RalbeTo.tools;

/**
 * The ImportExportException indicates that an exception occurred during
 * import or export of a data file or some related step in the process.
 */
public class
ImportExportException extends Exception {
  /**
   * The exception representing what occurred during import or export.
   */
  protected Exception exception;

  /**
   * The ImportExportException constructor creates a new instance of
   * ImportExportException initialized with the exception that caused this
   * error as the detail message.
   */
  protected
  ImportExportException(final Exception exception) {
    // The detail message of ImportExportException is set to the value of
    // exception.toString().
    super(exception.toString());
    // The cause is kept only in this field, not passed to Throwable, so getCause() returns null
    // and getException must be used. A null argument throws NullPointerException at toString().
    this.exception = exception;
  }

  /**
   * Constructs a ImportExportException with the specified detail message.
   * The error message string s can later be retrieved by the
   * <code>java.lang.Throwable.getMessage</code> method of class
   * <code>java.lang.Throwable</code>.
   *
   * @param   string   the detail message.
   */
  protected
  ImportExportException(String string) {
    super(string);
    // Message-only errors have no underlying exception, so getException returns null.
    exception = null;
  }

  /**
   * The getException method provides a way for the underlying exception to be recovered.
   * The java.lang.Throwable.getMessage method can be used if the detail message
   * is all that is needed.
   * @return exception the Exception that caused this ImportExportException, or null.
   */
  protected Exception
  getException() {
    return exception;
  }
}
