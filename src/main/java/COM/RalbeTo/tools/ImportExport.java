/*
 * Static factory that returns a new export or import controller on every call; it cannot be
 * instantiated.
 */
package COM.RalbeTo.tools;

public class ImportExport {

    private ImportExport () {
    }

    public static ExportCtl getExportCtl () {
        return new ExportCtlImplementation ();
    }

    public static ImportCtl getImportCtl () {
        return new ImportCtlImplementation ();
    }
}
