package com.ti.eps.awt.imageEditor;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.ti.education.utils.files.FileUtilsGen;
import com.ti.eps.awt.SwingWorker;
import com.ti.eps.awt.borders.DottedBorder;
import com.ti.eps.awt.imageEditor.pathEditor.PathEditor;
import com.ti.eps.awt.imageEditor.pathEditor.PathInfo;
import com.ti.eps.awt.imageEditor.pathEditor.PathInfoEvent;
import com.ti.eps.awt.imageEditor.pathEditor.PathInfoListener;
import com.ti.eps.awt.imageEditor.resources.ResourceManager;
import com.ti.eps.awt.imageIO.ImageReaderWriter;
import com.ti.eps.awt.layout.FlexBoxLayout;
import com.ti.eps.awt.layout.FlexBoxLayoutConstraint;
import com.ti.eps.awt.screenUtilities.OnScreenPopupMenu;
import com.ti.eps.awt.transferable.ImageTransferable;
import com.ti.eps.awt.undoRedo.NotUndoable;
import com.ti.eps.awt.undoRedo.UndoableComponent;
import com.ti.eps.awt.userFeedback.ErrorInformation;
import com.ti.eps.awt.userFeedback.UserInformationDisplayInterface;
import com.ti.eps.device.DeviceFactory;
import com.ti.eps.device.DeviceSettings;
import com.ti.eps.nav.archiveFile.ArchiveInputStream;
import com.ti.eps.util.clipboard.ClipboardEvent;
import com.ti.eps.util.clipboard.ClipboardListener;
import com.ti.eps.util.clipboard.ClipboardReader;
import com.ti.eps.util.profiles.ProfileManagerInterface;
import com.ti.eps.util.profiles.UserProperty;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowListener;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.FocusManager;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;
import javax.swing.event.UndoableEditListener;
import javax.swing.filechooser.FileFilter;

/**
 * Editor for an image and its annotations, shown in one view per device type.
 */
