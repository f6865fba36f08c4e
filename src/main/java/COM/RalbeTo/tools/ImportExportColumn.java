/*
 * Plain mutable record of one column: its name, JDBC type code, not-null flag, and whether values
 * go through date/time format conversion.
 */
package COM.RalbeTo.tools;

public
class ImportExportColumn {

    public
    ImportExportColumn (String name, int type, boolean notNull, boolean convert) {
	this.name   = name;
	this.type   = type;
	this.notNull= notNull;
	this.convert= convert;
    }

    public String	name;
    public int		type;
    public boolean	notNull;
    public boolean	convert;
}
