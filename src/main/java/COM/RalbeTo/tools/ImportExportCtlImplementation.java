package COM.RalbeTo.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Properties;

/**
 * Implementation of an import/export control parameters object.
 */
public class
ImportExportCtlImplementation implements ImportExportCtl {
  /**
   * Base URL used for setting defaults and for examining properties file
   * location to see if it is a plain file.
   */
  public static final URL URL_DEFAULTS;
  static {
    URL url;
    // An empty host and port -1 give a bare "file" base URL, so makeURL resolves relative names as
    // file URLs. If construction failed, URL_DEFAULTS would be null and only absolute URLs could
    // be resolved.
    try { url = new URL("file", "", -1, ""); } catch(MalformedURLException e) { url = null; }
    URL_DEFAULTS = url;
  }

  /**
   * Default values for properties.
   */
  public static final char DEFAULT_FIELD_SEPARATOR = ',';
  public static final char DEFAULT_FIELD_BEGIN = '"';
  public static final char DEFAULT_FIELD_END = '"';
  public static final String DEFAULT_FIELD_NULL = "";

  /**
   * Control parameters.
   */
  protected char fieldSeparator, fieldBegin, fieldEnd, rowSeparator;
  protected String fieldNull, fileEncoding;

  /**
   * Initial character on a quoted SQL object name in the database.
   * The default value is '&quot'.
   */
  protected char sqlNameBegin = '"';

  /**
   * Final character on a quoted SQL object name in the database.
   * The default value is '&quot'.
   */
  protected char sqlNameEnd = '"';

  /**
   * Display formats for data and time values.
   */
  protected DateFormat dateFormat, timeFormat, timestampFormat;

  /**
   * Append the schema-qualified name of a table to a buffer.
   * Each name part is delimited.
   * @param table database table instance (maybe qualified).
   * @return buffer parameter.
   */
  protected StringBuffer
  appendName(StringBuffer buf, ImportExportTable table) {
    String qual = table.getSchemaName();
    // With a null schema only the table part is written, e.g. "T". With schema S the result is
    // "S"."T" when the default double-quote delimiters are used.
    if (qual != null)
      appendName(buf, qual).append('.');
    return appendName(buf, table.getTabName());
  }

  /**
   * Append a name, with delimiters, to a buffer.
   * @param name database object name (unqualified).
   * @return buffer parameter.
   */
  protected StringBuffer
  appendName(StringBuffer buf, String name) {
    return buf.append(sqlNameBegin).append(name).append(sqlNameEnd);
  }

  /**
   * Default date format.
   */
  public DateFormat
  defaultDateFormat() {
    return DateFormat.getDateInstance();
  }

  /**
   * Default field begin marker.
   */
  public char
  defaultFieldBegin() {
    return DEFAULT_FIELD_BEGIN;
  }

  /**
   * Default field end marker.
   */
  public char
  defaultFieldEnd() {
    return DEFAULT_FIELD_END;
  }

  /**
   * Default null (absent) field marker.
   */
  public String
  defaultFieldNull() {
    return DEFAULT_FIELD_NULL;
  }

  /**
   * Default field separator.  Defaults to comma.
   */
  public char
  defaultFieldSeparator() {
    return DEFAULT_FIELD_SEPARATOR;
  }

  /**
   * Default file encoding name; null means the system default.
   */
  public String
  defaultFileEncoding() {
    return null;
  }

  /**
   * Default time format.
   */
  public DateFormat
  defaultTimeFormat() {
    return DateFormat.getTimeInstance();
  }

  /**
   * Default timestamp format.  Does not provide for nanoseconds.
   */
  public DateFormat
  defaultTimestampFormat() {
    return DateFormat.getDateTimeInstance();
  }

  /**
   * Dump properties for debugging.
   */
  protected void
  dumpProperties(final PrintWriter out) {
    out.println("fieldSeparator=" + fieldSeparator);
    out.println("fieldBegin=" + fieldBegin);
    out.println("fieldEnd=" + fieldEnd);
    out.println("rowSeparator=" + rowSeparator);
    out.println("fieldNull=" + fieldNull);
    out.println("fileEncoding=" + fileEncoding);
    out.print("dateFormat=");
    showPattern(out, dateFormat);
    out.print("timeFormat=");
    showPattern(out, timeFormat);
    out.print("timestampFormat=");
    showPattern(out, timestampFormat);
  }

  /**
   * Get a special character as an integer including a variety of string
   * representations.
   * 1. If string is 1 character, returns that character.
   * 2. If string is 2 characters and the first is a backslash, then...
   * 2.a. if 2nd char is <B>t</B>, returns tab.
   * 2.b. otherwise returns -2.
   * Otherwise returns -1.
   * Represents both the command-line argument format and the property-file
   * specification format.
   */
  public int
  getChar(final String str) {
    // A negative result means the text is not usable. -1 is returned for any length other than one
    // or two, including empty, and for two characters not starting with a backslash. -2 is
    // returned for an unknown escape such as "\n". A null argument throws NullPointerException.
    final int result;
    if (str.length() == 1)
      result = str.charAt(0);
    else if (str.length() == 2 && str.startsWith("\\"))
      switch (str.charAt(1)) {
      case 't': // tab
        result = '\t';
        break;
      default:
        result = -2;
      }
    else
      result = -1;
    return result;
  }

  /**
   * Get date format.
   * @return instance of DateFormat.
   */
  public DateFormat
  getDateFormat() {
    return dateFormat;
  }

  /**
   * Get field begin marker.
   * @return begin marker char value.
   */
  public char
  getFieldBegin() {
    return fieldBegin;
  }

  /**
   * Get field end marker.
   * @return end marker value.
   */
  public char
  getFieldEnd() {
    return fieldEnd;
  }

  /**
   * Get null (absent) field marker.
   * @return current value of null marker.
   */
  public String
  getFieldNull() {
    return fieldNull;
  }

  /**
   * Get field separator.
   * @return current value of separator.
   */
  public char
  getFieldSeparator() {
    return fieldSeparator;
  }

  /**
   * Get file encoding name.
   * If file encoding is the system default, returns null.
   * @return file encoding name.
   */
  public String
  getFileEncoding() {
    return fileEncoding;
  }

  /**
   * Get input stream for reading.
   * @param String file name (generic URL).
   * @return instance of InputStream for reading.
   */
  protected InputStream
  getInputStream(final String fileName)
    throws IOException {
    final URL url = makeURL(fileName);
    final URLConnection connection = url.openConnection();
    // This connection is input only. For file URLs it reads the local file.
    connection.setDoOutput(false);
    connection.setDoInput(true);
    return connection.getInputStream();
  }

  /**
   * Get output stream.
   * @param String file name (generic URL).
   * @return instance of OutputStream for writing.
   */
  protected OutputStream
  getOutputStream(final String fileName)
    throws IOException {
    OutputStream result;
    final URL url = makeURL(fileName);
    try {
      // Some handlers, the file handler among them, support no output and throw an IOException
      // here. Only file URLs then fall back to a FileOutputStream on the URL path. Other protocols
      // rethrow.
      final URLConnection connection = url.openConnection();
      connection.setDoInput(false);
      connection.setDoOutput(true);
      result = connection.getOutputStream();
    } catch(final IOException exception) {
      // File URLs fall back to a plain file stream.
      if (url.getProtocol().equalsIgnoreCase("file"))
        result = new FileOutputStream(url.getFile());
      else
        throw exception;
    }
    return result;
  }

  /**
   * Get and parse character property.
   * @param Properties properties to scan.
   * @param String name of property.
   * @param char default value.
   * @return property value or default.
   */
  protected char
  getPropertyChar(final Properties properties,
                  final String name,
                  final char defaultChar) {
    final char result;
    final String string = properties.getProperty(name);
    if (string != null) {
      // Unusable text, that is a negative getChar result, silently falls back to the default
      // instead of raising an error.
      final int ch = getChar(string);
      if (ch < 0)
        result = defaultChar;
      else
        result = (char)ch;
    } else
      result = defaultChar;
    return result;
  }

  /**
   * Get property value and coerce null for blank.
   * @param Properties properties to scan.
   * @param String name of property.
   * @return property value, null, or nonblank string.
   */
  protected String
  getPropertyNotEmpty(final Properties properties,
                      final String name) {
    String result = properties.getProperty(name);
    // Whitespace-only values count as blank and become null. Nonblank values are returned
    // untrimmed.
    if (result == null || result.trim().length() != 0)
      return result;
    else
      return null;
  }

  /**
   * Get time format.
   * @return instance of DateFormat.
   */
  public DateFormat
  getTimeFormat() {
    return timeFormat;
  }

  /**
   * Get timestamp format.
   * @return instance of DateFormat.
   */
  public DateFormat
  getTimestampFormat() {
    return timestampFormat;
  }

  /**
   * Make a URL to be used in a file access.
   * @param String file name (generic URL).
   * @return URL (maybe converted to canonical form).
   */
  protected URL
  makeURL(final String fileName)
    throws MalformedURLException {
    // Relative names resolve against the working directory as a file URL, so "data.csv" becomes a
    // file URL. Absolute URLs, such as http ones, keep their own protocol.
    URL result = new URL(new URL(URL_DEFAULTS, new File("").getAbsolutePath() + "/"), fileName);
    if (result.getProtocol().equalsIgnoreCase("file"))
      try {
        // File paths are made canonical against the working directory, so "data.csv" run in /work
        // becomes file:/work/data.csv, with "." and ".." removed. If canonicalization fails, the
        // resolved URL is kept.
        result =
          new URL(URL_DEFAULTS,
                  new File(result.getFile()).getCanonicalPath());
      } catch(final IOException exception) {} // Use ordinary URL.
    return result;
  }

  /**
   * Save current state of control parameters.
   */
  public void
  saveProperties(final String fileName)
    throws ImportExportException {
    final Properties properties = new Properties();
    // Characters are written through showChar, so a tab is saved as \t, which getChar turns back
    // into a tab on load.
    properties.put("field.separator",
                   showChar(getFieldSeparator()));
    properties.put("field.begin",
                   showChar(getFieldBegin()));
    properties.put("field.end",
                   showChar(getFieldEnd()));
    // Properties rejects null values, so fieldNull must be non-null here. setProperties always
    // leaves it non-null.
    properties.put("field.null",
                   getFieldNull());
    // A null encoding means the system default. It is left out of the file, so reloading yields
    // null again.
    final String encoding = getFileEncoding();
    if (encoding != null)
      properties.put("file.encoding",
		      encoding);
    // Only SimpleDateFormat patterns can be saved.
    String pattern;
    // An omitted pattern key makes setProperties restore the default format on reload.
    pattern = toPattern(getDateFormat());
    if (pattern != null)
      properties.put("date.format",
                     pattern);
    pattern = toPattern(getTimeFormat());
    if (pattern != null)
      properties.put("time.format",
                     pattern);
    pattern = toPattern(getTimestampFormat());
    if (pattern != null)
      properties.put("timestamp.format",
                     pattern);
    try {
      final OutputStream outputStream = getOutputStream(fileName);
      // The stream is closed even if saving fails. Any IOException, including one from close, is
      // wrapped in ImportExportException.
      try { properties.store(outputStream, "FirstSQL/J Import/Export Format Properties"); }
      finally { outputStream.close(); }
    } catch(final IOException exception) {
      throw new ImportExportException(exception);
    }
  }

  /**
   * Set date format.
   * @param String format pattern, or null for the default date format.
   */
  public void
  setDateFormat(final String pattern) {
    // A null pattern selects the locale's default date format. An invalid pattern makes
    // SimpleDateFormat throw IllegalArgumentException.
    dateFormat =
    pattern != null ?
      new SimpleDateFormat(pattern) : DateFormat.getDateInstance();
  }

  /**
   * Set field begin marker to the value of the character presented.
   * @param char begin marker character value.
   */
  public void
  setFieldBegin(final char ch) {
    fieldBegin = ch;
  }

  /**
   * Set field end marker property value.
   * @param char end marker character value.
   */
  public void
  setFieldEnd(final char ch) {
    fieldEnd = ch;
  }

  /**
   * Set null (absent) field marker.
   * @param String property value.
   */
  public void
  setFieldNull(final String string) {
    fieldNull = string;
  }

  /**
   * Set field separator to the value of the character presented.
   * @param char separator character value.
   */
  public void
  setFieldSeparator(final char ch) {
    fieldSeparator = ch;
  }

  /**
   * Set file encoding property.
   * @param String property value.
   */
  public void
  setFileEncoding(final String string) {
    fileEncoding = string;
  }

  /**
   * Set properties from stream or built-in defaults.
   * A null file name presented to this method string indicates take all
   * defaults silently.
   * @param String file name (generic URL).
   */
  public void
  setProperties(final String fileName)
    throws ImportExportException {
    // Every parameter is reset, so earlier settings are replaced by file values or defaults. A
    // null name skips reading and applies all defaults.
    Properties properties = new Properties();
    if (fileName != null) {
      try {
        final InputStream inputStream = getInputStream(fileName);
        try { properties.load(inputStream); }
        finally { inputStream.close(); }
      } catch(final IOException exception) {
        throw new ImportExportException(exception);
      }
    }
    setFieldSeparator(getPropertyChar(properties,
                                            "field.separator",
                                            DEFAULT_FIELD_SEPARATOR));
    setFieldBegin(getPropertyChar(properties,
                                        "field.begin",
                                        DEFAULT_FIELD_BEGIN));
    setFieldEnd(getPropertyChar(properties,
                                      "field.end",
                                      DEFAULT_FIELD_END));
    // field.null is taken as written, so an empty or blank value is kept rather than turned into
    // null.
    setFieldNull(properties.getProperty("field.null",
                                              DEFAULT_FIELD_NULL));
    // Let file encoding remain null if indeterminate.
    setFileEncoding(getPropertyNotEmpty(properties,
                                              "file.encoding"));
    // Missing or blank patterns select the default formats.
    setDateFormat(getPropertyNotEmpty(properties,
                                            "date.format"));
    setTimeFormat(getPropertyNotEmpty(properties,
                                            "time.format"));
    setTimestampFormat(getPropertyNotEmpty(properties,
                                                 "timestamp.format"));
    // Only the first character of the line separator is kept, so with "\r\n" the row separator is
    // '\r'.
    rowSeparator = System.getProperty("line.separator", "\n").charAt(0);
  }

  /**
   * Set time format.
   * @param String format pattern, or null for the default time format.
   */
  public void
  setTimeFormat(final String pattern) {
    timeFormat =
    pattern != null ?
      new SimpleDateFormat(pattern) : DateFormat.getTimeInstance();
  }

  /**
   * Set timestamp format.
   * @param String format pattern, or null for the default timestamp format.
   */
  public void
  setTimestampFormat(final String pattern) {
    timestampFormat =
    pattern != null ?
      new SimpleDateFormat(pattern) : DateFormat.getDateTimeInstance();
  }

  /**
   * Show row field separator in a compact readable manner.
   * @param char separator character
   * @return renderable String.
   **/
  public String
  showChar(final char ch) {
    // Only tab gets an escape, matching the one escape getChar accepts. Other characters,
    // including newline, are returned as themselves.
    return ch == '\t' ? "\\t" : String.valueOf(ch);
  }

  /**
   * Show a pattern on a print writer.
   * This method writes the pattern of a Date or Time or Timestamp format on
   * the print writer passed in, including a line feed.
   * @param PrintWriter to write the message on.
   * @param DateFormat whose pattern is to be output.
   */
  protected void
  showPattern(final PrintWriter out,
              final DateFormat dateFormat) {
    final String string = toPattern(dateFormat);
    // "?????" stands for a format that is not a SimpleDateFormat and so has no pattern.
    out.println(string != null ? string : "?????");
  }

  /**
   * Show properties to be interpreted.
   */
  public void
  showProperties(final PrintWriter out) {
    out.println("    Name              Description                       Default");
    out.println("    ----------------  --------------------------------  ----------------------");
    out.println("    field.separator   Separator for fields in row       " +
      DEFAULT_FIELD_SEPARATOR);
    out.println("    field.begin       Begin marker for field, optional  " +
      DEFAULT_FIELD_BEGIN);
    out.println("    field.end         End marker for field, optional    " +
      DEFAULT_FIELD_END);
    out.println("    field.null        Null marker for field");
    out.print("    date.format       Format for Date values            ");
    showPattern(out, DateFormat.getDateInstance());
    out.print("    time.format       Format for Time values            ");
    showPattern(out, DateFormat.getTimeInstance());
    out.print("    timestamp.format  Format for Timestamp values       ");
    showPattern(out, DateFormat.getDateTimeInstance());
    // The default shown is the encoding of a reader on System.in, which is the platform default
    // charset.
    out.println("    file.encoding     Import file text encoding         " +
                            new InputStreamReader(System.in).getEncoding());
  }

  /**
   * Convert a date/time format to its pattern.
   * Only SimpleDateFormat instances have a pattern.
   * @param DateFormat to convert.
   * @return String containing pattern, or null.
   * @see SimpleDateFormat
   */
  public String
  toPattern(final DateFormat format) {
    final String result;
    if (format instanceof SimpleDateFormat)
      result = ((SimpleDateFormat)format).toPattern();
    else
      result = null;
    return result;
  }

  /**
   * Find the file name for a file named by string, if it is a file URL.
   * @param String file name (generic URL).
   * @return String file name if a file URL, else null.
   */
  public String
  urlFileName(final String fileName) {
    try {
      final URL url = makeURL(fileName);
      // Malformed names and non-file URLs both give null.
      if (url.getProtocol().equalsIgnoreCase("file"))
        return url.getFile();
    } catch(final IOException exception) {}
    return null;
  }
}
