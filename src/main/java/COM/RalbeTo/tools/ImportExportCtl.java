/*
 * Shared settings contract for the import and export controllers: field begin, end and separator
 * characters, the null marker, file encoding, and date, time and timestamp formats, each with a
 * default, a getter and a setter. Properties can also be loaded from a URL, saved and printed. The
 * shown export and import implementations read these settings on every row they write or parse,
 * and the import command line loads them before calling startImport.
 */
package COM.RalbeTo.tools;

import java.io.PrintWriter;
import java.text.DateFormat;

public
interface ImportExportCtl {

    public final String FILE_PROTOCOL	= "file";
    /**
     * Prefix that marks an import or export location as a direct file-system path rather than a
     * URL.
     */
    public final String FILE_PREFIX	= FILE_PROTOCOL + ":";
    /**
     * Readable table-spec grammar, printed in the import tool's usage text.
     */
    public final String TAB_SPEC	= "[ [ catalog . ] schema . ] table [ ( column , ... ) ]";

    public
    DateFormat defaultDateFormat();

    public
    char defaultFieldBegin();

    public
    char defaultFieldEnd();

    public
    String defaultFieldNull();

    public
    char defaultFieldSeparator();

    public
    String defaultFileEncoding();

    public
    DateFormat defaultTimeFormat();

    public
    DateFormat defaultTimestampFormat();

    public
    int getChar (String str);

    public
    DateFormat getDateFormat ();

    public
    char getFieldBegin ();

    public
    char getFieldEnd ();

    public
    String getFieldNull ();

    public
    char getFieldSeparator ();

    public
    String getFileEncoding ();

    public
    DateFormat getTimeFormat ();

    public
    DateFormat getTimestampFormat ();
        
    public void saveProperties (String propUrl) throws ImportExportException;

    public
    void setDateFormat (String fmt);

    public
    void setFieldBegin (char ch);

    public
    void setFieldEnd (char ch);

    public
    void setFieldNull (String str);

    public
    void setFieldSeparator (char ch);
    
    public
    void setFileEncoding (String enc);

    public
    void setProperties (String propUrl) throws ImportExportException;

    public
    void setTimeFormat (String fmt);

    public
    void setTimestampFormat (String fmt);

    public
    String showChar (char ch);

    public
    void showProperties (PrintWriter out);

    public
    String toPattern (DateFormat fmt);

    public
    String urlFileName (String url);

}
