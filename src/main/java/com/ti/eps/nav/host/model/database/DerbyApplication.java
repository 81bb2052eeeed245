package com.ti.eps.nav.host.model.database;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Window for running ad hoc SQL against NavNSpireDatabase and showing the results.
 * getApplicationInstance is the way in, and it makes one shared instance.
 */
public class DerbyApplication extends JFrame {
	public static final long serialVersionUID = 1L;

	private JTable dbTable;
	private JButton runQueryBtn;
	// The tables buttons that popup menus with columns names.
	private JButton usersBtn;
	private JButton classPeriodsBtn;
	private JButton classPeriodUsersBtn;
	private JButton classSessionsBtn;
	private JButton userSessionsBtn;
	private JButton resourcesBtn;
	private JButton classEventsBtn;
	private JButton eventUsersBtn;
	private JButton clrBtn;

	private String[] userColumns = { "UserID", "SchoolStudentID", "FirstName", "LastName", "DisplayName", "UserName",
			"Password", "Type", "Updated", " Deleted" };
	private String[] userSessionsColumns = { "UserSessionID", "ClassSessionID_FK", "UserID_FK", "SessionHandle",
			"Start", "EndTime", "Updated", "Deleted" };
	private String[] classPeriodUsers = { "ClassPeriodUsersID", "ClassPeriodID_FK", "UserID_FK", "SeatPositionX",
			"SeatPositionY", "Updated", "Deleted" };
	private String[] classPeriodColumns = { "ClassPeriodID", "Name", "Type", "Unprompted", "Updated", "Deleted" };
	private String[] classEventColumns = { "ClassEventID", "RelatedEventID_FK", "ClassSessionID_FK", "EventType",
			"PrimaryResourceID_FK", "PrimaryResourceName", "AnalysisResourceID_FK", "LocalPath", "RemotePath", "Start",
			"EndTime", "PortfolioName", "Points", "Status", "Forced", "Updated", "Deleted" };
	private String[] classSessionColumns = { "ClassSessionID", "ClassPeriodID_FK", "Start", "EndTime", "Updated",
			"Deleted" };
	private String[] resourceColumns = { "ResourceID", "Name", "MimeType", "Size", "MD5", "Data", "Updated", "Deleted" };
	private String[] eventUserColumns = { "EventUserID", "ClassEventID_FK", "UserID_FK", "SubmittedResourceID_FK",
			"SubmittedResourceName", "Points", "Status", "Updated", "Deleted" };

	private JTextArea dbStatusTextArea;
	private JTextArea queryAnalyzerTextArea;

	NavNSpireDatabaseTableModel tableModel = null;

	private static DerbyApplication derbyApplication = null;

	private final NavNSpireDatabase navNSpireDatabase;

	private int appWidth = 0;
	private int appHeight = 0;

	public DerbyApplication(final NavNSpireDatabase navNSpireDatabase) {
		this.navNSpireDatabase = navNSpireDatabase;
	} // ..........................................................................................

