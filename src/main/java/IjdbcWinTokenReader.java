import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;

class IjdbcWinTokenReader {
String line = null;
/**
 * begin marks where the part of the current line not yet added to sql starts.
 */
StringBuffer sql = new StringBuffer();
Vector save = new Vector();

/**
 * True while inside a block comment, so that sqlSave adds nothing.
 */
boolean skip;
int current = 0;
int begin = 0;
int lineNo = 0;
boolean saveLines;
boolean baseSaveLines;
BufferedReader reader = null;


public IjdbcWinTokenReader(String sql, boolean saveLines) {
    super();

    skip = false;
    this.baseSaveLines = saveLines;
    this.reader = new BufferedReader(new StringReader(sql));

}


public void close() {

    if (reader != null) {
        try {
            reader.close();
            reader = null;
        } catch (IOException exc) {}
    }

}

/**
 * Empties both stores, and replaces the buffer only when it holds text.
 */
void freeSaved() {

    if (sql.length() > 0) sql = new StringBuffer();
    save.removeAllElements();

}

/**
 * Before reading, stores the finished line (when saveLines is set) and adds its text from begin to
 * current to sql. A read error counts as end of input. saveLines is reset from baseSaveLines for
 * each new line, so a caller can change it for a single line only.
 */
public boolean getLine() {

    if (saveLines && line != null) {
        save.addElement(line);
    }
    if (line != null) sqlSave(current);
    try {
        line = reader.readLine();
    } catch (IOException exc) {
        line = null;
    }
    begin = current = 0;
    saveLines = baseSaveLines;
    return line != null;

}


Vector getSaved() { return save; }
String getSql() { return sql.toString(); }


/**
 * Fills token and returns false at end of input, in which case token.type stays TOKEN_EMPTY. The
 * outer loop repeats only after a comment has been skipped.
 */
public boolean getToken(IjdbcWinToken token) {
boolean more = true;
int length;
char char0;
char charx;
int depth;

    loop: do {


        token.beginLine = current == 0;
        token.type = IjdbcWinToken.TOKEN_EMPTY;
        // When only whitespace is left, current moves to the end of the line so that getLine saves
        // all of its remaining text, and the next token is marked as starting a line.
        while (more && (current = skipSpaces(line, current)) < 0) {
            current = line.length();
            token.beginLine = true;
            more = getLine();
        }
        if (!more) return more;

        token.beginText = current;
        char0 = line.charAt(current);
        length = line.length();

// symbol (identifier) tokens...

       if (char0 == '_' || Character.isLetter(char0)) {
            token.type = IjdbcWinToken.TOKEN_SYMBOL;
            while (++current < length) {
                charx = line.charAt(current);
                if (charx != '_' &&
                    !Character.isLetterOrDigit(charx)) {
                    break;
                }
            }
            break loop;
        }

// int tokens...

       if (Character.isDigit(char0)){
            token.type = IjdbcWinToken.TOKEN_INTEGER;
            while (++current < length) {
                if (!Character.isDigit(line.charAt(current))) {
                    break;
                }
            }
            break loop;
        }

// string literals...

        switch (char0) {
            case '\'':
            case '"':
                // A doubled quote character is an escape, and the scan goes on past it. In
                // 'it''s', the quote at 3 is followed by a quote at 4, so the search goes on,
                // finds the quote at 6 and ends at 7. An unclosed string runs to the end of the
                // line, so strings never span lines.
                do {
                    ++current;
                } while ((current = line.indexOf(char0, current)) >= 0 &&
                         ++current < length &&
                         line.charAt(current) == char0);
                if (current < 0) {
                    token.type = IjdbcWinToken.TOKEN_QUOTED;
                    current = length;
                    break loop;
                } else {
                    token.type = IjdbcWinToken.TOKEN_QUOTED;
                    break loop;
                }

// try block comments

             case '/':
                if (++current < length && line.charAt(current) == '*') {
                    startSkip(current-1);
                    ++current;
                    depth = 1;
                    while (more && depth > 0) {
                        if (current < line.length()) {
                            switch (line.charAt(current)) {
                                case '/':
                                    if (++current < line.length() &&
                                            line.charAt(current) == '*') {
                                        ++depth;
                                        ++current;
                                    }
                                    break;
                                case '*':
                                    if (++current < line.length() &&
                                            line.charAt(current) == '/') {
                                        --depth;
                                        ++current;
                                    }
                                    break;
                                default:
                                    ++current;
                                    break;
                            }
                        } else {
                            more = getLine();
                        }
                    }
                    stopSkip();
                    if (more) continue loop;
                    break loop;
                }
                // A lone slash is a delimiter; current has already moved past it.
                token.type = IjdbcWinToken.TOKEN_DELIM;
                break loop;

// default (catches all other tokens)...

            default:
                token.type = IjdbcWinToken.TOKEN_DELIM;
                ++current;
                break loop;
        }

    } while(true);

    token.endText = current;
    return more;

}

/**
 * Returns -1 when only whitespace remains from current.
 */
public static int skipSpaces(String string, int current) {
int length = string.length();

    while (current < length && Character.isSpace(string.charAt(current))) {
        ++current;
    }
    return (current < length) ? current : -1;

}

/**
 * Adds the unsaved part of the line followed by one space, unless a comment is being skipped.
 */
public void sqlSave(int current) {

    if (!skip && begin < current) {
        sql.append(line.substring(begin, current)+" ");
    }

}

/**
 * Saves the text before the comment start, then turns saving off.
 */
public void startSkip(int current) {

    if (current > begin) sqlSave(current);
    skip = true;

}

/**
 * Moves begin to current so that the comment text is never saved.
 */
public void stopSkip() { if (skip) begin = current; skip = false; }


}
