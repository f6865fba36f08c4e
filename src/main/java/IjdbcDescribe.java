/*
 * Describes one result-set column for display. The constructor works out a display width, a
 * justification and a header padded to that width from the metadata. getResult then turns each
 * row's value into text of exactly that width. Character and binary columns are left-justified and
 * capped at Ijdbc.columnWidth. Floating, date, time and timestamp columns get fixed widths that
 * fit getResult's formats. The width is raised to the header length and then held below
 * columnWidth.
 */
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

class IjdbcDescribe {
	int column;
	int sqlType;
	int width;
	boolean leftJustify = false;
	String header;
	
    // month abbreviation (0=Jan, 11=Dec)
	protected String[] monTab =
		{"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};

	public IjdbcDescribe(ResultSetMetaData rm, int n) {

		this.column = n;
		try {
			this.sqlType = rm.getColumnType(this.column);

			this.width = rm.getColumnDisplaySize(this.column);
			switch (this.sqlType) {
				case Types.CHAR:
				case Types.VARCHAR:
				case Types.LONGVARCHAR:
				case Types.BINARY:
				case Types.VARBINARY:
				case Types.LONGVARBINARY:
					this.leftJustify = true;
					if ( this.width > Ijdbc.columnWidth ) {
						this.width = Ijdbc.columnWidth;
					}
					break;
				case Types.FLOAT:
				case Types.REAL:
				case Types.DOUBLE:
					this.width = 20;
					break;
				case Types.DATE:
					this.width = 12;
					break;
				case Types.TIME:
					this.width = 8;
					break;
				case Types.TIMESTAMP:
					this.width = 20;
					break;
			}

			this.header = rm.getColumnName(this.column);
			if ( this.header.length() > this.width ) {
				this.width = this.header.length();
			}
			// For example, with columnWidth 80, a 200-character VARCHAR is cut to 80 above and
			// then to 79 here.
			if ( this.width >= Ijdbc.columnWidth ) {
				this.width = Ijdbc.columnWidth-1;
			}
			if ( this.width > this.header.length() ) {
				this.header += pad(this.width-this.header.length());
			}
		}
		catch (SQLException ex) {
			// On failure the column is marked as NULL type, so getResult prints values with
			// toString.
			Ijdbc.jdbcError(ex);
			this.sqlType = Types.NULL;
		}
	}
	
	/**
	 * Zero-pads the decimal form of i to at least n digits. For example, fill(7,2) gives "07";
	 * longer numbers are left whole.
	 */
	protected static String fill(int i, int n) {
		String s = Long.toString(i);
		if ( s.length() < n ) {
			s = pad('0',n-s.length())+s;
		}
		return s;
	}
	
	public String getHeader() {
		return this.header;
	}
	
	public String getResult(ResultSet rs) throws SQLException {
		String result;		// fetch data
		Object obj;
		boolean padLeft = this.leftJustify;
		// SQL NULL is checked first, so it prints as NULL whatever the column type.
		if ( (obj=rs.getObject(this.column)) == null ) {
			result = "NULL";
			padLeft = true;		// (NULL) is a left-justifed field
		} else {
			switch (this.sqlType) {
				case Types.REAL:
				case Types.FLOAT:
				case Types.DOUBLE:
					try {
						result = Ijdbc.floatFormat.format(((Number)obj).doubleValue());
					} catch (NumberFormatException ignore) {
						result = "";
					}
					break;
				case Types.DATE:
					// The date prints as month, day and year, for example "Mar 05 2003". That is
					// 11 characters, within the width of 12.
					Date d = (java.sql.Date) obj;
					result = this.monTab[d.getMonth()]+" "+
						fill(d.getDate(),2)+" "+
						fill(d.getYear()+1900,4);
					break;
				case Types.TIME:
					d = (Time) obj;
					String AMPM;
					// Converts to 12-hour time: hour 0 becomes 12 AM, 12 stays 12 PM and 13
					// becomes 01 PM. For example, 13:05 prints as "01:05PM", 7 characters in a
					// width of 8.
					int hour = d.getHours();
					if (hour >= 12) {
						if (hour > 12) {
							hour -= 12;
						}
						AMPM = "PM";
					}
					else {
						if (hour == 0) {
							hour = 12;
						}
						AMPM = "AM";
					}
					result = fill(hour,2)+
						":"+fill(d.getMinutes(),2)+AMPM;
					break;
				case Types.TIMESTAMP:
					d = (Timestamp) obj;
					hour = d.getHours();
					if (hour >= 12) {
						if (hour > 12) {
							hour -= 12;
						}
						AMPM = "PM";
					}
					else {
						if (hour == 0) {
							hour = 12;
						}
						AMPM = "AM";
					}
					// The timestamp joins the date and time formats with a space, for example "Mar
					// 05 2003 01:05PM". That is 19 characters in a width of 20.
					result = this.monTab[d.getMonth()]+" "+
						fill(d.getDate(),2)+" "+
						fill(d.getYear()+1900,4)+" "+
						fill(hour,2)+
						":"+fill(d.getMinutes(),2)+AMPM;
					break;
				default:
					result = obj.toString();
					break;
			}
		}
//
// adjust output value to the column size 
//
		int size = result.length();
		// Longer values are cut to the width. Shorter ones are padded on the right when
		// left-justified and on the left otherwise; for example, 42 in a width of 5 becomes three
		// spaces and then 42.
		if ( size>this.width ) {
			result = result.substring(0,this.width);
		} else if ( size<this.width ) {
			size = this.width-size;
			if ( padLeft ) {
				result += pad(size);
			} else {
				result = pad(size)+result;
			}
		}
		return result;
	}

	/**
	 * Returns n copies of c. An n of zero or less gives an empty string.
	 */
	protected static String pad(char c, int n) {
		StringBuffer pad = new StringBuffer();
		while ( pad.length()<n ) {
			pad.append(c);
		}
		return pad.toString();
	}

	protected static String pad(int n) {			// create padding
		return pad(' ',n);
	}
}