	/**
	 * Builds the whole layout. It must run after derbyApplication is assigned, because it adds to
	 * that static instance and not to this.
	 */
	private void createGUI() {
		// Size the window relative to the screen
		Dimension winsize = Toolkit.getDefaultToolkit().getScreenSize();

		// Window is 80% of the screen width and 90% of its height, e.g. 1920x1080 gives 1536x972.
		appWidth = winsize.width * 8 / 10;
		appHeight = winsize.height * 9 / 10;

		// Create panel
		JPanel panel = new JPanel();
		// Create a BoarderLayout, this one has a north, south, east, west and
		// center
		panel.setLayout(new BorderLayout());

		JPanel myPanel = new JPanel();
		myPanel.setLayout(new BoxLayout(myPanel, BoxLayout.Y_AXIS));
		TitledBorder dbStatTitleBorder = BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.RAISED), "Database Status");
		myPanel.setBorder(dbStatTitleBorder);

		// Read-only text area to display the database status
		this.dbStatusTextArea = new JTextArea();
		this.dbStatusTextArea.setEditable(false);

		Border bevel = BorderFactory.createBevelBorder(BevelBorder.LOWERED);
		this.dbStatusTextArea.setBorder(bevel);

		// Create a Scrollable pane for the text
		JScrollPane scrollPane = new JScrollPane(this.dbStatusTextArea);
		// distribute the size of UI based on window size so that it will not have iregular size in different
		// monitor
		scrollPane.setPreferredSize(new Dimension((this.appWidth * 9 / 10), (this.appHeight * 1 / 5)));
		scrollPane.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);

		myPanel.add(scrollPane);

		JPanel dbTextAreaButtonPanel = new JPanel();
		myPanel.add(dbTextAreaButtonPanel);
		panel.add(myPanel, BorderLayout.NORTH);

		JPanel myPanel2 = new JPanel();
		myPanel2.setLayout(new BoxLayout(myPanel2, BoxLayout.Y_AXIS));
		// create title boarder for the second panel (Query analyzer)
		TitledBorder queryTitleBorder = BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.RAISED), "Query Analyzer");
		myPanel2.setBorder(queryTitleBorder);

		this.queryAnalyzerTextArea = new JTextArea(); // To query into the database
		// Create a Scrollable pane for the text
		JScrollPane scrollPane2 = new JScrollPane(this.queryAnalyzerTextArea);
		scrollPane2.setPreferredSize(new Dimension((this.appWidth * 9 / 10), (this.appHeight * 1 / 5)));
		scrollPane2.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
		myPanel2.add(scrollPane2);

		// Build JTable
		buildJTable(myPanel2);

		createTableButtons();
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(this.usersBtn);
		buttonPanel.add(this.classPeriodsBtn);
		buttonPanel.add(this.classPeriodUsersBtn);
		buttonPanel.add(this.classSessionsBtn);
		buttonPanel.add(this.userSessionsBtn);
		buttonPanel.add(this.resourcesBtn);
		buttonPanel.add(this.classEventsBtn);
		buttonPanel.add(this.eventUsersBtn);

		JPanel queryActionPanel = new JPanel();
		this.runQueryBtn = new JButton("Run Query");
		this.runQueryBtn.setMnemonic(KeyEvent.VK_R);
		this.runQueryBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Get the query from the text box
				final String queryText = DerbyApplication.this.queryAnalyzerTextArea.getText();
				// A fresh model is built for each query, and fireTableStructureChanged makes the
				// table rebuild its columns from the new result set.
				final ResultSet rs = DerbyApplication.this.navNSpireDatabase.runTestQuery(queryText);
				DerbyApplication.this.tableModel = new NavNSpireDatabaseTableModel(rs);
				DerbyApplication.this.dbTable.setModel(DerbyApplication.this.tableModel);
				DerbyApplication.this.tableModel.fireTableStructureChanged();
			}
		});

		this.clrBtn = new JButton("Clear Query");
		this.clrBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				DerbyApplication.this.queryAnalyzerTextArea.setText("");
			}
		});

		queryActionPanel.add(this.runQueryBtn);
		queryActionPanel.add(this.clrBtn);

		JPanel myPanel3 = new JPanel(new GridLayout(2, 1));
		myPanel3.add(buttonPanel);
		myPanel3.add(queryActionPanel);
		myPanel2.add(myPanel3);

		panel.add(myPanel2, BorderLayout.CENTER);

		JPanel quitPanel = new JPanel();
		JButton quitBtn = new JButton("Quit");
		quitBtn.setMnemonic(KeyEvent.VK_Q);
		quitBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				// Quit only hides the window. The singleton lives on, so the next
				// getApplicationInstance shows the same frame with its text intact.
				DerbyApplication.derbyApplication.setVisible(false);
			}
		});
		quitPanel.add(quitBtn);
		// Add the panel to the south of the frame
		panel.add(quitPanel, BorderLayout.SOUTH);
		// Add to frame's content pane
		DerbyApplication.derbyApplication.getContentPane().add(panel, BorderLayout.CENTER);
		setDefaultLookAndFeelDecorated(true);
		setTitle("Derby Application");
		// The frame is positioned and packed but not made visible here. The caller has to show it.
		setLocation(200, 0);
		pack();

	}// ..........................................................................................

	/** ************************************ */
	/* Build the JTable */
	/** ************************************ */
	private void buildJTable(final JPanel mainPanel) {
		// Create the JTable, don't need to actual data in the table when
		// created as it will come later
		this.dbTable = new JTable();
		// Tell table to create the Jtables columns from model
		this.dbTable.setAutoCreateColumnsFromModel(true);
		// Set selection mode
		// The selection model that is used by default is capable of managing complex selections of multiple cells on
		// the table. By setting the selection model to single selection mode the application instructs the selection
		// model to only manage one cell or one row at a time.
		this.dbTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Don't allow the user to select multiple columns
		this.dbTable.setColumnSelectionAllowed(false);
		// Don't allow the user to edit results from query
		this.dbTable.setEnabled(false);
		this.dbTable.setBackground(Color.PINK);

		// Create the scroll pane and add the table to it.
		JScrollPane scrollPane = new JScrollPane(this.dbTable);

		// Border around the table scroll Area
		Border bevel = BorderFactory.createBevelBorder(BevelBorder.LOWERED);
		// Add border to scrollable area
		scrollPane.setBorder(bevel);
		// distribute the size of UI based on window size so that it will not have iregular size in different monitor
		scrollPane.getViewport().setPreferredSize(new Dimension((this.appWidth * 9 / 10), (this.appHeight * 1 / 4)));

		// Add scroll table to the panel
		mainPanel.add(scrollPane);

	}// .------------------------------------------------------------------------------------------

	private void disableButtons() {
		this.runQueryBtn.setEnabled(false);
	}// -----------------------------------------------------------------------------------------

	public void displayMessage(final String message, final String title, final int iconType) {
		JOptionPane.showMessageDialog(this, message, title, iconType);
	}// -----------------------------------------------------------------------------------------

	private void enableButtons() {
		this.runQueryBtn.setEnabled(true);
	}

	/** ************************************ */
	/* Get the derby app singleton instance */
	/** ************************************ */
	public static DerbyApplication getApplicationInstance(final NavNSpireDatabase navNSpireDatabase) {
		synchronized (DerbyApplication.class) {

			if (null == DerbyApplication.derbyApplication) {
				DerbyApplication.derbyApplication = new DerbyApplication(navNSpireDatabase);
				DerbyApplication.derbyApplication.startUp();
			}

			return DerbyApplication.derbyApplication;
		}// synch

	}// .........................................................................................

	/** ************************************ */
	/* Used for updating the text area */
	/** ************************************ */
	public JTextArea getTextArea() {

		if (this.dbStatusTextArea != null) {
			return this.dbStatusTextArea;
		}

		return null;
	}// .---------------------------------------------------------------------------------------------------

	/**
	 * Buttons are disabled and then enabled at once, so Run Query ends up enabled.
	 */
	private void startUp() {
		// ---------Start Derby Application

		// Set up the GUI
		createGUI();

		// Show/Hide Buttons as needed
		disableButtons();
		enableButtons();

	}// -----------------------------------------------------------------------------------------

	/** ************************************ */
	/* Used for updating the database status */
	/** ************************************ */
	public void updateTextArea(final String msg) {

		if (this.dbStatusTextArea == null) { return; }

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				DerbyApplication.this.dbStatusTextArea.append(msg);
			}// .....................end of run ....................................................
		};// .........................end of new runnable ..........................................

		// Are we on the Swing event dispatch thread?
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			SwingUtilities.invokeLater(runnable);
		}

	}// ----------------------------------------------------------------------

	/**
	 * One button per table. Its menu label is the table name, and each column item inserts that
	 * column name into the query.
	 */
	private void createTableButtons() {
		JPopupMenu usersPopUp = new JPopupMenu("Users");
		for (int i = 0; i < this.userColumns.length; i++) {
			JMenuItem item = new JMenuItem(this.userColumns[i]);
			item.addActionListener(new TableAction(item.getText()));
			usersPopUp.add(item);

		}
		this.usersBtn = new JButton(usersPopUp.getLabel());
		this.usersBtn.addMouseListener(new PopupListener(usersPopUp));

		JPopupMenu userSessionsPopUp = new JPopupMenu("UserSessions");
		for (int i = 0; i < this.userSessionsColumns.length; i++) {
			JMenuItem item = new JMenuItem(this.userSessionsColumns[i]);
			item.addActionListener(new TableAction(item.getText()));
			userSessionsPopUp.add(item);
		}
		this.userSessionsBtn = new JButton(userSessionsPopUp.getLabel());
		this.userSessionsBtn.addMouseListener(new PopupListener(userSessionsPopUp));

		JPopupMenu classPeriodUsersPopUp = new JPopupMenu("ClassPeriodUsers");
		for (int i = 0; i < this.classPeriodUsers.length; i++) {
			JMenuItem item = new JMenuItem(this.classPeriodUsers[i]);
			item.addActionListener(new TableAction(item.getText()));
			classPeriodUsersPopUp.add(item);
		}
		this.classPeriodUsersBtn = new JButton(classPeriodUsersPopUp.getLabel());
		this.classPeriodUsersBtn.addMouseListener(new PopupListener(classPeriodUsersPopUp));

		JPopupMenu classPeriodsPopUp = new JPopupMenu("ClassPeriods");
		for (int i = 0; i < this.classPeriodColumns.length; i++) {
			JMenuItem item = new JMenuItem(this.classPeriodColumns[i]);
			item.addActionListener(new TableAction(item.getText()));
			classPeriodsPopUp.add(item);
		}
		this.classPeriodsBtn = new JButton(classPeriodsPopUp.getLabel());
		this.classPeriodsBtn.addMouseListener(new PopupListener(classPeriodsPopUp));

		JPopupMenu classEventsPopUp = new JPopupMenu("ClassEvents");
		for (int i = 0; i < this.classEventColumns.length; i++) {
			JMenuItem item = new JMenuItem(this.classEventColumns[i]);
			item.addActionListener(new TableAction(item.getText()));
			classEventsPopUp.add(item);
		}

		this.classEventsBtn = new JButton(classEventsPopUp.getLabel());
		this.classEventsBtn.addMouseListener(new PopupListener(classEventsPopUp));

		JPopupMenu classSessionsPopUp = new JPopupMenu("ClassSessions");
		for (int i = 0; i < this.classSessionColumns.length; i++) {
			JMenuItem item = new JMenuItem(this.classSessionColumns[i]);
			item.addActionListener(new TableAction(item.getText()));
			classSessionsPopUp.add(item);
		}
		this.classSessionsBtn = new JButton(classSessionsPopUp.getLabel());
		this.classSessionsBtn.addMouseListener(new PopupListener(classSessionsPopUp));

		JPopupMenu resourcesPopUp = new JPopupMenu("Resources");
		for (int i = 0; i < this.resourceColumns.length; i++) {
			JMenuItem item = new JMenuItem(this.resourceColumns[i]);
			item.addActionListener(new TableAction(item.getText()));
			resourcesPopUp.add(item);
		}
		this.resourcesBtn = new JButton(resourcesPopUp.getLabel());
		this.resourcesBtn.addMouseListener(new PopupListener(resourcesPopUp));

		JPopupMenu eventUsersPopUp = new JPopupMenu("EventUsers");
		for (int i = 0; i < this.eventUserColumns.length; i++) {
			JMenuItem item = new JMenuItem(this.eventUserColumns[i]);
			item.addActionListener(new TableAction(item.getText()));
			eventUsersPopUp.add(item);
		}
		this.eventUsersBtn = new JButton(eventUsersPopUp.getLabel());
		this.eventUsersBtn.addMouseListener(new PopupListener(eventUsersPopUp));

	}

	// Inserts a column name at the caret of the query text area
	class TableAction implements ActionListener {
		private String text;

		public TableAction(String text) {
			this.text = text;
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			int idx = DerbyApplication.this.queryAnalyzerTextArea.getCaretPosition();
			DerbyApplication.this.queryAnalyzerTextArea.insert(this.text + " ", idx);
			DerbyApplication.this.queryAnalyzerTextArea.requestFocus();
		}
	}

	// Left click inserts the table name, popup trigger shows the column menu
	class PopupListener extends MouseAdapter {
		private JPopupMenu popupMenu;

		public PopupListener(JPopupMenu popupMenu) {
			this.popupMenu = popupMenu;
		}

		@Override
		public void mousePressed(MouseEvent e) {
			// A left press inserts the table name itself. The menu opens only on the platform
			// popup trigger in mouseReleased, so on platforms whose trigger fires on press it does
			// not show.
			if (e.getButton() == MouseEvent.BUTTON1) {
				int idx = DerbyApplication.this.queryAnalyzerTextArea.getCaretPosition();
				DerbyApplication.this.queryAnalyzerTextArea.insert(this.popupMenu.getLabel() + " ", idx);
				DerbyApplication.this.queryAnalyzerTextArea.requestFocus();

			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (e.isPopupTrigger()) {
				this.popupMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}
}// *******************************END OF APPLICATION *********************