@SuppressWarnings("unused")
public class ImageEditor
      extends JPanel
      implements ImageObserver
	         , ImageEditorTools
	         , ImageEditorActions
	         , UndoableComponent 
{
	private static final long serialVersionUID = 1L;
	
	/** The default directory */
	protected String s_defaultDirectory = "";
	/** ListenerList */
	protected transient EventListenerList m_listenerList = new EventListenerList();
	/** Drag modes */
	protected int DRAG_ACTION = DnDConstants.ACTION_COPY_OR_MOVE;
	/** DragSourceListener */
	protected DragSourceListener dsListener;
	/** DropTargetListener */
	protected DropTargetListener dtListener;
	/** Available drag sources */
	protected ArrayList<DragSource> m_DragSources = new ArrayList<DragSource>(0);
	/** popup action */
	protected PopupAction m_popupAction  = new PopupAction();
	/** Profile Manager */
	protected ProfileManagerInterface m_pmgr = null;
	/** User information and error reporting/viewing */
	protected UserInformationDisplayInterface m_uidisplay = null;
	/** Document related to the tool */
	protected ImageEditorDocument m_previewDocument  = null;
	/** Tools included by the user */
	protected int m_tools = 0x0; // no tools
	/** The currently selected tool */
	protected int m_selectedTool = -1;
	/** If the tools are expanded */
	protected boolean m_isExpanded = false;
	
	//
	// Panels and layouts
	//
	
	/** The panel which followed the FlexBox layout */
	protected JComponent m_mainPanel;

	/** The views panel */
	protected JComponent m_viewsPanel;
	
	/** The tools panel */
	protected JComponent m_toolsPanel;
	
	/** The image/expand/collapse buttons panel */
	protected JComponent m_imageButtonPanel;

	/** Optional panel containing related additional panels */
	protected JComponent m_additionalOptionsPanel;

	//
	// Components
	//

	/** The card pane */
	protected CardPane m_cardPane;
	
	/** The map used to identify the location of the views */ 
	protected Map<String, Integer> m_deviceViews = new HashMap<String, Integer>();

	/** The toggle button used to expand and collapse the views */
	protected AbstractButton m_expandCollapseButton;

	/** The button that lets the user browse for an image file */
	protected AbstractButton m_pickButton;

	/** The button that removes the image from the editor */
	protected AbstractButton m_removeButton;

	/** The Expand/Collapse event handler */
	protected Action m_expandCollapseAction = new ExpandCollapseAction();
	
	/** The path editor end-user control */
	protected PathEditor m_pathEditor;
	/** Check box for the answer type */
	protected NotUndoableJCheckBox m_answerType;
	
	//
	// Annotation options
	//

	/** The interactive mode setting */
	protected boolean m_interactiveMode = true;
	
	//
	// Actions
	//

	/** The "cut" action */
	protected Action m_cutAction;
	
	/** The "copy" action */
	protected Action m_copyAction;

	/** The "paste" action */
	protected Action m_pasteAction;	

	/** The "delete" action */
	protected Action m_deleteAction;	

	/** The "launch" action */
	protected Action m_launchAction;	

	// Listeners

	/** MouseListener for popup change events */
	protected MouseListener m_popupMenuListener  = new PopupMenuListener();
	
	/** FocusListener for selection events */
	protected FocusListener m_focusListener  = new ImageFocusListener();

	/** MouseListener for generic mouse click events */
	protected MouseListener m_mouseClickListener = new MouseClickListener();



	// Input blocking while waiting

	/** Swallows mouse clicks on the glass pane while waiting */
	MouseListener m_cursorMouseListener = new MouseAdapterSerialized() { 
		private static final long serialVersionUID = 1L;

		public void mouseClicked(MouseEvent me) {
		  me.consume();
		  Toolkit.getDefaultToolkit().beep();
	   } // mouseClicked
	}; // m_cursorMouseListener

	/** Swallows key presses on the glass pane while waiting */
	KeyListener m_cursorKeyListener = new KeyAdapterSerialized() { 
		private static final long serialVersionUID = 1L;

		public void keyPressed(KeyEvent ke) {
		  ke.consume();
		  Toolkit.getDefaultToolkit().beep();
	   } // keyPressed
	}; // m_cursorKeyListener

	/** Waiting views counter */
	Integer m_waitingViews = new Integer(0);
	Object  m_waitingViewsLock = new Object();
	Window  m_cursorComponent = null;

	WindowListener[] m_windowListeners = null;
	Component  m_focusedComponent = null;

	//
	// Constructors
	//

	/**
	 * Constructs an image editor with the default tools and no profile manager or 
	 * user information display interface. 
	 */
	public ImageEditor() {
		// 387572 is the default tool bit mask shared with the two-argument constructor;
		// createTools and createImageButtons test individual bits of it, so changing it changes
		// which tools appear.
		this(387572, null, null);
	} // ImageEditor()
	
	/**
	 * Constructs an image editor with the default tools.
	 * 
	 * @param pmgr a profile manager
	 * @param uidisplay a user information display interface
	 */
	public ImageEditor(
		ProfileManagerInterface pmgr
	,	UserInformationDisplayInterface uidisplay
	) {
		this (387572, pmgr, uidisplay);
	} // ImageEditor(ProfileManagerInterface, UserInformationDisplayInterface)

	/**
	 * Constructs an image editor using the specified tools.
	 * 
	 * @param tools bit mask of the tools to show
	 */
	public ImageEditor(int tools) {
		this(tools, null, null);
	} // ImageEditor(int)
	
	/**
	 * Creates an image editor document/view instance.
	 * 
	 * @param tools bit mask of the tools to show
	 * @param pmgr a profile manager
	 * @param uidisplay a user information display interface
	 */
	public ImageEditor(
		int tools
	,	ProfileManagerInterface pmgr
	,	UserInformationDisplayInterface uidisplay
	) {
		// Setup defaults
		setBackground(null);

		// Keep track of tools
		m_tools = tools;

		// Keep track of managers and helpers
		m_pmgr = pmgr;
   	m_uidisplay = uidisplay;
   	
		// create the document
		m_previewDocument = new ImageEditorDocument(this);

		// Setup actions
		setupActions();

		// Setup user interface
		initUI();
		
		// Setup the transfer handler for drag and drop operations
		setTransferHandler(new ImageTransferHandler());
	} // ImageEditor(int, ProfileManagerInterface, UserInformationDisplayInterface)
	
	/**
	 * Retrieves the model document.
	 *    
	 * @return the backing store 
	 */
	public ImageEditorDocument getDocument() {
		return m_previewDocument;
	} // getDocument()

	//
	// Setup helpers
	//

	/**
	 * Most of the actions are created with defaults.  Assign them
	 * here so a model structure need not be in place first.
	 */
	protected void setupActions() {
		this.m_cutAction = new CutAction();
		this.m_copyAction = new CopyAction();
		this.m_pasteAction = new PasteAction();
		this.m_deleteAction = new DeleteAction();
		this.m_launchAction = new LaunchAction();
	} // setupActions()
	

	/**
	 * Sets the device view to the one defined by the device type.
	 * 
	 * @param deviceType the device type
	 */
	public void setDeviceView(String deviceType) {
		// Locate the card
		Integer value = this.m_deviceViews.get(deviceType);
		
		// Set the card pane
		if (value != null) {
			this.m_cardPane.setSelectedIndex(value);
		} // if
	} // setDeviceView(String)
	
	
	//
	// Pathing helpers
	//

	/**
	 * Creates the path editor if necessary.
	 * 
	 * @return the path editor
	 */
	protected PathEditor getPathEditor() {
		if (m_pathEditor == null) {
			m_pathEditor = new PathEditor();
			m_pathEditor.addPathInfoListener(new CTPPathInfoListener());

			addImageEditorDocumentListener(m_pathEditor);
		} // if

		// Add the focus listener
		m_pathEditor.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent fe) {
				requestFocus();
		   } // focusGained(FocusEvent)
		});
		
		return m_pathEditor;
	} // getPathEditor()


	//
	// Accessors and mutators for annotation, etc. modes
	//

	/**
	 * Sets the interactive mode.
	 * 
	 * @param interactiveMode the interactive mode setting
	 */
	public void setInteractiveMode(boolean interactiveMode) {
		m_interactiveMode = interactiveMode;
	} // setInteractiveMode(boolean)
	
	/**
	 * Retrieves the interactive mode setting.
	 * 
	 * @return the interactive mode setting
	 */
	protected boolean getInteractiveMode() {
		return m_interactiveMode;
	} // getInteractiveMode()


	//
	// API
	//
	
	//
	// Image helpers
	//

	/**
	 * Sets the image.
	 * 
	 * @param sSrc the name of the image source
	 * @param image the image.  This can be null to denote no image.
	 */	
	public void setImage(
		String sSrc
	,	Image image
	) {
		// Let the user know we are busy
		beginWait();

		// Let our document handle the image
		m_previewDocument.setSourceImage(image);

		// Disable the remove button if the image is null
		refreshPickState();

		// Operation complete...
		endWait();
	} // setImage(String, Image)
	
	/**
	 * Retrieves the image.
	 * 
	 * @return the image 
	 */
	public Image getImage() {
		return m_previewDocument.getSourceImage();
	} // getImage()

	/**
	 * Retrieves the image position.
	 * 
	 * @return the image position
	 */
	public int getImagePosition() {
		return m_previewDocument.getImagePosition();
	} // getImagePosition()

	/**
	 * Sets the image position.
	 * 
	 * @param position the image position
	 */
	public void setImagePosition(int position) {
		m_previewDocument.setImagePosition(position);
	} // setImagePosition()

	/**
	 * Retrieves the image filter type.
	 * 
	 * @return the image filter type
	 */
	public int getImageFilterType() {
		return m_previewDocument.getImageFilterType();
	} // getImageFilterType()

	/**
	 * Sets the image filter type.
	 * 
	 * @param filterType the image filter type
	 */
	public void setImageFilterType(int filterType) {
		m_previewDocument.setImageFilterType(filterType);
	} // setImageFilterType()

	/**
	 * Removes the image.
	 */
	public void removeImage() {
		m_previewDocument.setSourceImage(null);
	
		// Disable the remove button if the image is null
		refreshPickState();
	} // removeImage()


	//
	// Interactions for PathEditor
	//

	/**
	 * Registers a new path to receive user defined annotations.
	 * 
	 * @param sName the name of the path to register
	 * @throws MaxPathsExceededException when the underlying program
	 * prohibits further paths from being added
	 */
	public void addPath(String sName) 
		throws MaxPathsExceededException 
	{
		m_previewDocument.addPath(sName);
	} // addPath(String)
	
	/**
	 * Removes the named path from the available paths.
	 * 
	 * @param sPath the path to remove
	 */
	public void removePath(String sPath) {
		m_previewDocument.removePath(sPath);
	} // removePath(String)

	/**
	 * Allows for the programmatic update of alternate paths. 
	 * 
	 * @param sMainPathName the main path for the alternate path
	 * @param bGenAltPaths if alternate paths can be auto generated
	 */
	public void updatePathAlts(
		String sMainPathName
	,	boolean bGenAltPaths
	) {
		m_previewDocument.updatePathAlts(sMainPathName, bGenAltPaths);
	} // updatePathAlts(String, boolean)

	/**
	 * Selects the indicated path.
	 *  
	 * @param sName the name of the path to select
	 */
	public void selectPath(final String sName) {
		m_previewDocument.selectPath(sName);
	} // selectPath(String)

	
	//
	// Creation
	//
	
	/**
	 * Handles the FlexBox layout creation, based on the tools requested. 
	 * In general, the call to expand the view should be called here, as 
	 * well.
	 * 
	 * <b>NOTE:</b> This method must be called by initUI().
	 * 
	 * @param mainPanel the main panel
	 * @param viewsPanel the views panel
	 * @param toolsPanel the tools panel
	 * @param imageButtonPanel the buttons panel
	 * @param additionalOptionsPanel the additional options panel
	 */
	protected void createPanelLayout(
		JComponent mainPanel
	,	JComponent viewsPanel
	,	JComponent toolsPanel
	,	JComponent imageButtonPanel
	,	JComponent additionalOptionsPanel  
	) {
		// Create the main panel and set the layout
		this.setLayout(new FlexBoxLayout(this, 1));
		
		// Expand the view
		expandView(true);
	} // createPanelLayout(JComponent, JComponent, JComponent, JComponent, JComponent)

	/**
	 * Expands the view if <code>true</code>, retracts it if <code>false</code>. 
	 * 
	 * @param bExpand <code>true</code> if expanded and <code>false</code> 
	 * otherwise
	 */
	protected void expandView(boolean bExpand) {
		// Asking for the state already in place changes no panels; only the flag is written.
		if (bExpand && !isExpanded()) {
			m_expandCollapseButton.setSelected(false);
			m_expandCollapseButton.setToolTipText(ResourceManager.getString("ImageEditor.tools.expandButton.collapseText"));

			// remove the panels
			m_mainPanel.remove(m_viewsPanel);
			m_mainPanel.remove(m_toolsPanel);
			m_mainPanel.remove(m_imageButtonPanel);
			
			if (m_additionalOptionsPanel != null) {
				m_mainPanel.remove(m_additionalOptionsPanel);
			} // if

			// add the panels
			m_mainPanel.add(m_viewsPanel, new FlexBoxLayoutConstraint(150, 250));
			m_mainPanel.add(m_toolsPanel, new FlexBoxLayoutConstraint(100, 200));
			m_mainPanel.add(m_imageButtonPanel, new FlexBoxLayoutConstraint(150, 250));

			if (m_additionalOptionsPanel != null) {
				m_mainPanel.add(m_additionalOptionsPanel, new FlexBoxLayoutConstraint(150, 250));
			} // if
		} else if (!bExpand && isExpanded()) {
			m_expandCollapseButton.setSelected(true);
			m_expandCollapseButton.setToolTipText(ResourceManager.getString("ImageEditor.tools.expandButton.expandText"));

			// remove the panels
			m_mainPanel.remove(m_viewsPanel);
			m_mainPanel.remove(m_toolsPanel);
			m_mainPanel.remove(m_imageButtonPanel);
			
			if (m_additionalOptionsPanel != null) {
				m_mainPanel.remove(m_additionalOptionsPanel);
			} // if

			// add the panels
			m_mainPanel.add(m_imageButtonPanel, new FlexBoxLayoutConstraint(150, 250));
		} // if

		// Set variable
		m_isExpanded = bExpand;
	} // expandView(boolean)

	/**
	 * Checks status of expanded.
	 *   
	 * @return <code>true</code> if expanded and <code>false</code> 
	 * otherwise
	 */
	protected boolean isExpanded() {
		return m_isExpanded;
	} // isExpanded()

	/**
	 * Assigns a user interface based on the type, style and tools.
	 */
	protected void initUI() {
		// The main panel is the editor itself
		m_mainPanel = this;
		
		// Add the views
		m_viewsPanel = createViews();
		
		// Add the tools
		m_toolsPanel = createTools();

		// Add the image buttons
		m_imageButtonPanel = createImageButtons();
		
		// Add the additional options panel
		m_additionalOptionsPanel = createAdditionalOptionsPanel();

		// Create the layout
		createPanelLayout(m_mainPanel, m_viewsPanel, m_toolsPanel, m_imageButtonPanel, m_additionalOptionsPanel);
		
		// Setup the actions to certain views
		setupImageActions(this);

		// Disable the remove button if the image is null
		refreshPickState();

		// Add the focus listener
		addFocusListener(m_focusListener);

		// Get own focus
		setFocusable(true); // provides ability to communicate with the focus manager
		setFocusTraversalKeysEnabled(true);
		
		// allow focus transfer as understood by peer.
		setRequestFocusEnabled(true); 
					
		// Set the focus flags and listeners
		updateFocus();

		// Activate the mouse listener
		addMouseListener(m_mouseClickListener);

		// Create the popup binding (Shift+F10)
		this.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, KeyEvent.SHIFT_DOWN_MASK, false), "popupTriggered");
      this.getActionMap().put("popupTriggered", m_popupAction);
	} // initUI()

	/**
	 * Create the views based on the UI specifications.
	 * 
	 * @return the view component/container
	 */
	protected JComponent createViews() {
		// Create the card pane
		m_cardPane = new CardPane(ResourceManager.getString("ImageEditor.cardPane.deviceType.text"));

		// Listen for some generic mouse events (good practice)
		m_cardPane.addMouseListener(m_mouseClickListener);
		
		// Create all the views
		for (int i = 0; i < DeviceFactory.getDeviceSettingsCount(); ++i) {
			// Get the device settings
			DeviceSettings deviceSettings = DeviceFactory.getDeviceSettings(i);
			
			// Create the device view
			DeviceView deviceView = new DeviceView(this, m_previewDocument, new DeviceViewSettings(deviceSettings));

			// Keep track of the device type against the view
			m_deviceViews.put(deviceSettings.getDeviceType(), new Integer(i));
			
			// Allow for generic manipulation of the image via action common to the editor
			setupImageActions(deviceView);
			
			// Add it to the card pane
			m_cardPane.addCard(deviceSettings.getDisplayName(), deviceView);

			// Add the mouse listener for generic events (again, good practice)
			deviceView.addMouseListener(m_mouseClickListener);
		} // for

		return m_cardPane;
	} // createViews()  

	/**
	 * Creates the toolbar holding the requested tools.
	 * 
	 * @return the tools panel
	 */
	protected JComponent createTools() {
		// Whether a separator is due before the next group
		boolean separatorDue = false;

		// Create a button group
		ButtonGroup buttons = new ButtonGroup();

		// Create a toolbar
		JToolBar toolbar = new JToolBar();
		toolbar.setBackground(null);
		toolbar.setRollover(true);
		toolbar.setFloatable(false);
		
		// Cut on the left
		if ((m_tools & CUT_TOOL) == CUT_TOOL) {
			JButton tool = createCutTool();
			tool.setRequestFocusEnabled(false);
			toolbar.add(tool);

			separatorDue = true;
		} // if

		// Copy nestled in the middle
		if ((m_tools & COPY_TOOL) == COPY_TOOL) {
			JButton tool = createCopyTool();
			tool.setRequestFocusEnabled(false);
			toolbar.add(tool);

			separatorDue = true;
		} // if

		// Paste on the right
		if ((m_tools & PASTE_TOOL) == PASTE_TOOL) {
			JButton tool = createPasteTool();
			tool.setRequestFocusEnabled(false);
			toolbar.add(tool);

			separatorDue = true;
		} // if

		if (separatorDue) {
			toolbar.addSeparator(new Dimension(2, 16));
			separatorDue = false;
		} // if
      
		// The launch tool goes next
		if ((m_tools & LAUNCH_TOOL) == LAUNCH_TOOL) {
			JButton tool = createLaunchTool();
			tool.setRequestFocusEnabled(false);
			toolbar.add(tool);

			separatorDue = true;
		} // if

		if (separatorDue) {
			toolbar.addSeparator(new Dimension(2, 16));
			separatorDue = false;
		} // if
		
		// Filter type tool
		if ((m_tools & FILTER_TYPE_TOOL) == FILTER_TYPE_TOOL) {
			AbstractButton tool = createFilterTypeTool();
			tool.setRequestFocusEnabled(false);
			toolbar.add(tool);

			separatorDue = true;
		} // if

		if (separatorDue) {
			toolbar.addSeparator(new Dimension(2, 16));
			separatorDue = false;
		} // if

		// Create the hot spot correct point tool
		if ((m_tools & CORRECT_HOT_SPOT_TOOL) == CORRECT_HOT_SPOT_TOOL) {
			AbstractButton tool = createHotSpotCorrectTool();
			tool.setRequestFocusEnabled(false);
			buttons.add(tool);
			toolbar.add(tool);

			separatorDue = true;
		} // if

		// Create the hot spot incorrect point tool
		if ((m_tools & INCORRECT_HOT_SPOT_TOOL) == INCORRECT_HOT_SPOT_TOOL) {
			AbstractButton tool = createHotSpotIncorrectTool();
			tool.setRequestFocusEnabled(false);
			buttons.add(tool);
			toolbar.add(tool);

			separatorDue = true;
		} // if

		// Create the point tool
		if ((m_tools & POINT_TOOL) == POINT_TOOL) {
			AbstractButton tool = createPointTool();
			tool.setRequestFocusEnabled(false);
			buttons.add(tool);
			toolbar.add(tool);

			separatorDue = true;
		} // if
      
		// 	Create the path tool
		if ((m_tools & PATH_TOOL) == PATH_TOOL) {
			AbstractButton tool = createPathTool();
			tool.setRequestFocusEnabled(false);
			buttons.add(tool);
			toolbar.add(tool);

			separatorDue = true;
		} // if

		// Create the label tool
		if ((m_tools & LABEL_TOOL) == LABEL_TOOL) {
			AbstractButton tool = createLabelTool();
			tool.setRequestFocusEnabled(false);
			buttons.add(tool);
			toolbar.add(tool);

			separatorDue = true;
		} // if

		// Create the eraser tool
		if ((m_tools & ERASER_TOOL) == ERASER_TOOL) {
			AbstractButton tool = createEraserTool();
			tool.setRequestFocusEnabled(false);
			buttons.add(tool);
			toolbar.add(tool);

			separatorDue = true;
		} // if

		if ((m_tools & TRASH_TOOL) == TRASH_TOOL) {
			JButton tool = createTrashTool();
			tool.setRequestFocusEnabled(false);
			toolbar.add(tool);

			separatorDue = true;
		} // if

		// Never nestled, but after tools
		if (separatorDue) {
			toolbar.addSeparator(new Dimension(2, 16));
			separatorDue = false;
		} // if
		
		// Create the magnify tool
		if ((m_tools & MAGNIFY_TOOL) == MAGNIFY_TOOL) {
			JComponent tool = createMagnifyTool();
			tool.setRequestFocusEnabled(false);
			toolbar.add(tool);

			separatorDue = true;
		} // if

		// Create a panel
		JPanel toolsPanel = new JPanel();
		toolsPanel.setBackground(null);
		toolsPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		toolsPanel.add(toolbar);

		// We are done here...
		return toolsPanel;
	} // createTools()  

	/**
	 * @return the image buttons panel
	 */
	protected JComponent createImageButtons() {
		// Create a panel with no initial components
		JPanel imagesPanel = new JPanel();
		imagesPanel.setBackground(null);

		// Create a constraints tool
		CellConstraints cc = new CellConstraints();

		// Create a form layout for the text field and buttons
		FormLayout layout = new FormLayout(
			"LEFT:min" +	// 1
			",FILL:1dlu:grow" + // 2
			",RIGHT:min"  +	// 3 
			",RIGHT:min"  +	// 4
			""
		,	"CENTER:min"
		);

		// Adjust the layout for column spans
		layout.setColumnGroups(new int[][] {{3, 4}});
		// Adjust the layout for row spans
		layout.setRowGroups(new int[][] {{1}});

		// Set the layout
		imagesPanel.setLayout(layout);

		// Create the toggle button
		ImageIcon expandIcon = ResourceManager.getImageIcon("ExpandIcon");
		ImageIcon collapseIcon = ResourceManager.getImageIcon("CollapseIcon");
		
		m_expandCollapseButton = new JToggleButton();
		m_expandCollapseButton.setAction(m_expandCollapseAction);
		m_expandCollapseButton.setIcon(expandIcon);
		m_expandCollapseButton.setSelectedIcon(collapseIcon);
		m_expandCollapseButton.setToolTipText(ResourceManager.getString("ImageEditor.tools.expandButton.collapseText"));
		
		// Generate the button component
		m_pickButton = ResourceManager.createButton("ImageEditor.browseButton");
		m_pickButton.addActionListener(new PickActionListener());

		// Create the remove button
		m_removeButton = ResourceManager.createButton("ImageEditor.removeButton");
		m_removeButton.addActionListener(m_deleteAction);

		// Expand/collapse
		if ((m_tools & EXPAND_COLLAPSE_TOOL) == EXPAND_COLLAPSE_TOOL) {
			imagesPanel.add(m_expandCollapseButton, cc.xy(1, 1));
		} // if
		
		// Let us add the components to the panel under the constraints created above
		imagesPanel.add(m_pickButton, cc.xy(3, 1));
		imagesPanel.add(m_removeButton, cc.xy(4, 1));

		// We are done here...
		return imagesPanel;
	} // createImageButtons()

	/**
	 * @return the additional options panel, or <code>null</code> if there
	 * are no additional options
	 */
	protected JComponent createAdditionalOptionsPanel() {
		// We may have nothing to display, so be clever...
		JComponent pathEditorPanel = null;
		
		// If the allow multiple answers tool
		if ((m_tools & MULTIPLE_ANSWERS_TOOL) == MULTIPLE_ANSWERS_TOOL) {
			// Create a panel with no initial components
			pathEditorPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			pathEditorPanel.setBackground(null);
			
			// Add the answer type tool
			pathEditorPanel.add(createAnswerTypeTool());
		} // if
		
		// We are done here...
		return pathEditorPanel;
	} // createAdditionalOptionsPanel()

  //
	// Internal helpers
	//
	
	/**
	 * Sets the tool.
	 * 
	 * @param tool the tool to select 
	 */
	protected void setSelectedTool(int tool) {
		// Remember where we are from
		m_selectedTool = tool;
		
		// Set the state
		fireToolChanged(this, m_selectedTool); 
	} // setSelectedTool(int)
	

	//
	// Tool handling routines
	//
	
	/**
	 * Creates a cut tool.  This allows a user to cut the image to move
	 * it to the clipboard or another location. 
	 * 
	 * @return a cut tool
	 */
	protected JButton createCutTool() {
		Action cutAction = m_cutAction;
		JButton cutButton = new JButton(cutAction);
		cutButton.setText("");
		cutButton.setToolTipText((String)cutAction.getValue(BaseAction.TOOLTIP));
		
		// We are done here...
		return cutButton;
	} // createCutTool()

	/**
	 * Creates a copy tool.  This allows a user to copy the image to
   * the clipboard or another location.
	 * 
	 * @return a copy tool
	 */
	protected JButton createCopyTool() {
		Action copyAction = m_copyAction;
		JButton copyButton = new JButton(copyAction);
		copyButton.setText("");
		copyButton.setToolTipText((String)copyAction.getValue(BaseAction.TOOLTIP));

		// We are done here...
		return copyButton;
	} // createCopyTool()

	/**
	 * Creates a paste tool.  This allows a user to paste an image from
   * the clipboard.
	 * 
	 * @return a paste tool
	 */
	protected JButton createPasteTool() {
		Action pasteAction = m_pasteAction;
		JButton pasteButton = new JButton(pasteAction);
		pasteButton.setText("");
		pasteButton.setToolTipText((String)pasteAction.getValue(BaseAction.TOOLTIP));

		// We are done here...
		return pasteButton;
	} // createPasteTool()

	/**
	 * Creates a launch tool.  This allows a user to launch the image
	 * into the local image editor for immediate manipulation.
	 * 
	 * @return a launch tool
	 */
	protected JButton createLaunchTool() {
		Action launchAction = m_launchAction;
		JButton launchButton = new JButton(launchAction);
		launchButton.setText("");
		launchButton.setToolTipText((String)launchAction.getValue(BaseAction.TOOLTIP));

		// We are done here...
		return launchButton;
	} // createLaunchTool()

	/**
	 * Creates a point drawing tool
	 * 
	 * @return the point drawing tool
	 */
	protected JToggleButton createPointTool() {
		// Create an icon
		ImageIcon pointIcon = ResourceManager.getImageIcon("PointTool");

		// Build the button
		final JToggleButton button = new JToggleButton(pointIcon);
		button.setToolTipText(ResourceManager.getString("ImageEditor.tools.pointTool.tooltip"));
		button.addActionListener(new ToolSelectionListener(POINT_TOOL));
      
		// The first selectable tool created while no tool is chosen becomes the default;
		// createTools builds correct, incorrect, point, path, label and eraser in that order, so
		// the earliest bit present wins.
		if (m_selectedTool < 0) {
			button.setSelected(true);
			setSelectedTool(POINT_TOOL);
		} // if
      		
		// Enable the button only while there is an image
		m_previewDocument.addImageEditorDocumentListener(new ImageEditorDocumentListener() {
			/**
			 * Allows for documents to state that they changed. In response to 
			 * changes, the component may request a repaint.
			 * 
			 * @param event the event
			 */
			public void documentChanged(ImageEditorDocumentChangeEvent event) {
				 button.setEnabled((((ImageEditorDocument)event.getSource()).getSourceImage() != null ? true : false)); 
			} // documentChanged(ImageEditorDocumentChangeEvent)
		});

		// We are done here...
		return button;
	} // createPointTool()

	/**
	 * Creates a path drawing tool
	 * 
	 * @return the path drawing tool
	 */
	protected JToggleButton createPathTool() {
		// Create an icon
		ImageIcon pathIcon = ResourceManager.getImageIcon("PathTool");
      
		// Build the button
		final JToggleButton button = new JToggleButton(pathIcon);
		button.setToolTipText(ResourceManager.getString("ImageEditor.tools.pathTool.tooltip"));
		button.addActionListener(new ToolSelectionListener(PATH_TOOL));
      
		if (m_selectedTool < 0) {
			button.setSelected(true);
			setSelectedTool(PATH_TOOL);
		} // if
      		
		// Enable the button only while there is an image
		m_previewDocument.addImageEditorDocumentListener(new ImageEditorDocumentListener() {
			/**
			 * Allows for documents to state that they changed. In response to 
			 * changes, the component may request a repaint.
			 * 
			 * @param event the event
			 */
			public void documentChanged(ImageEditorDocumentChangeEvent event) {
				 button.setEnabled((((ImageEditorDocument)event.getSource()).getSourceImage() != null ? true : false)); 
			} // documentChanged(ImageEditorDocumentChangeEvent)
		});

		// We are done here...
		return button;
	} // createPathTool()

	/**
	 * Creates a label drawing tool
	 * 
	 * @return the label drawing tool
	 */
	protected JToggleButton createLabelTool() {
	    // Create an icon
	    ImageIcon labelIcon = ResourceManager.getImageIcon("LabelTool");
      
		// Build the button
		final JToggleButton button = new JToggleButton(labelIcon);
		button.setToolTipText(ResourceManager.getString("ImageEditor.tools.labelTool.tooltip"));
		button.addActionListener(new ToolSelectionListener(LABEL_TOOL));
      
		if (m_selectedTool < 0) {
			button.setSelected(true);
			setSelectedTool(LABEL_TOOL);
		} // if
      		
		// Enable the button only while there is an image
		m_previewDocument.addImageEditorDocumentListener(new ImageEditorDocumentListener() {
			/**
			 * Allows for documents to state that they changed. In response to 
			 * changes, the component may request a repaint.
			 * 
			 * @param event the event
			 */
			public void documentChanged(ImageEditorDocumentChangeEvent event) {
				 button.setEnabled((((ImageEditorDocument)event.getSource()).getSourceImage() != null ? true : false)); 
			} // documentChanged(ImageEditorDocumentChangeEvent)
		});

		// We are done here...
		return button;
	} // createLabelTool()

	/**
	 * Creates a eraser drawing tool
	 * 
	 * @return the eraser drawing tool
	 */
	protected JToggleButton createEraserTool() {
	    // Create an icon
	    ImageIcon eraserIcon = ResourceManager.getImageIcon("EraserTool");
      
		// Build the button
		final JToggleButton button = new JToggleButton(eraserIcon);
		button.setToolTipText(ResourceManager.getString("ImageEditor.tools.eraseTool.tooltip"));
		button.addActionListener(new ToolSelectionListener(ERASER_TOOL));
      
		if (m_selectedTool < 0) {
			button.setSelected(true);
			setSelectedTool(ERASER_TOOL);
		} // if
      		
		// Enable the button only while there is an image
		m_previewDocument.addImageEditorDocumentListener(new ImageEditorDocumentListener() {
			/**
			 * Allows for documents to state that they changed. In response to 
			 * changes, the component may request a repaint.
			 * 
			 * @param event the event
			 */
			public void documentChanged(ImageEditorDocumentChangeEvent event) {
				 button.setEnabled((((ImageEditorDocument)event.getSource()).getSourceImage() != null ? true : false)); 
			} // documentChanged(ImageEditorDocumentChangeEvent)
		});

		// We are done here...
		return button;
	} // createEraserTool()

	/**
	 * Creates the image magnifying tool - can be scaled x2 or x1 
	 * 
	 * @return a magnify tool
	 */
	protected JToggleButton createMagnifyTool() {
	    // Create an icon
	    ImageIcon magnifyIcon = ResourceManager.getImageIcon("MagnifyTool");
      
		// Build the button
		final JToggleButton button = new JToggleButton(magnifyIcon);
		button.setToolTipText(ResourceManager.getString("ImageEditor.tools.magnifyTool.tooltip"));
		button.addActionListener(new MagnifyListener());

		// Enable the button only while there is an image
		m_previewDocument.addImageEditorDocumentListener(new ImageEditorDocumentListener() {
			/**
			 * Allows for documents to state that they changed. In response to 
			 * changes, the component may request a repaint.
			 * 
			 * @param event the event
			 */
			public void documentChanged(ImageEditorDocumentChangeEvent event) {
				 button.setEnabled((((ImageEditorDocument)event.getSource()).getSourceImage() != null ? true : false)); 
			} // documentChanged(ImageEditorDocumentChangeEvent)
		});

		// We are done here...
		return button;
	} // createMagnifyTool()

	/**
	 * Creates the image position tool. 
	 * 
	 * @return an image position tool
	 */
	protected JToggleButton createImagePositionTool() {
	    // Create an icon
	    ImageIcon topIcon = ResourceManager.getImageIcon("ImageTopPositionTool");
	    ImageIcon bottomIcon = ResourceManager.getImageIcon("ImageBottomPositionTool");
      
		// Build the button; selected means the top position (2)
		final JToggleButton button = new JToggleButton(bottomIcon);
		button.setSelectedIcon(topIcon);
		// Position 2 means top and shows the selected icon; ImagePositionListener maps unselected
		// to 8.
		button.setSelected(m_previewDocument.getImagePosition() == 2);
		button.setToolTipText(ResourceManager.getString("ImageEditor.tools.imagePositionTool.tooltip"));
		button.addActionListener(new ImagePositionListener());

		// Listen for position changes
		addImageEditorDocumentListener(new ImageEditorDocumentListener() {
			/**
			 * Allows for documents to state that they changed. In response to 
			 * changes, the component may request a repaint.
			 * 
			 * @param event the event
			 */
			public void documentChanged(ImageEditorDocumentChangeEvent event) {
				if (event.hasImagePositionChanged()) {
					boolean bTop = m_previewDocument.getImagePosition() == 2;
					if (bTop != button.isSelected()) {
						button.setSelected(bTop);
					} // if
				} // if
				
				if (event.hasImageChanged()) {
					// Disable the remove button if the image is null
					refreshPickState();
				} // if
			} // documentChanged(ImageEditorDocumentChangeEvent)
		});

		// Enable the button only while there is an image
		m_previewDocument.addImageEditorDocumentListener(new ImageEditorDocumentListener() {
			/**
			 * Allows for documents to state that they changed. In response to 
			 * changes, the component may request a repaint.
			 * 
			 * @param event the event
			 */
			public void documentChanged(ImageEditorDocumentChangeEvent event) {
				 button.setEnabled((((ImageEditorDocument)event.getSource()).getSourceImage() != null ? true : false)); 
			} // documentChanged(ImageEditorDocumentChangeEvent)
		});

		// We are done here...
		return button;
	} // createImagePositionTool()

	/**
	 * Creates the image filter type tool. 
	 * 
	 * @return a filter type tool
	 */
	protected JToggleButton createFilterTypeTool() {
	    // Create an icon
	    ImageIcon scaleIcon = ResourceManager.getImageIcon("ImageScaleTool");
	    ImageIcon scaleCropIcon = ResourceManager.getImageIcon("ImageScaleCropTool");
      
		// Build the button; selected means filter type 1 (scale)
		final JToggleButton button = new JToggleButton(scaleCropIcon);
		button.setSelectedIcon(scaleIcon);
		// Filter type 1 is the selected state; ImageFilterTypeListener maps unselected to 2.
		button.setSelected(m_previewDocument.getImageFilterType() == 1);
		button.setToolTipText(ResourceManager.getString("ImageEditor.tools.filterTypeTool.tooltip"));
		button.addActionListener(new ImageFilterTypeListener());

		// Listen for filter type changes
		addImageEditorDocumentListener(new ImageEditorDocumentListener() {
			/**
			 * Allows for documents to state that they changed. In response to 
			 * changes, the component may request a repaint.
			 * 
			 * @param event the event
			 */
			public void documentChanged(ImageEditorDocumentChangeEvent event) {
				if (event.hasImageFilterTypeChanged()) {
					boolean bScale = m_previewDocument.getImageFilterType() == 1;
					if (bScale != button.isSelected()) {
						button.setSelected(bScale);
					} // if
				} // if
				
				if (event.hasImageChanged()) {
					// Disable the remove button if the image is null
					refreshPickState();
				} // if
			} // documentChanged(ImageEditorDocumentChangeEvent)
		});

		// Enable the button only while there is an image
		m_previewDocument.addImageEditorDocumentListener(new ImageEditorDocumentListener() {
			/**
			 * Allows for documents to state that they changed. In response to 
			 * changes, the component may request a repaint.
			 * 
			 * @param event the event
			 */
			public void documentChanged(ImageEditorDocumentChangeEvent event) {
				 button.setEnabled((((ImageEditorDocument)event.getSource()).getSourceImage() != null ? true : false)); 
			} // documentChanged(ImageEditorDocumentChangeEvent)
		});

		// We are done here...
		return button;
	} // createFilterTypeTool()

	/**
	 * Creates the image trash tool -- clears all annotations
	 *  
	 * @return the trash all tool
	 */
	protected JButton createTrashTool() {
	    // Create an icon
	    ImageIcon trashIcon = ResourceManager.getImageIcon("ClearAnnotationsTool");

		// Build the button
		final JButton button = new JButton(trashIcon);
		button.setToolTipText(ResourceManager.getString("ImageEditor.tools.clearAnnotationsTool.tooltip"));
		button.addActionListener(new TrashAllListener());

		// Enable the button only while there is an image
		m_previewDocument.addImageEditorDocumentListener(new ImageEditorDocumentListener() {
			/**
			 * Allows for documents to state that they changed. In response to 
			 * changes, the component may request a repaint.
			 * 
			 * @param event the event
			 */
			public void documentChanged(ImageEditorDocumentChangeEvent event) {
				 button.setEnabled((((ImageEditorDocument)event.getSource()).getSourceImage() != null ? true : false)); 
			} // documentChanged(ImageEditorDocumentChangeEvent)
		});
		
		// We are done here...
		return button;
	} // createTrashTool()

	/**
	 * Creates a correct points drawing tool
	 * 
	 * @return the correct points drawing tool
	 */
	protected JToggleButton createHotSpotCorrectTool() {
	    // Create an icon
	    ImageIcon correctPointsIcon = ResourceManager.getImageIcon("CorrectPointsTool");
      
		// Build the button
		final JToggleButton button = new JToggleButton(correctPointsIcon);
		button.setToolTipText(ResourceManager.getString("ImageEditor.tools.correctPointTool.tooltip"));
		button.addActionListener(new ToolSelectionListener(CORRECT_HOT_SPOT_TOOL));
		
		if (m_selectedTool < 0) {
			button.setSelected(true);
			setSelectedTool(CORRECT_HOT_SPOT_TOOL);
		} // if
      		
		// Enable the button only while there is an image
		m_previewDocument.addImageEditorDocumentListener(new ImageEditorDocumentListener() {
			/**
			 * Allows for documents to state that they changed. In response to 
			 * changes, the component may request a repaint.
			 * 
			 * @param event the event
			 */
			public void documentChanged(ImageEditorDocumentChangeEvent event) {
				 button.setEnabled((((ImageEditorDocument)event.getSource()).getSourceImage() != null ? true : false)); 
			} // documentChanged(ImageEditorDocumentChangeEvent)
		});

		// We are done here...
		return button;
	} // createHotSpotCorrectTool()

	/**
	 * Creates an incorrect points drawing tool
	 * 
	 * @return the incorrect points drawing tool
	 */
	protected JToggleButton createHotSpotIncorrectTool() {
	    // Create an icon
	    ImageIcon incorrectPointsIcon = ResourceManager.getImageIcon("IncorrectPointsTool");
      
		// Build the button
		final JToggleButton button = new JToggleButton(incorrectPointsIcon);
		button.setToolTipText(ResourceManager.getString("ImageEditor.tools.incorrectPointTool.tooltip"));
		button.addActionListener(new ToolSelectionListener(INCORRECT_HOT_SPOT_TOOL));

		if (m_selectedTool < 0) {
			button.setSelected(true);
			setSelectedTool(INCORRECT_HOT_SPOT_TOOL);
		} // if

		// Enable the button only while there is an image
		m_previewDocument.addImageEditorDocumentListener(new ImageEditorDocumentListener() {
			/**
			 * Allows for documents to state that they changed. In response to 
			 * changes, the component may request a repaint.
			 * 
			 * @param event the event
			 */
			public void documentChanged(ImageEditorDocumentChangeEvent event) {
				 button.setEnabled((((ImageEditorDocument)event.getSource()).getSourceImage() != null ? true : false)); 
			} // documentChanged(ImageEditorDocumentChangeEvent)
		});

		// We are done here...
		return button;
	} // createHotSpotIncorrectTool()

	/**
	 * Creates a panel containing the path editor label and the path editor.
	 * 
	 * @return the panel with the path editor components
	 */
	protected JComponent createPathEditorTool() {
		// Create the border layout
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBackground(null);

		// Create the label
		JLabel label = ResourceManager.createLabel("ImageEditor.pathEditor");
		
		// Add the path editor
		PathEditor pathEditor = getPathEditor();

		// Assign the label to the path editor
		label.setLabelFor(pathEditor);
		
		// Add to the panel in the correct location
		panel.add(label, BorderLayout.NORTH);
		panel.add(pathEditor, BorderLayout.CENTER);

		// We are done here...
		return panel;
	} // createPathEditorTool()

	/**
	 * Creates the answer type tool.
	 * 
	 * @return the answer type tool
	 */
	protected JComponent createAnswerTypeTool() {
		// Add the check box
		m_answerType = new NotUndoableJCheckBox(ResourceManager.getString("ImageEditor.tools.allowMultipleResponseTool.text"));
		m_answerType.setHorizontalTextPosition(SwingConstants.LEFT);
		m_answerType.setSelected(m_previewDocument.isMultiCorrectResponse());
		m_answerType.addActionListener(new CorrectResponseCardinalityListener());
		
		// Let listen to changes to the response cardinality
		addImageEditorDocumentListener(new ImageEditorDocumentListener() {
			/**
			 * Allows for documents to state that they changed. In response to 
			 * changes, the component may request a repaint.
			 * 
			 * @param event the event
			 */
			public void documentChanged(ImageEditorDocumentChangeEvent event) {
				if (event.hasCorrectResponseCardinalityChanged()) {
					boolean bValue = m_previewDocument.isMultiCorrectResponse();
					if (bValue != m_answerType.isSelected()) {
						m_answerType.setSelected(bValue);
					} // if
				} // if
			} // documentChanged(ImageEditorDocumentChangeEvent)
		});

		// Enable the check box only while there is an image
		m_previewDocument.addImageEditorDocumentListener(new ImageEditorDocumentListener() {
			/**
			 * Allows for documents to state that they changed. In response to 
			 * changes, the component may request a repaint.
			 * 
			 * @param event the event
			 */
			public void documentChanged(ImageEditorDocumentChangeEvent event) {
				 m_answerType.setEnabled((((ImageEditorDocument)event.getSource()).getSourceImage() != null ? true : false)); 
			} // documentChanged(ImageEditorDocumentChangeEvent)
		});

		// We are done here...
		return m_answerType;
	} // createAnswerTypeTool()

	/**
	 * Shows the wait cursor and blocks mouse and key input on the window.
	 * Calls nest; each call must be matched by a call to endWait().
	 */
	void beginWait() {
		synchronized (m_waitingViewsLock) {
			// The counter nests waits: only the 0 to 1 transition locks the window, and only the 1
			// to 0 transition in endWait releases it, so every beginWait must be paired with
			// exactly one endWait or the window stays locked.
			m_waitingViews = new Integer(m_waitingViews.intValue() + 1);
			if (m_waitingViews.intValue() == 1) {
				// You're the first to wait, lock the screen
				m_cursorComponent = getWindow();
				if (m_cursorComponent != null) {
					try {
						// Grab the window listeners once
						m_windowListeners = m_cursorComponent.getWindowListeners();
						// Remove all window listeners
						for (WindowListener windowListener : m_windowListeners) {
							m_cursorComponent.removeWindowListener(windowListener);
						} // for
    
    					// Grab focused component once
    					m_focusedComponent = FocusManager.getCurrentManager().getFocusOwner();
						
						// Windows that are not RootPaneContainer throw ClassCastException here;
						// the catch then only sets the wait cursor, and in that case the listeners
						// removed above are already gone.
						RootPaneContainer rootPane = (RootPaneContainer)m_cursorComponent;
						Component glassPane = rootPane.getGlassPane();

						// Add an empty mouse listener
						glassPane.addMouseListener(m_cursorMouseListener);
						
						// Add an empty key listener
						glassPane.addKeyListener(m_cursorKeyListener);
						
						// Set the cursor
					   m_cursorComponent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						glassPane.setVisible(true);
						// Making the glass pane visible with the blocking listeners routes clicks
						// and key presses to it, where they are consumed with a beep.
						glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					} catch (ClassCastException e) {
						m_cursorComponent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					} // try/catch
				} // if
			} // if
		} // synchronized
	} // beginWait()

	/**
	 * Restores the window after a wait has completed.  Must be called as many
	 * times as beginWait() was called.
	 */
	void endWait() {
		synchronized (m_waitingViewsLock) {
			m_waitingViews = new Integer(m_waitingViews.intValue() - 1);
			// Nothing is restored when no window was found at the first beginWait, matching the
			// no-op there.
			if ((m_waitingViews.intValue() == 0) && (m_cursorComponent != null)) {
				try {
					// You're the last to wait, let the screen go
	
					// Reinstate all the window listeners
					for (WindowListener windowListener : m_windowListeners) {
						m_cursorComponent.addWindowListener(windowListener);
					} // for
					
					// If this cast fails the catch only resets the cursor, and the window
					// listeners re-added above stay restored.
					RootPaneContainer rootPane = (RootPaneContainer)m_cursorComponent;
					Component glassPane = rootPane.getGlassPane();

					// Removed the empty mouse listener
					glassPane.removeMouseListener(m_cursorMouseListener);					
					
					// Removed the empty key listener
					glassPane.removeKeyListener(m_cursorKeyListener);
					
					// Restore the cursor
					m_cursorComponent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					glassPane.setVisible(false);
					glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					
					// Reset the focused component
					if (m_focusedComponent != null) {    					
					   // Focus goes back to the component that owned it when the wait began, or to
					   // the window if there was none.
					   m_focusedComponent.requestFocus();
					} else {
					   m_cursorComponent.requestFocus();
					} // else
				} catch (ClassCastException e) {
					m_cursorComponent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				} // try/catch
			} // if
		} // synchronized
	} // endWait()
	

	/**
	 * Retrieves the user information display interface.
	 * 
	 * @return the user information display interface, may be <code>null</code>
	 */
	UserInformationDisplayInterface getUserInformationDisplayInterface() {
		// We are done here...
		return m_uidisplay;
	} // getUserInformationDisplayInterface()

	/**
	 * Enables the remove button only while there is an image. 
	 */
	protected void refreshPickState() {
		if (getImage() != null) {
			m_removeButton.setEnabled(true);
		} else {
			m_removeButton.setEnabled(false);
		} // if
	} // refreshPickState()

	/**
	 * Creates and displays a popup menu at the location of the mouse.
	 * 
	 * @param event the mouse event that triggered the popup
	 */
	protected void popupTriggered(MouseEvent event) {
		// Create the popup
		OnScreenPopupMenu popup = new OnScreenPopupMenu("Image");
		
		// Create the cut action
		JMenuItem item = popup.add(m_cutAction);
		item.setToolTipText(null);
		item.setMnemonic(0);

		// Create the copy action
		item = popup.add(m_copyAction);
		item.setToolTipText(null);
		item.setMnemonic(0);
		
		// Create the paste action
		item = popup.add(m_pasteAction);
		item.setToolTipText(null);
		item.setMnemonic(0);
		
		// Create the delete action
		item = popup.add(m_deleteAction);
		item.setToolTipText(null);
		item.setMnemonic(0);

		// Add the separator
		popup.addSeparator();
		
		// Create the launch action
		item = popup.add(m_launchAction);
		item.setToolTipText(null);
		item.setMnemonic(0);
		
		// Set the popup
		popup.show(event.getComponent(), event.getX(), event.getY());
	} // popupTriggered(MouseEvent)

  /**
   * Supports lookup for tools.
   * 
   * @param sName the name of the tool to find
   * @return the tool
   */
	public Action getAction(String sName) {
		// Cut action
		if (sName.equals("CUT")) {
			return m_cutAction;

		// Copy action
		} else if (sName.equals("COPY")) {
			return m_copyAction;

		// Paste action
		} else if (sName.equals("PASTE")) {
			return m_pasteAction;

		// Delete action
		} else if (sName.equals("DELETE")) {
			return m_deleteAction;

		// Launch action
		} else if (sName.equals("LAUNCH")) {
			return m_launchAction;
		} // if

		// We are done here...
		return null;
	} // getAction(String)
	
	/**
	 * Manages drag and drop for the current component
	 * 
	 * @param component the component to enable drag, drop and popups on
	 */
	protected void setupImageActions(JComponent component) {
      dsListener = new DSListener();
      dtListener = new DTListener();

      // Each call replaces this editor's drop target and the shared listeners, so the last
      // component passed decides them.
      setDropTarget(new DropTarget(component, DRAG_ACTION, dtListener));
      DragSource ds = DragSource.getDefaultDragSource();
      DGListener dgListener = new DGListener();
      ds.createDefaultDragGestureRecognizer(component, DRAG_ACTION, dgListener);
      m_DragSources.add(ds);
      
      component.addMouseListener(m_popupMenuListener);
	} // setupImageActions(JComponent)
	  
  //
  // Event listener interceptors
  //
	
	/**
	 * Adds the listener to listen for changes to the document.
	 * 
	 * @param listener the listener to add
	 */
	public void addImageEditorDocumentListener(ImageEditorDocumentListener listener) {
		m_previewDocument.addImageEditorDocumentListener(listener);
	} // addImageEditorDocumentListener(ImageEditorDocumentListener)
	
	/**
	 * Removes the listener.
	 * 
	 * @param listener the listener to remove
	 */
	public void removeImageEditorDocumentListener(ImageEditorDocumentListener listener) {
		m_previewDocument.removeImageEditorDocumentListener(listener);
	} // removeImageEditorDocumentListener(ImageEditorDocumentListener)
	
	/**
	 * Adds the listener to listen for changes to the object.
	 * 
	 * @param listener the listener to add
	 */
	public void addImageEditorChangeListener(ImageEditorChangeListener listener) {
		m_listenerList.add(ImageEditorChangeListener.class, listener);
	} // addImageEditorChangeListener(ImageEditorChangeListener)
	
	/**
	 * Removes the listener.
	 * 
	 * @param listener the listener to remove
	 */
	public void removeImageEditorChangeListener(ImageEditorChangeListener listener) {
		m_listenerList.remove(ImageEditorChangeListener.class, listener);
	} // removeImageEditorChangeListener(ImageEditorChangeListener)

	/**
	 * Notifies listeners of a change in zoom.
	 *  
	 * @param source event source
	 * @param clickPosition the new zoom factor
	 */
	protected void fireZoomChanged(Object source, float clickPosition) {
		// Guaranteed to return a non-null array
		Object[] listeners = m_listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		ImageEditorChangeEvent evt = null;
		// EventListenerList stores class and listener pairs, so the loop steps by 2 from the end;
		// the event is built lazily and shared by all listeners.
		for (int i = listeners.length-2; i >= 0; i-=2) {
			if (listeners[i] == ImageEditorChangeListener.class) {
				if (evt == null) {
					evt = new ImageEditorChangeEvent(source);
					evt.setZoomFactor(clickPosition);
				}
				((ImageEditorChangeListener)listeners[i+1]).zoomChanged(evt);
			} // if
		} // for
	} // fireZoomChanged(Object, float)

	/**
	 * Sets the main tool and updates corresponding listeners.
	 *  
	 * @param source event source
	 * @param selectedTool tool item selected
	 */
	protected void fireToolChanged(Object source, int selectedTool) {
		// Guaranteed to return a non-null array
		Object[] listeners = m_listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		ImageEditorChangeEvent evt = null;
		for (int i = listeners.length-2; i >= 0; i-=2) {
			if (listeners[i] == ImageEditorChangeListener.class) {
				if (evt == null) {
					evt = new ImageEditorChangeEvent(source);
					evt.setTool(selectedTool);
				}
				((ImageEditorChangeListener)listeners[i+1]).toolChanged(evt);
			} // if
		} // for
	} // fireToolChanged(Object, int)

   //
   // UndoableComponent API
   //

	/**
	 * Adds a listener to receive undo/redo information.
	 * 
	 * @param listener the listener to add
	 */
	public void addUndoableEditListener(UndoableEditListener listener) {
		m_previewDocument.addUndoableEditListener(listener);
	} // addUndoableEditListener(UndoableEditListener)
	
	/**
	 * Removes a listener so it receives no future events.
	 * 
	 * @param listener the listener to remove
	 */
	public void removeUndoableEditListener(UndoableEditListener listener) {
		m_previewDocument.removeUndoableEditListener(listener);
	} // removeUndoableEditListener(UndoableEditListener)
	
	//
	// Static helpers
	//

	/**
	 * Finds the first Frame or Dialog in the hierarchy.
	 * 
	 * @param c the component to start searching from
	 * @return the first Frame or Dialog component found in the
	 * hierarchy upward from the given component, or <code>null</code>
	 */
	static Component getComponentWindow(Component c) throws HeadlessException {
		// Improper use...
		if (c == null) {
			return null;

		// Found it...
		} else if((c instanceof Dialog) || (c instanceof Frame)) {
			return c;
		} // if
		
		// We are done here...
		return getComponentWindow(c.getParent());
	} // getComponentWindow(Component)
	
	/**
	 * Returns the topmost component in the hierarchy.
	 * 
	 * @return the top hierarchical component
	 */
	Component getTopComponent() {
		// The component to search on up
		Component result = this;
		
		// Search on up
		while (result.getParent() != null) {
			result = result.getParent();
		} // while
		
		// We are done here...
		return result;
	} // getTopComponent()
	
	/**
	 * Returns the window for this component.
	 * 
	 * @return the window that contains this instance for the base
	 */
	Window getWindow() {
		// The component to search on up
		Component result = this;

		// Search on up
		while (!(result instanceof Window)) {
			result = result.getParent();
			if (result == null) {
				return null;
			} // if
		} // while
		
		// We are done here...
		return (Window)result;
	} // getWindow()
	
	/**
	 * Returns the frame for this component.
	 * 
	 * @return the frame that contains this instance for the base
	 */
	Frame getFrame() {
		// The component to search on up
		Component result = this;

		// Search on up
		while (!(result instanceof Frame)) {
			result = result.getParent();
			if (result == null) {
				return null;
			} // if
		} // while
		
		// We are done here...
		return (Frame)result;
	} // getFrame()


