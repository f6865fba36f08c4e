/**
 * A cursor over the command-line arguments, in which any argument starting with '-' or '/' counts
 * as a toggle. fetch moves current forward. arg reads the value of the toggle just passed: the
 * text after its first two characters, or else the next argument if that is not itself a toggle.
 * find scans a fresh cursor from the start, leaving this one where it is.
 */
class IjdbcToggle {
	protected String toggles[];
	protected int current = 0;

	public IjdbcToggle(String toggles[]) {
		this.toggles = toggles;
	}

	public String arg() {		// get used-defined argument for toggle
		String result = null;

		if ( this.current > 0 && this.current <= this.toggles.length ) {
			String t = this.toggles[this.current-1];
			if ( t.length() > 2 ) {
				result = t.substring(2);
			} else if ( !this.is() ) {
				result = this.get();
				this.current++;
			}
		}
		return result;
	}

	public String fetch() {
		this.current++;
		return this.get();
	}
	
	public IjdbcToggle find(char toggle) {
		IjdbcToggle result = new IjdbcToggle(this.toggles);

		boolean found;
		String s;
		do {
			found = result.is() &&
				(s=result.get()) != null &&
				s.length()>1 &&
				s.charAt(1)==toggle;
		} while (result.fetch()!=null && !found);

		return found ? result : null;
	}

	public String get() {
		return this.current < this.toggles.length ? this.toggles[this.current] : null;
	}

	public boolean is() {
		boolean result = false;
		String toggle = this.get();
		if ( toggle != null ) {
			char ch = toggle.charAt(0);
			result = (ch == '-' || ch == '/');
		}
		return result;
	}

	public boolean more() {
		return this.current < this.toggles.length;
	}
}
