/**
 * Holds one shell command's name, numeric code and help line, and matches a word against the name
 * ignoring case, so GO and go select the same command.
 */
class IjdbcCommand {
	public String text;
	public int type;			// command type
	public String help;			// help for command	

	public IjdbcCommand(String text,int type,String help) {
		this.text = text;
		this.type = type;
		this.help = help;
	}

	public boolean match(String other) {
		return other.equalsIgnoreCase(text);
	}
}