//
// Private and internal helper classes
//
	
	/**
	 * Shows a dotted border while the editor has the focus.
	 */
	protected void updateFocus() {
		if (hasFocus()) {
			setBorder(new DottedBorder(UIManager.getColor("Tree.selectionBorderColor")));
		} else {
			// A 1-pixel empty border keeps the size equal to the dotted focus border, so focus
			// changes do not shift the layout.
			setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		} // if
	} // updateFocus()
	
	//  Provides typed action to allow for easier extension
	///////////////////////////////////////////////////////////////////////////
	//  BaseActions
	
	/** 
	 * Base action for all actions used here.  It sets the name and icon and
	 * stores the tooltip under the key "Tooltip".
	 */
	abstract protected class BaseAction extends AbstractAction {
		private static final long serialVersionUID = -1744499288661296043L;
		
		/** Contains the tooltip for the action */
		public static final String TOOLTIP = "Tooltip";
	    
	   /**
	    * Sets tool action items.
	    * 
	    * @param text the tool label
	    * @param tooltip the tool tooltip
	    * @param icon the tool icon
	    */
		public BaseAction(String text, String tooltip, Icon icon) {
			super(text,icon);
			putValue(TOOLTIP,tooltip);
		} // BaseAction(String, String, Icon)
		
		/**
		 * Retrieves the tooltip text.
		 * 
		 * @return the tooltip text
		 */
		public String getTooltip() {
		  return (String)getValue(TOOLTIP);
		} // getTooltip()
   } // BaseAction

   /** The cut action */
   protected class CutAction extends BaseAction {
		private static final long serialVersionUID = 1L;
   	  	
		protected CutAction() {
  		   super(ResourceManager.getString("ImageEditor.tools.cutTool.text")
  		   	  ,ResourceManager.getString("ImageEditor.tools.cutTool.tooltip")
  		   	  ,ResourceManager.getImageIcon("CutTool"));
         
  		m_previewDocument.addImageEditorDocumentListener(new ImageEditorDocumentListener() {
  	  	  /**
  	  	   * Allows for documents to state that they changed. In response to 
  	  	   * changes, the component may request a repaint.
  	  	   * 
  	  	   * @param event the event
  	  	   */
  			public void documentChanged(
  				ImageEditorDocumentChangeEvent event
  			) {
  				setEnabled((((ImageEditorDocument)event.getSource()).getSourceImage() != null ? true : false));
  			} // documentChanged(ImageEditorDocumentChangeEvent)
  	  	});
		} // CutAction()
		
	   /** 
	    * Leverages the standard TransferHandler API.
	    * 
	    * @param evt the action event
	    */
		public void actionPerformed(ActionEvent evt) {
			Clipboard clipBoard = Toolkit.getDefaultToolkit().getSystemClipboard();
		   getTransferHandler().exportToClipboard(ImageEditor.this, clipBoard, TransferHandler.MOVE);
		} // actionPerformed(ActionEvent)
	} // CutAction

   /** The copy action */
   protected class CopyAction extends BaseAction {
		private static final long serialVersionUID = 1L;
   	  	
		protected CopyAction() {
  		   super(ResourceManager.getString("ImageEditor.tools.copyTool.text")
  		   	  ,ResourceManager.getString("ImageEditor.tools.copyTool.tooltip")
  		   	  ,ResourceManager.getImageIcon("CopyTool"));
  		   
  			m_previewDocument.addImageEditorDocumentListener(new ImageEditorDocumentListener() {
  	  	  /**
  	  	   * Allows for documents to state that they changed. In response to 
  	  	   * changes, the component may request a repaint.
  	  	   * 
  	  	   * @param event the event
  	  	   */
  			public void documentChanged(
  				ImageEditorDocumentChangeEvent event
  			) {
  				setEnabled((((ImageEditorDocument)event.getSource()).getSourceImage() != null ? true : false));
  			} // documentChanged(ImageEditorDocumentChangeEvent)
  	  	});
		} // CopyAction()
		
	   /** 
	    * Leverages the standard TransferHandler API.
	    * 
	    * @param evt the action event
	    */
		public void actionPerformed(ActionEvent evt) {
			Clipboard clipBoard = Toolkit.getDefaultToolkit().getSystemClipboard();
		   getTransferHandler().exportToClipboard(ImageEditor.this, clipBoard, TransferHandler.COPY);
		} // actionPerformed(ActionEvent)
	} // CopyAction

   /** The paste action */
   protected class PasteAction extends BaseAction {
		private static final long serialVersionUID = 1L;

		/** Clipboard listener */
		private ClipboardListener m_clipListener = null;
	   	  	
	   /**
	    * Creates the paste action and keeps its state in line with the
	    * clipboard contents.
	    */
		protected PasteAction() {
  		   super(ResourceManager.getString("ImageEditor.tools.pasteTool.text")
  		   	  ,ResourceManager.getString("ImageEditor.tools.pasteTool.tooltip")
  		   	  ,ResourceManager.getImageIcon("PasteTool"));
  		   setEnabled(true);
   		   
  		   // Let us create the listener
  		   m_clipListener = new ClipboardListener() {
  			   /**
  			    * Allows for listeners to be notified of any clipboard 
  			    * modifications.
  			    * 
  			    * @param event the event
  			    */
  			   public void clipboardModified(ClipboardEvent event) {
					// Clipboard notices may come from another thread, so the enabled state is
					// updated on the event thread.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							boolean enable = ImageTransferable.isImageOnClipboard();
							m_pasteAction.setEnabled(enable);
						} // run()
					});
  			   } // clipboardModified(ClipboardEvent)
  		   };
  		   
  		   // Add the listener to the clipboard
  		   ClipboardReader.getInstance().addClipboardListener(m_clipListener);
		} // PasteAction()
		
	   /** 
	    * Leverages the standard TransferHandler API.
	    * 
	    * @param evt the action event
	    */
		public void actionPerformed(ActionEvent evt) {
			// With no image on the clipboard the paste only beeps.
			if (ImageTransferable.isImageOnClipboard()) {
				Clipboard clipBoard = Toolkit.getDefaultToolkit().getSystemClipboard();
				Transferable contents = clipBoard.getContents(null);
				getTransferHandler().importData(ImageEditor.this, contents);
			} else {
				// Provide audio feedback
				Toolkit.getDefaultToolkit().beep();
			} // if
		} // actionPerformed(ActionEvent)
	} // PasteAction

   /** The delete action */
   protected class DeleteAction extends BaseAction {
		private static final long serialVersionUID = 1L;
   	  	
		protected DeleteAction() {
  		   super(ResourceManager.getString("ImageEditor.tools.deleteTool.text")
  		   	  ,ResourceManager.getString("ImageEditor.tools.deleteTool.tooltip")
  		   	  ,ResourceManager.getImageIcon("DeleteTool"));

  		   m_previewDocument.addImageEditorDocumentListener(new ImageEditorDocumentListener() {
  	  	  /**
  	  	   * Allows for documents to state that they changed. In response to 
  	  	   * changes, the component may request a repaint.
  	  	   * 
  	  	   * @param event the event
  	  	   */
  			public void documentChanged(
  				ImageEditorDocumentChangeEvent event
  			) {
  				setEnabled((((ImageEditorDocument)event.getSource()).getSourceImage() != null ? true : false));
  			} // documentChanged(ImageEditorDocumentChangeEvent)
  	  	});
		} // DeleteAction()
		
	   /** 
	    * Deletes the image and updates.
	    * 
	    * @param evt the action event
	    */
		public void actionPerformed(ActionEvent evt) {
			// Remove the image
			removeImage();
			
			// Refresh the image buttons
			refreshPickState();
			
			// Request focus one more time
			requestFocus();
		} // actionPerformed(ActionEvent)
	} // DeleteAction

   /** The launch action */
   protected class LaunchAction extends BaseAction {
		private static final long serialVersionUID = 1L;
   	  	
		protected LaunchAction() {
  		   super(ResourceManager.getString("ImageEditor.tools.launchTool.text")
  		   	  ,ResourceManager.getString("ImageEditor.tools.launchTool.tooltip")
  		   	  ,ResourceManager.getImageIcon("LaunchTool"));
  		   
  			m_previewDocument.addImageEditorDocumentListener(new ImageEditorDocumentListener() {
  	  	  /**
  	  	   * Allows for documents to state that they changed. In response to 
  	  	   * changes, the component may request a repaint.
  	  	   * 
  	  	   * @param event the event
  	  	   */
  			public void documentChanged(
  				ImageEditorDocumentChangeEvent event
  			) {
  				setEnabled((((ImageEditorDocument)event.getSource()).getSourceImage() != null ? true : false));
  			} // documentChanged(ImageEditorDocumentChangeEvent)
  	  	});
		} // LaunchAction()
		
	   /** 
	    * Writes the image to a temporary bitmap and opens it in Paint.
	    * 
	    * @param evt the action event
	    */
		public void actionPerformed(ActionEvent evt) {
			// Nothing was done
			boolean bOk = false;

			try {
				// Beginning a wait on this potentially confusing operation
				beginWait();
							
				// Create a temporary file
				File tmpFile = FileUtilsGen.createTmpFile("LCC", ".bmp");
				String sPath = tmpFile.getAbsolutePath();
		
				// Write the image to the temporary file
				if (!ImageReaderWriter.write(getImage(), "image/bmp", tmpFile)) {
					// Could not write the image
					throw new IOException("Unable to write image file " + sPath);
				} // if
		         
				// Delete file on exit.
				tmpFile.deleteOnExit();
				
				// Launch operation
				Object process = null;
				
				// Set up several candidate commands for launching
				//  Defaults to having mspaint on the PATH
				String[] mspaintCommand = {
				      "mspaint.exe", 
				      sPath
				}; // mspaintCommand
				String[] mspaintCommand01 = {
					   "c:\\Program Files\\Accessories\\mspaint.exe", 
					   sPath
				}; // mspaintCommand01
				String[] mspaintCommand02 = {
					   "c:\\Windows\\System\\mspaint.exe", 
					   sPath
				}; // mspaintCommand02
				String[] mspaintCommand03 = {
					   "c:\\Windows\\System32\\mspaint.exe", 
					   sPath
				}; // mspaintCommand03
				String[] mspaintCommand04 = {
					   "c:\\Windows\\mspaint.exe", 
					   sPath
				}; // mspaintCommand04

				// Create an array of all possibile commands
				String[][] mspaintCommands = {
					mspaintCommand,
					mspaintCommand01,
					mspaintCommand02,
					mspaintCommand03,
					mspaintCommand04
				}; // mspaintCommands
				
				// Keep looping until Runtime.exec works or we exhaust
				// all possibilities
				for (final String[] aMspaintCommand : mspaintCommands) {
					try {
						// Commands are tried in order; the first exec that does not throw counts
						// as success, even if the program later fails.
						process = Runtime.getRuntime().exec(aMspaintCommand);
						bOk = true;
						break;
					} catch (Exception exc) {
						// Launched?
						process = null;
						continue;
					} // try/catch
				} // for
			} catch (Exception exc) {
				// Reported below as a launch failure
			} finally {
				// User feedback
				if (!bOk) {
					if (m_uidisplay != null) {
						Object[] aObject = new Object[] {};
	
						m_uidisplay.displaySevere(new ErrorInformation(
							getFrame()
					    ,	1
						,	ResourceManager.getString("ImageEditor.errors.imageEditorLaunchError", aObject)
						,  null
						));
					} // if
				} // if

				// We are done here...
				endWait();
			} // try/catch

			// Request focus one more time
			requestFocus();
		} // actionPerformed(ActionEvent)
	} // LaunchAction

	/**
	 * Implementation of the popup action.
	 */
	class PopupAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		/**
		 * Prepares and displays the On Screen Popup Menu (OSPM) 
		 * 
		 * @param event the popup action event
		 */
		public void actionPerformed(ActionEvent event) {
		   // Obtain binding areas
			Point popupPosition = new Point(10, 10);
			// A synthetic mouse event at (10, 10) on the editor lets the keyboard binding reuse
			// the mouse popup path, so the menu opens near the top-left corner.
			MouseEvent evt = new MouseEvent(ImageEditor.this, 0, 0, 0, popupPosition.x, popupPosition.y, 1, true);
			popupTriggered(evt);
		} // actionPerformed(ActionEvent)
	} // PopupAction

	/**
	 * Internal class acts as a MouseListener for change in the 
	 * selection state of the component the service is set to monitor.
	 */
	protected class PopupMenuListener extends MouseAdapter 
		implements Serializable 
	{
		private static final long serialVersionUID = 1L;
		
		/**
		 * Shows the popup when the press is a popup trigger.
		 * 
		 * @param evt the mouse event fired
		 */
		public void mousePressed(MouseEvent evt) {
			if (evt.isPopupTrigger()) {
				popupTriggered(evt);
			} // if
		} // mousePressed(MouseEvent)

		/**
		 * Shows the popup when the release is a popup trigger.
		 * 
		 * @param evt the mouse event fired
		 */
		public void mouseReleased(MouseEvent evt) {
			if (evt.isPopupTrigger()) {
				popupTriggered(evt);
			} // if
		} // mouseReleased(MouseEvent)
	} // PopupMenuListener

	/**
	 * Path information listener
	 */
	protected class CTPPathInfoListener implements PathInfoListener {
		/**
		 * Applies path changes from the path editor to the document. 
		 *  
		 * @param pathInfoEvent the PathInfoEvent
		 */
		public void pathInfoChanged(PathInfoEvent pathInfoEvent) {
			try {
				PathInfo pathInfo = (PathInfo)pathInfoEvent.getChangedObject();
				// Change types: 0 adds, 1 removes, 2 selects (null clears the selection), 3
				// updates alternate paths; any other value is ignored.
				switch (pathInfoEvent.getChangeType()) {
					// Add a new path
					case 0 :
						addPath(pathInfo.getName());
						break;
	   			// Remove an existing path
					case 1 :
						removePath(pathInfo.getName());
						break;
	   			// Set the currently selected path
					case 2 :
						if (pathInfo != null) {
							selectPath(pathInfo.getName());
						} else {
							selectPath(null);
						} // if
						break;
	   			// Allows for an alternate path to be automatically generated
					case 3 :
						updatePathAlts(pathInfo.getName(), pathInfo.isGenAltPaths());
						break;
					default :
						break;
				} // switch
			} catch (MaxPathsExceededException mpee) {
				if (m_uidisplay != null) {
			   	Object[] aObject = new Object[] {
						new Integer(mpee.getMaxNumPaths())
			   	};

			   	// Show the dialog
			   	m_uidisplay.displaySevere(new ErrorInformation(
		      		getFrame()
	            ,  1
			   	,	ResourceManager.getString("ImageEditor.errors.tooManyPathsError", aObject)
			   	,  null
			   	));
				} // if
			} // try/catch
		} // pathInfoChanged(PathInfoEvent)
	} // CTPPathInfoListener

	/**
	 * Clears all annotations.
	 */
	protected class TrashAllListener implements ActionListener {
		public TrashAllListener() {
			super();
		} // TrashAllListener()
		
		public void actionPerformed(ActionEvent evt) {
			// Regain focus
			requestFocus();

			// clearAnnotations
			m_previewDocument.clearAnnotations();
		} // actionPerformed(ActionEvent)
	} // TrashAllListener

	/**
	 * Listener for zoom tool
	 */
	protected class MagnifyListener implements ActionListener {
		public MagnifyListener() {
			super();
		} // MagnifyListener()
		
		/**
		 * @param evt the event fired
		 */
		public void actionPerformed(ActionEvent evt) {
			// Regain focus
			requestFocus();

			// Get the toggle button
			JToggleButton button = (JToggleButton)evt.getSource();
			
			// Fire the magnification
			fireZoomChanged(this, (button.isSelected() ? 2.0f : 1.0f));
		} // actionPerformed(ActionEvent)
	} // MagnifyListener

	/**
	 * Listener for image position tool
	 */
	protected class ImagePositionListener implements ActionListener {
		public ImagePositionListener() {
			super();
		} // ImagePositionListener()
		
		/**
		 * @param evt the event fired
		 */
		public void actionPerformed(ActionEvent evt) {
			// Regain focus
			requestFocus();

			// Get the toggle button
			JToggleButton button = (JToggleButton)evt.getSource();
			
			// Set the position: top (2) when selected, otherwise bottom (8)
			setImagePosition((button.isSelected() ? 2 : 8));
		} // actionPerformed(ActionEvent)
	} // ImagePositionListener
	
	/**
	 * Listener for filter type tool
	 */
	protected class ImageFilterTypeListener implements ActionListener {
		public ImageFilterTypeListener() {
			super();
		} // ImageFilterTypeListener()
		
		/**
		 * @param evt the event fired
		 */
		public void actionPerformed(ActionEvent evt) {
			// Regain focus
			requestFocus();

			// Get the toggle button
			JToggleButton button = (JToggleButton)evt.getSource();
			
			// Set the filter type
			setImageFilterType((button.isSelected() ? 1 : 2));
		} // actionPerformed(ActionEvent)
	} // ImageFilterTypeListener

	/**
	 * The change in the selection state of the correct
	 * response cardinality check box.
	 */
	protected class CorrectResponseCardinalityListener implements ActionListener {
		public CorrectResponseCardinalityListener() {
			super();
		} // CorrectResponseCardinalityListener()
		
		/**
		 * @param evt the event fired
		 */
		public void actionPerformed(ActionEvent evt) {
			// Regain focus
			requestFocus();

			// Keep up with state changes
			JToggleButton button = (JToggleButton)evt.getSource();
			
			// Change the cardinality and throw an
			// exception on error
			try {
				m_previewDocument.setMultiCorrectResponse(button.isSelected());
			} catch(MaxCorrectHotSpotsExceededException mchsee) {
				// Reset the button
				button.setSelected(true);
				
				// Inform the user
				if (m_uidisplay != null) {
					m_uidisplay.displaySevere(new ErrorInformation(
					   getFrame()
				   ,  1
		         ,  ResourceManager.getString("ImageEditor.errors.tooManySingleResponseCorrectPointsError")
		         ,  null
		         ));				
				} // if
			} // try/catch
		} // actionPerformed(ActionEvent)
	} // CorrectResponseCardinalityListener
	
	/**
	 * Tool listener for tool selection
	 */
	protected class ToolSelectionListener implements ActionListener {
		/** The tool to turn on upon activation */ 
		int m_tool = -1;

		/**
		 * The tool selection.
		 * 
		 * @param tool the tool selection to set
		 */
		public ToolSelectionListener(int tool) {
			super();
			
			// keep up
			m_tool = tool;
		} // ToolSelectionListener(int)
		
		/**
		 * Honors default selected behavior.
		 */
		public void actionPerformed(ActionEvent evt) {
			// Regain focus
			requestFocus();

			// Set the new tool
			setSelectedTool(m_tool);
		} // actionPerformed(ActionEvent)
	} // ToolSelectionListener
	
	/** 
	 * Selects images out of a file chooser file selection dialog.
	 */
	protected class PickActionListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			// Regain focus
			requestFocus();

			// Setup that something else needs to be done...
			// The worker will release the wait...
			beginWait();
			
			( new SwingWorker() {
				// construct runs off the event thread, so the file chooser and setImage are
				// handed to the event thread from it.
				public Object construct() {
					// The last file referenced
					File refFile = new File("");

					try {
						// Start in the last used resource directory
				    	final String theDir = (m_pmgr == null ? "" : m_pmgr.getProperty(UserProperty.SessionResourceDir, m_pmgr.getProperty(UserProperty.ResourceDir)));
						final File[] aChosen = new File[1];

						SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
						JFileChooser fileChooser = new JFileChooser(theDir);
						FileFilter fileFilter = new javax.swing.filechooser.FileFilter() {
							public boolean accept(File file) {
								// Only existing files (not directories) that can be read from 
								if ((!file.exists()) || (file.isDirectory()) || (!file.canRead())) {
									return false;

								} else {
									String lcfile = file.getName().toLowerCase();
									if (!(lcfile.endsWith("jpg") 
											|| lcfile.endsWith("jpeg") 
											|| lcfile.endsWith("png") 
											|| lcfile.endsWith("gif")
											|| lcfile.endsWith("bmp")
											|| lcfile.endsWith(""))) {
										return false;
									} // if
								} // if

								return true;
							} // accept(File)
							
							public String getDescription() {
								return "Images";
							} // getDescription()
						};
						
						fileChooser.addChoosableFileFilter(fileFilter);
						if (fileChooser.showOpenDialog(getWindow()) == JFileChooser.APPROVE_OPTION) {
							aChosen[0] = fileChooser.getSelectedFile();
						} // if
						} // run()
						});
						if (aChosen[0] != null) {
							// Get the file
							refFile = aChosen[0];
							if (!refFile.exists()) {
				    			// The selected file is missing
				    			throw new FileNotFoundException(refFile.getAbsolutePath());
							} // if
							
						   // Create an image instance
						   final String sImageSrc = refFile.getName();
						   final Image image = ImageReaderWriter.read(new ArchiveInputStream(refFile));
						   // A reader that cannot decode the file returns null, which is turned
						   // into an exception so the user sees the load error.
						   if (image == null) {
						   	throw new IOException("Could not read the file");
						   } // if
				    	
						   // Set the image
						   SwingUtilities.invokeAndWait(new Runnable() {
						   	public void run() {
						   		setImage(sImageSrc, image);
						   	} // run()
						   });
						   
	   					// Record the current session directory
	   					if (m_pmgr != null) {
	   						// The chosen file's directory is remembered so the next browse starts
	   						// there.
	   						m_pmgr.setProperty(UserProperty.SessionResourceDir, refFile.getParent()); 
	   						m_pmgr.setSessionProperty(UserProperty.SessionResourceDir, true);
	   					} // if
						} // if
					} catch (FileNotFoundException fnfe) {
						if (m_uidisplay != null) {
							Object[] aObject = new Object[] {
								refFile.getAbsolutePath()
							};
							
							m_uidisplay.displaySevere(new ErrorInformation(
					      	getFrame()
				         ,  0
				         ,  ResourceManager.getString("ImageEditor.errors.imageFileNotFoundError", aObject)
				         ,  null
				         ));
						} // if
					} catch(Exception exc) {
						if (m_uidisplay != null) {
							Object[] aObject = new Object[] {
								refFile.getAbsolutePath()
							};
							
							m_uidisplay.displaySevere(new ErrorInformation(
							   getFrame()
				         ,  0
				         ,  ResourceManager.getString("ImageEditor.errors.imageLoadError", aObject)
				         ,  null
				         ));
						} // if
		            } // try/catch
					
					// We are done here...
					return null;
				} // construct()

				/**
				 * Refreshes the buttons and releases the wait.
				 */
				public void finished() {
					// Disable the remove button if the image is null
					refreshPickState();

					// Reset the wait
					endWait();
				} // finished()
			}).start();
		} // actionPerformed(ActionEvent)
	} // PickActionListener

	/**
	 * Toggles between the expanded and collapsed views.
	 */
	protected class ExpandCollapseAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		
		/**
		 * @param evt the action event
		 */
		public void actionPerformed(ActionEvent evt) {			
			// Expand/retract for the view
			expandView(!isExpanded());
			
			// Revalidate the structure
			revalidate();
			
			// Regain focus
			requestFocus();
		} // actionPerformed(ActionEvent)
	} // ExpandCollapseAction


	/**
	 * Requests the focus for the editor when the user clicks.
	 */
   class MouseClickListener
      extends MouseAdapter
      implements Serializable
   {
   	private static final long serialVersionUID = 1L;
   	
      /**
       * Responder to a mouse click event.
       * 
       * @param me the mouse event to respond to
       */
      public void mouseClicked(MouseEvent me) {
      	requestFocus();
      } // mouseClicked(MouseEvent)
   } // MouseClickListener
   	 
	/**
	 * Allows for the handling of focus in the editor.
	 */
	class ImageFocusListener
		implements FocusListener
			   , Serializable
	{
		private static final long serialVersionUID = 1L;

		public void focusGained(FocusEvent event) {
		    updateFocus();
		} // focusGained(FocusEvent)


		public void focusLost(FocusEvent event) {
		    updateFocus();
		} // focusLost(FocusEvent)
	} // ImageFocusListener 	 
	
	/**
	 * Dragging functionality.
	 */
	class DSListener implements DragSourceListener {
		
		public void dragDropEnd(DragSourceDropEvent event) {}
		
		public void dragEnter(DragSourceDragEvent event) {
			updateCursor(event);
		} // dragEnter(DragSourceDragEvent)
		
		public void dragOver(DragSourceDragEvent event) {
			updateCursor(event);
		} // dragOver(DragSourceDragEvent)
		
		public void dragExit(DragSourceEvent event) {
			event.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
		} // dragExit(DragSourceEvent)
		
		public void dropActionChanged(DragSourceDragEvent event) {}
		
		private void updateCursor(DragSourceDragEvent event) {
			DragSourceContext context = event.getDragSourceContext();
			int action = event.getDropAction();
			if ((action & DnDConstants.ACTION_MOVE) != 0) {
				context.setCursor(DragSource.DefaultMoveDrop);
			} else if ((action & DnDConstants.ACTION_COPY) != 0) {
				context.setCursor(DragSource.DefaultCopyDrop);
			} else {
				context.setCursor(DragSource.DefaultMoveNoDrop);
			} //if
		} // updateCursor(DragSourceDragEvent)
	} // DSListener

	/**
	 * Drop target
	 */
	class DTListener implements DropTargetListener {

		public void dropActionChanged(DropTargetDragEvent event) {
			updateAccept(event);
		} // dropActionChanged(DropTargetDragEvent)
		
		public void dragEnter(DropTargetDragEvent event) {
			updateAccept(event);		
		} // dragEnter(DropTargetDragEvent)
		
		public void dragExit(DropTargetEvent event) {}
		
		public void dragOver(DropTargetDragEvent event) {
			updateAccept(event);
			repaint();
		} // dragOver(DropTargetDragEvent)
		
		private void updateAccept(DropTargetDragEvent event) {
			if(canDropTarget(event.getCurrentDataFlavorsAsList())) {
				event.acceptDrag(event.getDropAction());
			} else {
				event.rejectDrag();
			} // if
		} // updateAccept(DropTargetDragEvent)
		
		private boolean canDropTarget(List<DataFlavor> flavors) {
			return ImageTransferable.isDataFlavorSupported(flavors.toArray(new DataFlavor[flavors.size()]));
		} // canDropTarget(List)
		
		public void drop(DropTargetDropEvent event) {
         Image divIt = (new ImageTransferable()).copyFrom(event);
			if(divIt != null) {
				event.acceptDrop(event.getDropAction());

				// Nothing to do when the same image is dropped
				Image sourceImage = getDocument().getSourceImage();
				// Dropping the image already shown is a no-op; the early returns still
				// complete the drop.
				if (sourceImage != null) {
					if (sourceImage == divIt) {
						event.dropComplete(true);
						return;
					} // if
					if (sourceImage.equals(divIt)) {
						event.dropComplete(true);
						return;
					} // if
				} // if

               	m_previewDocument.setSourceImage(divIt);
               
					event.dropComplete(true);
				} else {
					event.dropComplete(false);
					if (m_uidisplay != null) {
						Object[] aObject = new Object[] {
						};
	         	
						m_uidisplay.displaySevere(new ErrorInformation(
							getFrame()
					   ,  1
					   ,	ResourceManager.getString("ImageEditor.errors.invalidDropError", aObject)
					   ,  null
					   ));
               } // if
				} // if
		} // drop(DropTargetDropEvent)
	} // DTListener

	/**
	 * Build drag operations
	 */
	class DGListener implements DragGestureListener {
		
	 public void dragGestureRecognized(DragGestureEvent event) {
			ImageTransferable transferable = new ImageTransferable();
	  		 try {
			    // Start the Drag
			    event.startDrag(DragSource.DefaultMoveNoDrop,
				null, new Point(0,0),       // No Custom Cursors
				transferable,               // Transferable Data
				dsListener);                // Drag SourceListener
			 } catch(InvalidDnDOperationException e) {
	  		   	// NOP 
			 } // try/catch
		} // dragGestureRecognized(DragGestureEvent)
	} // DGListener

	/**
	 * Handles clipboard and drag transfers of the image.
	 */
	public class ImageTransferHandler extends TransferHandler {
		private static final long serialVersionUID = 1L;

	   /**
	    * We only support a copy action.
	    * 
	    * @param source the source component
	    * @return <code>COPY</code> to denote that only
	    * a copy action is supported
	    */
		public int getSourceActions(JComponent source) {
			// Only COPY is offered for drag export, although exportToClipboard also handles MOVE
			// for the cut action.
			return COPY;
		} // getSourceActions(JComponent)

		/**
	    * Indicates that the component supports image drops.
	    * 
	    * @param component the target component
	    * @param flavors the offered data flavors
	    * @return <code>true</code> if the data flavors are supported and 
	    * <code>false</code> otherwise 
		 */
		public boolean canImport(JComponent component, DataFlavor[] flavors) {
			return ImageTransferable.isDataFlavorSupported(flavors);
		} // canImport(JComponent, DataFlavor[])

		/**
		 * Sets the image from the transferable.
		 * 
		 * @param component the target component
		 * @param transferable the data to import
		 * @return <code>true</code>
		 */
		public boolean importData(
			JComponent component
	   ,	Transferable transferable
		) {
			// Place the image
			Image image = new ImageTransferable().copyFromTransferable(transferable);
			// The image from the transferable is passed on without a null check, and true is
			// returned in every case.
			setImage("", image);
			requestFocus();
			
			// We are done here...
			return true;
		} // importData(JComponent, Transferable)
		
	   /**
	    * Places the prepared image on the clip board.
	    * 
	    * @param component the component supporting the clipboard instance
	    * @param clipBoard the clipboard instance to place the image on
	    * @param action the action type to utilize
	    * @see JComponent#copy()
	    * @see JComponent#cut()
	    * @see JComponent#paste()
	    */
		public void exportToClipboard(
			JComponent component
	   , 	Clipboard clipBoard
			, int action
		) throws IllegalStateException {
			// Allow for the export about to happen
			if ((action == COPY) || (action == MOVE)) {
				(new ImageTransferable()).copyToClipboard(getImage(), clipBoard);
			} // if

			// Only remove the image if it's not a copy operation
			if (action == MOVE) {
				removeImage();
			} // if
			
			// Provide focus
			requestFocus();
		} // exportToClipboard(JComponent, Clipboard, int)
	} // ImageTransferHandler

	/**
	 * Check box whose changes are not recorded for undo.
	 */
	class NotUndoableJCheckBox extends JCheckBox implements NotUndoable {
		private static final long serialVersionUID = 1L;

		/**
		 * Instantiates a not undoable checkbox
		 * 
		 * @param sTitle the check box title
		 */
		NotUndoableJCheckBox(String sTitle) {
			super(sTitle);
		} // NotUndoableJCheckBox()
	} // NotUndoableJCheckBox

	// Serialized Mouse and Key adapters
	abstract class MouseAdapterSerialized extends MouseAdapter 
		implements Serializable {
		private static final long serialVersionUID = 1L;
	}; // MouseAdapterSerialized

	// Serialized Mouse and Key adapters
	abstract class KeyAdapterSerialized extends KeyAdapter
		implements Serializable {
		private static final long serialVersionUID = 1L;
	}; // KeyAdapterSerialized
	
} // ImageEditor
