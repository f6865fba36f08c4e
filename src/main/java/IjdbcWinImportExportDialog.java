/*
 * Edits the import/export format held by an ImportExportCtl. The constructor lays out a grid of
 * text fields and preset choices, then fills them from ctl through refresh. The load and Use
 * Defaults buttons write straight into ctl and then call refresh. The static showDialog opens the
 * dialog and, only if Ok closed it, parses the edited fields back into ctl and stores the chosen
 * folder and URL on the implementation object.
 */
import COM.RalbeTo.tools.ImportExportCtl;
import COM.RalbeTo.tools.ImportExportException;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.Label;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.File;

/**
 * Receives its own text and choice changes, and gets button actions through actionPerformed.
 */
class IjdbcWinImportExportDialog
	extends IjdbcWinDialog
	implements TextListener, ItemListener
{
	// controls
	protected Button ok;
	protected Button cancel;
	protected Button defaults;
	protected Button save;

	protected Button urlLoad;
	protected Button fileLoad;
	protected TextField url;

	/**
	 * Single-character fields are shown through ctl.showChar and read back through ctl.getChar, so
	 * a tab can be typed as \t.
	 */
	protected TextField fieldSeparator;
	protected TextField fieldBegin;
	protected TextField fieldEnd;
	protected TextField fieldNull;
	protected TextField fileEncoding;

	/**
	 * The pattern fields hold what is stored; the Choice beside each one only offers presets and
	 * copies the picked one into its field.
	 */
	protected TextField datePattern;
	protected TextField timePattern;
	protected TextField timestampPattern;
	protected Choice dateFormat;
	protected Choice timeFormat;
	protected Choice timestampFormat;

	// variables
	protected GridBagConstraints constraints = new GridBagConstraints();

	/**
	 * Edited in place: loads and defaults change it while the dialog is open, and Ok copies the
	 * field values into it.
	 */
	protected ImportExportCtl ctl;

	/**
	 * Starting folder for the file chooser; loads change it, and it is handed back to impexp only
	 * on Ok.
	 */
	protected File formatDir;

	protected IjdbcWin win;

	protected IjdbcWinImportExportImplementation impexp;

	/**
	 * Set on every button action, so it is true only when Ok was the last button pressed.
	 */
	public boolean success = false;

	protected IjdbcWinImportExportDialog(IjdbcWinImportExportImplementation impexp, ImportExportCtl ctl)
	{
		super(impexp.win, "Edit Format");

		this.impexp = impexp;
		this.win = this.impexp.win;
		this.ctl = ctl;
		this.formatDir = this.impexp.formatDir;

		this.setLayout(new GridBagLayout());

		// Insets and anchor are set once and apply to every component, because the add helper
		// changes only grid position and span.
		constraints.insets = new Insets(10, 10, 0, 0);
		constraints.anchor = GridBagConstraints.NORTHWEST;

		Component c = new Label("Properties URL");
		c.setFont(win.labelFont);
		add(c, 0, 0, 1, 1);
		url = new TextField(34);
		if (this.impexp.formatUrl != null)
		{
			url.setText(this.impexp.formatUrl);
		}
		url.addTextListener(this);
		add(this.url, 1, 0, 2, 1);
		urlLoad = new Button("Load from URL");
		urlLoad.addActionListener(this);
		// Enabled whenever formatUrl is non-null, even if blank; after an edit, textValueChanged
		// enables it only for non-blank text.
		urlLoad.setEnabled(this.impexp.formatUrl != null);
		add(urlLoad, 3, 0, 1, 1);
		fileLoad = new Button("Load from File");
		fileLoad.addActionListener(this);
		add(fileLoad, 4, 0, 1, 1);

		c = new Label("Field Separator");
		c.setFont(win.labelFont);
		add(c, 0, 2, 1, 1);
		fieldSeparator = new TextField(1);
		fieldSeparator.addTextListener(this);
		fieldSeparator.addKeyListener(this);
		add(fieldSeparator, 1, 2, 1, 1);
		add(new Label("Single character to separate fields; for tab use \\t"), 2, 2, 3, 1);

		c = new Label("Field Begin");
		c.setFont(win.labelFont);
		add(c, 0, 3, 1, 1);
		fieldBegin = new TextField(1);
		fieldBegin.addTextListener(this);
		fieldBegin.addKeyListener(this);
		add(fieldBegin, 1, 3, 1, 1);
		add(new Label("Single character to begin field"), 2, 3, 3, 1);

		c = new Label("Field End");
		c.setFont(win.labelFont);
		add(c, 0, 4, 1, 1);
		fieldEnd = new TextField(1);
		fieldEnd.addTextListener(this);
		fieldEnd.addKeyListener(this);
		add(fieldEnd, 1, 4, 1, 1);
		add(new Label("Single character to end field"), 2, 4, 3, 1);

		c = new Label("Field Null");
		c.setFont(win.labelFont);
		add(c, 0, 5, 1, 1);
		fieldNull = new TextField(17);
		fieldNull.addTextListener(this);
		fieldNull.addKeyListener(this);
		add(fieldNull, 1, 5, 1, 1);
		add(new Label("Empty or string representing Database NULL"), 2, 5, 3, 1);

		c = new Label("File Encoding");
		c.setFont(win.labelFont);
		add(c, 0, 6, 1, 1);
		fileEncoding = new TextField(17);
		fileEncoding.addTextListener(this);
		fileEncoding.addKeyListener(this);
		add(fileEncoding, 1, 6, 1, 1);
		add(new Label("Import/Export file character encoding; for default leave empty"), 2, 6, 3, 1);

		c = new Label("Date Format");
		c.setFont(win.labelFont);
		add(c, 0, 7, 1, 1);
		datePattern = new TextField(17);
		datePattern.addTextListener(this);
		datePattern.addKeyListener(this);
		add(datePattern, 1, 7, 1, 1);
		dateFormat = new Choice();
		// The first entry is ctl's default pattern, or an empty entry when there is none.
		String s = this.ctl.toPattern(this.ctl.defaultDateFormat());
		dateFormat.add((s != null) ? (s) : (""));
		// Presets are added only when a default exists and differs from them, so a default of
		// yyyy/MM/dd gives that default, then MM/dd/yyyy and dd/MM/yyyy, without a duplicate.
		add(dateFormat, "yyyy/MM/dd", s);
		add(dateFormat, "MM/dd/yyyy", s);
		add(dateFormat, "dd/MM/yyyy", s);
		dateFormat.addItemListener(this);
		dateFormat.addKeyListener(this);
		add(dateFormat, 2, 7, 2, 1);

		c = new Label("Time Format");
		c.setFont(win.labelFont);
		add(c, 0, 8, 1, 1);
		timePattern = new TextField(17);
		timePattern.addTextListener(this);
		timePattern.addKeyListener(this);
		add(timePattern, 1, 8, 1, 1);
		timeFormat = new Choice();
		s = this.ctl.toPattern(this.ctl.defaultTimeFormat());
		timeFormat.add((s != null) ? (s) : (""));
		add(timeFormat, "HH:mm:ss", s);
		timeFormat.addItemListener(this);
		timeFormat.addKeyListener(this);
		add(timeFormat, 2, 8, 2, 1);

		c = new Label("Timestamp Format");
		c.setFont(win.labelFont);
		add(c, 0, 9, 1, 1);
		timestampPattern = new TextField(17);
		timestampPattern.addTextListener(this);
		timestampPattern.addKeyListener(this);
		add(timestampPattern, 1, 9, 1, 1);
		timestampFormat = new Choice();
		s = this.ctl.toPattern(this.ctl.defaultTimestampFormat());
		timestampFormat.add((s != null) ? (s) : (""));
		add(timestampFormat, "yyyy/MM/dd HH:mm:ss", s);
		add(timestampFormat, "MM/dd/yyyy HH:mm:ss", s);
		add(timestampFormat, "dd/MM/yyyy HH:mm:ss", s);
		timestampFormat.addItemListener(this);
		timestampFormat.addKeyListener(this);
		add(timestampFormat, 2, 9, 2, 1);

		ok = new Button("Ok");
		ok.addActionListener(this);
		ok.addKeyListener(this);
		add(this.ok, 0, 10, 1, 1);
		cancel = new Button("Cancel");
		cancel.addActionListener(this);
		cancel.addKeyListener(this);
		add(this.cancel, 1, 10, 1, 1);
		defaults = new Button("Use Defaults");
		defaults.addActionListener(this);
		defaults.addKeyListener(this);
		add(defaults, 2, 10, 1, 1);
		save = new Button("Save Properties");
		save.addActionListener(this);
		save.addKeyListener(this);
		add(save, 4, 10, 1, 1);

		// Runs after every control exists, since refresh writes to all of them.
		refresh();

		Point p = win.getLocation();
		setLocation(p.x + 10, p.y + 50);
		setSize(650, 400);
	}

	public void actionPerformed(ActionEvent ae)
	{
		Object source = ae.getSource();
		// The assignment inside the test means any button clears success and Ok sets it.
		if ((success = (source == ok)))
		{
			setVisible(false);
		}
		else if (source == cancel)
		{
			setVisible(false);
		}
		else if (source == fileLoad)
		{
			FileDialog fd = new FileDialog(win, "Open Format Properties File", FileDialog.LOAD);
			fd.setDirectory(formatDir.getPath());
			fd.show();
			// A null name means the chooser was cancelled, which leaves url and formatDir
			// unchanged.
			String file = fd.getFile();
			fd.dispose();
			if (file != null)
			{
				formatDir = new File(fd.getDirectory());
				// A folder /fmt and file a.properties give file:/fmt/a.properties, which is then
				// loaded as if it had been typed.
				url.setText("file:"+new File(formatDir, file).getPath());
				loadFormat(fileLoad);
			}
		}
		else if (source == urlLoad)
		{
			String u = url.getText();
			if (u.trim().length() > 0)
			{
				// The folder from urlDir becomes the next chooser start only when it is non-null;
				// the load runs even for blank text.
				File d = impexp.urlDir(ctl, u);
				if (d != null)
				{
					formatDir = d;
				}
			}
			loadFormat(urlLoad);
		}
		else if (source == defaults)
		{
			// Defaults go into ctl at once rather than on Ok, so Cancel afterwards keeps them.
			ctl.setFieldSeparator(ctl.defaultFieldSeparator());
			ctl.setFieldBegin(ctl.defaultFieldBegin());
			ctl.setFieldEnd(ctl.defaultFieldEnd());
			ctl.setFieldNull(ctl.defaultFieldNull());
			ctl.setFileEncoding(ctl.defaultFileEncoding());
			ctl.setDateFormat(ctl.toPattern(ctl.defaultDateFormat()));
			ctl.setTimeFormat(ctl.toPattern(ctl.defaultTimeFormat()));
			ctl.setTimestampFormat(ctl.toPattern(ctl.defaultTimestampFormat()));
			refresh();
		}
		else if (source == save)
		{
			IjdbcWinImportExportSave.showDialog(this, url.getText());
		}
	}

	/**
	 * Adds preset s unless p is null or equals s; p is the default already placed first.
	 */
	protected void add(Choice c, String s, String p)
	{
		if ((p != null) && !s.equals(p))
		{
			c.add(s);
		}
	}

	protected void add(Component c, int x, int y, int w, int h)
	{
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = w;
		constraints.gridheight = h;
		this.add(c, constraints);
	}

	/**
	 * Copies a picked preset into its pattern field; typing in the field does not change the
	 * choice.
	 */
	public void itemStateChanged(ItemEvent ie)
	{
		Object source = ie.getSource();
		ItemSelectable is = ie.getItemSelectable();
		if (source == dateFormat)
		{
			datePattern.setText(((Choice)is).getSelectedItem());
		}
		if (source == timeFormat)
		{
			timePattern.setText(((Choice)is).getSelectedItem());
		}
		if (source == timestampFormat)
		{
			timestampPattern.setText(((Choice)is).getSelectedItem());
		}
	}

	public void keyReleased(KeyEvent ke)
	{
	}

	protected void loadFormat(Component owner)
	{
		try
		{
			// The wait cursor is cleared after the load whether it succeeded or an
			// ImportExportException was caught.
			win.setWaitCursor(owner, true);
			// Loads properties from the URL text straight into ctl; refresh runs only if no
			// exception is thrown.
			ctl.setProperties(url.getText());
			refresh();
		}
		catch (ImportExportException e)
		{
			IjdbcWinImportExportError.showDialog(win, "Unable to load: ", e);
		}
		win.setWaitCursor(owner, false);
	}

	/**
	 * A null encoding or pattern becomes empty text, and each Choice is asked to select the
	 * matching pattern.
	 */
	public void refresh()
	{
		fieldSeparator.setText(ctl.showChar(ctl.getFieldSeparator()));
		fieldBegin.setText(ctl.showChar(ctl.getFieldBegin()));
		fieldEnd.setText(ctl.showChar(ctl.getFieldEnd()));
		fieldNull.setText(ctl.getFieldNull());
		String s = ctl.getFileEncoding();
		fileEncoding.setText((s != null) ? (s) : (""));
		s = ctl.toPattern(ctl.getDateFormat());
		datePattern.setText((s != null) ? (s) : (""));
		dateFormat.select(s);
		s = ctl.toPattern(ctl.getTimeFormat());
		timePattern.setText((s != null) ? (s) : (""));
		timeFormat.select(s);
		s = ctl.toPattern(ctl.getTimestampFormat());
		timestampPattern.setText((s != null) ? (s) : (""));
		timestampFormat.select(s);
	}

	/**
	 * Fields are read after show returns; this method writes nothing unless Ok was pressed.
	 */
	public static void showDialog(IjdbcWinImportExportImplementation impexp, ImportExportCtl ctl)
	{
		IjdbcWinImportExportDialog dialog = new IjdbcWinImportExportDialog(impexp, ctl);
		dialog.show();
		dialog.dispose();
		if (dialog.success)
		{
			// The result of getChar is cast to char; Ok is enabled only while all three results
			// are non-negative.
			ctl.setFieldSeparator((char)ctl.getChar(dialog.fieldSeparator.getText()));
			ctl.setFieldBegin((char)ctl.getChar(dialog.fieldBegin.getText()));
			ctl.setFieldEnd((char)ctl.getChar(dialog.fieldEnd.getText()));
			ctl.setFieldNull(dialog.fieldNull.getText());
			String s = dialog.fileEncoding.getText();
			// Blank text stores null, and other text is stored untrimmed, so " UTF-8" keeps its
			// leading space.
			ctl.setFileEncoding((s.trim().length() > 0) ? (s) : (null));
			s = dialog.datePattern.getText();
			ctl.setDateFormat((s.trim().length() > 0) ? (s) : (null));
			s = dialog.timePattern.getText();
			ctl.setTimeFormat((s.trim().length() > 0) ? (s) : (null));
			s = dialog.timestampPattern.getText();
			ctl.setTimestampFormat((s.trim().length() > 0) ? (s) : (null));
			impexp.formatDir = dialog.formatDir;
			impexp.formatUrl = dialog.url.getText();
		}
	}

	public void textValueChanged(TextEvent e)
	{
		Object source = e.getSource();
		if ((source == fieldSeparator)||(source == fieldBegin)||(source == fieldEnd))
		{
			// Ok stays enabled only while every single-character field gives getChar >= 0; a
			// negative result marks text that can't become a character.
			ok.setEnabled((ctl.getChar(fieldSeparator.getText()) >= 0)&&(ctl.getChar(fieldBegin.getText()) >= 0)&&(ctl.getChar(fieldEnd.getText()) >= 0));
		}
		else if (source == url)
		{
			// Load from URL needs non-blank text.
			urlLoad.setEnabled(url.getText().trim().length() > 0);
		}
	}

}
