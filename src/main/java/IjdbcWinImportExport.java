/*
 * Declares the operations an import/export back end for tables provides: setting up panels, format
 * dialogs and focus, and moving a table to or from a file by file and table name.
 */
import java.awt.CardLayout;

abstract class IjdbcWinImportExport {
    public abstract void addPanels();
    public abstract void exportTable(String fname, final String tname);
    public abstract void formatDialog();
    public abstract String getTabSpec();
    public abstract boolean hasExport();
    public abstract boolean hasImport();

    public abstract void importTable(String fname, final String tname,
        final boolean cleanup, boolean errorcheck);

    protected abstract void init(IjdbcWin frm, String formatUrl);
    /**
     * Loads IjdbcWinImportExportImplementation by name and initializes it; returns null when the
     * class is absent, loading or init throws anything, or it supports neither import nor export.
     */
    public static IjdbcWinImportExport makeImportExport(IjdbcWin frm, String formatUrl) {
        IjdbcWinImportExport rc;
        try {
            rc = (IjdbcWinImportExport)Class.forName("IjdbcWinImportExportImplementation").newInstance();
            rc.init(frm, formatUrl);
            return (rc.hasImport() || rc.hasExport()) ? rc : null;
        }
        catch (Throwable ex) {}
        return null;
    }

    public abstract IjdbcWinTabLayer makeLayer(String tabs[], CardLayout deckLayout);
    public abstract void requestExportFocus();
    public abstract void requestImportFocus();
    public abstract void setExport();
    public abstract void setImport();
    public abstract void setPanels();
}
