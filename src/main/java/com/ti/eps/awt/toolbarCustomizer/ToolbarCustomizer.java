/*
 * Builds a Swing panel for choosing and ordering toolbar items: an "available" list and a
 * "selected" list, both backed by list models from a ToolbarCustomizerModel, with add and remove
 * buttons between them and up/down arrows under the selected list. Two combo boxes choose where
 * item text sits relative to the icon and which icon index to draw, and a shared renderer reads
 * those combos on every paint. Selection listeners on both lists route through updateBySelection
 * to enable or disable the buttons. Changing an option re-measures cells by swapping prototype
 * values, so both lists re-layout to the new cell size.
 */
package com.ti.eps.awt.toolbarCustomizer;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.ti.eps.awt.toolbarCustomizer.resources.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicArrowButton;

public class ToolbarCustomizer extends JPanel {

	private static final long serialVersionUID = 1L;

	//
	// For internal use only.
	//
	final ToolbarItemSettings BOGUS_LIST_PROTOTYPE_VALUE = new ToolbarItemSettings("LIST_PROTOTYPE_VALUE", "12345678901234567890", "12345678901234567890",
			"12345678901234567890", ResourceManager.getImageIcon("Spacer16"), ResourceManager.getImageIcon("Spacer24"), ResourceManager.getImageIcon("Spacer24"));
	/**
	 * Its 20-character descriptions fix the cell width, and the renderer always gives it text, so
	 * cells are sized for the widest label layout the current options allow.
	 */
	final ToolbarItemSettings LIST_PROTOTYPE_VALUE = new ToolbarItemSettings("LIST_PROTOTYPE_VALUE", "12345678901234567890", "12345678901234567890",
			"12345678901234567890", ResourceManager.getImageIcon("Spacer16"), ResourceManager.getImageIcon("Spacer24"), ResourceManager.getImageIcon("Spacer24"));
	/**
	 * Sizes both option combo boxes to 20 characters of width.
	 */
	final static String PROTOTYPE_VALUE = "12345678901234567890";

	protected ToolbarCustomizerModel m_model;

	public ToolbarCustomizer() {
		// Starts from a fresh, default model.
		this(new ToolbarCustomizerModel());
	}

	public ToolbarCustomizer(ToolbarCustomizerModel model) {
		super();
		// Runs before initUI, while the list and combo fields are still null, so here it only
		// stores the model that initUI reads.
		setModel(model);
		initUI();
		// Sets the initial enabled state of add, remove, up and down, since no selection event has
		// fired yet.
		updateBySelection(m_availButtons);
		updateBySelection(m_selectedButtons);
		m_availButtons.repaint();
		m_selectedButtons.repaint();
	}

	/**
	 * Swaps the list models and combo indices into components that already exist; button enabled
	 * states are not recomputed here.
	 */
	public void setModel(ToolbarCustomizerModel model) {
		m_model = model;
		if (m_availButtons != null) {
			m_availButtons.setModel(m_model.getAvailableModel());
		}
		if (m_selectedButtons != null) {
			m_selectedButtons.setModel(m_model.getSelectedModel());
		}
		if (m_textOptions != null) {
			m_textOptions.setSelectedIndex(m_model.getTextOptions());
		}
		if (m_iconOptions != null) {
			m_iconOptions.setSelectedIndex(m_model.getIconOptions());
		}
	}

	public ToolbarCustomizerModel getModel() {
		return m_model;
	}

	public void setTextOption(int which) {
		m_textOptions.setSelectedIndex(which);
		// Writes the choice back to the model; a selection the user makes in the combo itself goes
		// only through the combo's listeners.
		m_model.setTextOptions(which);
		// Reached through the same dialog flow as the combo's own listener, and runs here in any
		// case.
		updateCellSizes();
	}

	public void updateCellSizes() {
		// JList re-measures its fixed cell size only when the prototype reference changes, so
		// setting the twin first and then the real prototype forces a new measurement. The
		// renderer's text and icon now depend on the current options.
		m_availButtons.setPrototypeCellValue(BOGUS_LIST_PROTOTYPE_VALUE);
		m_availButtons.setPrototypeCellValue(LIST_PROTOTYPE_VALUE);
		m_availButtons.revalidate();
		m_availButtons.repaint();
		m_selectedButtons.setPrototypeCellValue(BOGUS_LIST_PROTOTYPE_VALUE);
		m_selectedButtons.setPrototypeCellValue(LIST_PROTOTYPE_VALUE);
		m_selectedButtons.revalidate();
		m_selectedButtons.repaint();
	}

	public int getTextOption() {
		return m_textOptions.getSelectedIndex();
	}

	public void setIconOption(int which) {
		m_iconOptions.setSelectedIndex(which);
		// Unlike setTextOption, cell sizes are not recomputed here directly; that is left to the
		// listeners getIconOptions registers on m_iconOptions.
		m_model.setIconOptions(which);
	}

	public int getIconOption() {
		return m_iconOptions.getSelectedIndex();
	}

	protected void initUI() {
		setLayout(new BorderLayout());
		// Must come before the option panels: the combos' listeners call updateCellSizes, which
		// needs both lists, and getTextOptions selects an index after adding those listeners.
		add(getToolbarControl(), BorderLayout.CENTER);
		Box options = new Box(BoxLayout.Y_AXIS);
		options.add(getTextOptions());
		options.add(getIconOptions());
		add(options, BorderLayout.SOUTH);
	}

    protected JComponent getToolbarControl() {
        JPanel root = new JPanel();
        CellConstraints cc = new CellConstraints();
        // Columns 1–2 and 6–7 hold the two lists and column 4 the add/remove buttons; rows 3 and 4
        // sit between two growing rows, which keeps the buttons vertically centred beside the
        // lists.
        FormLayout layout = new FormLayout(
                "left:pref, default:grow, 3dlu, default, 3dlu, left:pref, default:grow", // columns
                "pref, pref:grow, pref, pref, pref:grow, pref"); // rows
        // Rows 1 and 6 (labels and arrows) share a height, as do the add and remove rows.
        layout.setRowGroups(new int[][] { { 1, 6 }, { 3, 4 } });
        // Giving columns 1, 2, 6 and 7 one group makes both lists equally wide.
        layout.setColumnGroups(new int[][] { { 1, 2, 6, 7 }, { 3 } });

        root.setLayout(layout);

        JLabel tmp = ResourceManager.createLabel("ToolbarCustomizer.availableButtonsLabel");
        root.add(tmp, cc.xywh(1, 1, 2, 1));
        m_availButtons = new ToolbarCustomizerList(getAvailableModel());
        tmp.setLabelFor(m_availButtons);
        m_availButtons.addListSelectionListener(m_optionsListener);
        m_availButtons.setCellRenderer(new ToolbarItemSettingsRenderer());
        // The combos do not exist yet, so the renderer takes its null-combo branch and gives the
        // prototype text beside icon index 0.
        m_availButtons.setPrototypeCellValue(LIST_PROTOTYPE_VALUE);
        root.add(new JScrollPane(m_availButtons), cc.xywh(1, 2, 2, 4));

        tmp = ResourceManager.createLabel("ToolbarCustomizer.selectedButtonsLabel");
        root.add(tmp, cc.xywh(6, 1, 2, 1));
        m_selectedButtons = new ToolbarCustomizerList(getSelectedModel());
        tmp.setLabelFor(m_selectedButtons);
        m_selectedButtons.addListSelectionListener(m_optionsListener);
        m_selectedButtons.setCellRenderer(new ToolbarItemSettingsRenderer());
        m_selectedButtons.setPrototypeCellValue(LIST_PROTOTYPE_VALUE);
        root.add(new JScrollPane(m_selectedButtons), cc.xywh(6, 2, 2, 4));

        m_addButton = ResourceManager.createButton("ToolbarCustomizer.addButton");
        // setAction takes the button's text and mnemonic from the action; the remove button
        // instead keeps its own resource label and only listens to the action.
        m_addButton.setAction(m_addAction);
        root.add(m_addButton, cc.xywh(4, 3, 1, 1));

        m_removeButton = ResourceManager.createButton("ToolbarCustomizer.removeButton");
        m_removeButton.addActionListener(m_removeAction);
        root.add(m_removeButton, cc.xywh(4, 4, 1, 1));

        JPanel upDownPanel = new JPanel();
        upDownPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        // Arrow buttons draw arrows, not text, so the up/down actions' names and mnemonics are not
        // shown.
        m_upButton = new BasicArrowButton(BasicArrowButton.NORTH);
        m_upButton.addActionListener(m_upAction);
        m_downButton = new BasicArrowButton(BasicArrowButton.SOUTH);
        m_downButton.addActionListener(m_downAction);
        upDownPanel.add(m_upButton);
        upDownPanel.add(m_downButton);

        root.add(upDownPanel, cc.xywh(6, 6, 1, 1));

        InputMap input = null;
        // Delete key removes the selected buttons
        input = m_selectedButtons.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap amap = m_selectedButtons.getActionMap();
        // The action's NAME value (its localized text) serves as the key tying the input map to
        // the action map.
        input.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), m_removeAction.getValue("Name"));
        amap.put(m_removeAction.getValue("Name"), m_removeAction);
        JPanel wrapper = new JPanel();
        wrapper.setLayout(new BorderLayout());
        wrapper.add(root, BorderLayout.CENTER);
        // A 2-pixel margin around the whole list area.
        wrapper.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        return wrapper;
    }

	protected DefaultListModel getAvailableModel() {
		return m_model.getAvailableModel();
	}

	protected DefaultListModel getSelectedModel() {
		return m_model.getSelectedModel();
	}

	protected JComponent getTextOptions() {
		// Array order defines the indices the renderer tests: 0 no text, 1 right, 2 left, 3 top, 4
		// bottom.
		String[] textOptions = { ResourceManager.getString("ToolbarCustomizer.textOptions.noTextLabel.text"),
				ResourceManager.getString("ToolbarCustomizer.textOptions.textOnRightLabel.text"),
				ResourceManager.getString("ToolbarCustomizer.textOptions.textOnLeftLabel.text"),
				ResourceManager.getString("ToolbarCustomizer.textOptions.textOnTopLabel.text"),
				ResourceManager.getString("ToolbarCustomizer.textOptions.textOnBottomLabel.text") };
		m_textOptions = new JComboBox(textOptions);
		m_textOptions.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateCellSizes();
			}
		});
		m_textOptions.addActionListener(m_optionsActionListener);
		m_textOptions.setPrototypeDisplayValue(PROTOTYPE_VALUE);
		// Listeners are already attached, so a change here may re-measure the lists, which initUI
		// has already built.
		m_textOptions.setSelectedIndex(m_model.getTextOptions());
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		JLabel tmp = ResourceManager.createLabel("ToolbarCustomizer.textOptions.textOptionsLabel");
		tmp.setLabelFor(m_textOptions);
		panel.add(tmp);
		panel.add(m_textOptions);

		return panel;
	}

	protected JComponent getIconOptions() {
		// Index order 0 large, 1 small, 2 none; the renderer passes the index straight to getIcon.
		String[] iconOptions = { ResourceManager.getString("ToolbarCustomizer.iconOptions.largeIconsLabel.text"),
				ResourceManager.getString("ToolbarCustomizer.iconOptions.smallIconsLabel.text"),
				ResourceManager.getString("ToolbarCustomizer.iconOptions.noIconsLabel.text") };
		m_iconOptions = new JComboBox(iconOptions);
		m_iconOptions.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateCellSizes();
			}
		});
		m_iconOptions.addActionListener(m_optionsActionListener);
		m_iconOptions.setPrototypeDisplayValue(PROTOTYPE_VALUE);
		// Default 0 applies in the renderer until this combo exists.
		m_iconOptions.setSelectedIndex(m_model.getIconOptions());
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		JLabel tmp = ResourceManager.createLabel("ToolbarCustomizer.textOptions.iconOptionsLabel");
		tmp.setLabelFor(m_iconOptions);
		panel.add(tmp);
		panel.add(m_iconOptions);

		return panel;
	}

	// --------------------------------------------------------------------------------
	//// Option combo boxes and add/remove support
	// --------------------------------------------------------------------------------
	
	JComboBox m_textOptions;
	JComboBox m_iconOptions;

	/**
	 * One instance serves both lists; updateBySelection tells them apart by the event source.
	 */
	protected class ListOptionsListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			updateBySelection(e.getSource());
		}
	}

	protected class OptionsActionListener implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
			// Repaints so the renderer redraws cells with the new option, and invalidates and
			// revalidates so the panel lays itself out again.
			m_availButtons.repaint();
			m_availButtons.invalidate();
			m_selectedButtons.repaint();
			m_selectedButtons.invalidate();
			revalidate();
		}
	}

	ActionListener m_optionsActionListener = new OptionsActionListener();

	JButton m_addButton;
	JButton m_removeButton;
	Action m_addAction = new AddAction(ResourceManager.getString("ToolbarCustomizer.addButton.text"), ResourceManager.getString("ToolbarCustomizer.addButton.mnemonic"));
	Action m_removeAction = new RemoveAction(ResourceManager.getString("ToolbarCustomizer.removeButton.text"), ResourceManager.getString("ToolbarCustomizer.removeButton.mnemonic"));

	protected class AddAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		public AddAction(String text, String mnemonic) {
			super(text);
			// Only the first character counts; an empty string leaves the action without a
			// mnemonic. The char widens to its code for MNEMONIC_KEY.
			if (mnemonic.length() > 0) {
				putValue(MNEMONIC_KEY, new Integer(mnemonic.charAt(0)));
			}
		}

		public void actionPerformed(ActionEvent ev) {
			Object[] values = m_availButtons.getSelectedValues();
			int[] selected = m_selectedButtons.getSelectedIndices();
			// Inserts just after the last selected row, or at the end when nothing is selected.
			// Example: 5 selected items with rows 1 and 3 highlighted gives 4, so two added items
			// land at 4 and 5 in their order from the available list.
			int addToIndex = selected.length == 0 ? m_selectedButtons.getModel().getSize() : selected[selected.length - 1] + 1;
			for (int i = 0; i < values.length; i++) {
				ToolbarItemSettings item = (ToolbarItemSettings) values[i];
				m_model.makeSelected(item, addToIndex++);
			}
		}
	}

	protected class RemoveAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		public RemoveAction(String text, String mnemonic) {
			super(text);
			if (mnemonic.length() > 0) {
				putValue(MNEMONIC_KEY, new Integer(mnemonic.charAt(0)));
			}
		}

		public void actionPerformed(ActionEvent e) {
			Object[] values = m_selectedButtons.getSelectedValues();

			for (int i = 0; i < values.length; i++) {
				ToolbarItemSettings item = (ToolbarItemSettings) values[i];
				m_model.removeSelected(item);
			}
		}
	}

	// --------------------------------------------------------------------------------
	//// Up/Down Button Support
	// --------------------------------------------------------------------------------

	JButton m_upButton;
	JButton m_downButton;

	Action m_upAction = new UpAction(ResourceManager.getString("ToolbarCustomizer.upButton.text"), ResourceManager.getString("ToolbarCustomizer.upButton.mnemonic"));
	Action m_downAction = new DownAction(ResourceManager.getString("ToolbarCustomizer.downButton.text"), ResourceManager.getString("ToolbarCustomizer.downButton.mnemonic"));

	protected class UpAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		public UpAction(String text, String mnemonic) {
			super(text);
			if (mnemonic.length() > 0) {
				putValue(MNEMONIC_KEY, new Integer(mnemonic.charAt(0)));
			}
		}

		/**
		 * Depends on updateBySelection disabling the up button when the first selected item is
		 * already at row 0, since that item would be inserted at index -1.
		 */
		public void actionPerformed(ActionEvent ev) {
			DefaultListModel model = getSelectedModel();
			Object[] selected = m_selectedButtons.getSelectedValues();
			// Goes top to bottom so each item moves above its predecessor's old spot. Rows {2,3}
			// become {1,2}, keeping a block together.
			for (int i = 0; i < selected.length; i++) {
				int currentIndex = model.indexOf(selected[i]);
				model.remove(currentIndex);
				model.insertElementAt(selected[i], currentIndex - 1);
			}
			// Remove/insert disturbs the list selection, so the moved items are looked up again
			// and reselected at their new rows.
			selectButtons(m_selectedButtons, model, selected);
			if (selected.length > 0) {
				m_selectedButtons.ensureIndexIsVisible(model.indexOf(selected[0]));
			}
		}
	}

	protected class DownAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		public DownAction(String text, String mnemonic) {
			super(text);
			if (mnemonic.length() > 0) {
				putValue(MNEMONIC_KEY, new Integer(mnemonic.charAt(0)));
			}
		}

		public void actionPerformed(ActionEvent ev) {
			DefaultListModel model = getSelectedModel();
			Object[] selected = m_selectedButtons.getSelectedValues();
			// Goes bottom to top for the same reason as UpAction; rows {1,2} in a list of 4 become
			// {2,3}. The down button is disabled when the last selection is already at the bottom.
			for (int i = selected.length - 1; i >= 0; i--) {
				int currentIndex = model.indexOf(selected[i]);
				model.remove(currentIndex);
				model.insertElementAt(selected[i], currentIndex + 1);
			}
			selectButtons(m_selectedButtons, model, selected);
			if (selected.length > 0) {
				m_selectedButtons.ensureIndexIsVisible(model.indexOf(selected[selected.length - 1]));
			}
		}
	}

	/**
	 * Relies on indexOf, which finds the first equal element, so duplicate equal items would map
	 * to the same row.
	 */
	protected void selectButtons(JList list, DefaultListModel model, Object[] selected) {
		int[] selectedIndices = new int[selected.length];
		for (int i = 0; i < selected.length; i++) {
			selectedIndices[i] = model.indexOf(selected[i]);
		}
		list.setSelectedIndices(selectedIndices);
	}

	public void updateBySelection(Object source) {

		// selection
		if (source == m_selectedButtons) {
			Object[] selected = m_selectedButtons.getSelectedValues();
			DefaultListModel selectedModel = (DefaultListModel) m_selectedButtons.getModel();
			// UP button
			if (selected.length == 0 || selectedModel.indexOf(selected[0]) == 0) {
				m_upButton.setEnabled(false);
			} else {
				m_upButton.setEnabled(true);
			}
			// DOWN button
			if (selected.length == 0 || selectedModel.indexOf(selected[selected.length - 1]) == (selectedModel.getSize() - 1)) {
				m_downButton.setEnabled(false);
			} else {
				m_downButton.setEnabled(true);
			}
		}

		if (source == m_selectedButtons) {
			Object[] selected = m_selectedButtons.getSelectedValues();
			m_removeButton.setEnabled(selected.length > 0);
		}

		// Identity checks against the two list fields; any other source changes nothing.
		if (source == m_availButtons) {
			Object[] selected = m_availButtons.getSelectedValues();
			m_addButton.setEnabled(selected.length > 0);
		}
	}

	// --------------------------------------------------------------------------------
	//// Button lists
	// --------------------------------------------------------------------------------

	ListOptionsListener m_optionsListener = new ListOptionsListener();
	JList m_availButtons;

	/**
	 * Use getModel().getSelectedModel() instead
	 */
	JList m_selectedButtons;

	// --------------------------------------------------------------------------------
	//// JList showing each item's long description as its tooltip.
	// --------------------------------------------------------------------------------

	protected class ToolbarCustomizerList extends JList {
		
		private static final long serialVersionUID = 1L;

		public ToolbarCustomizerList(ListModel dataModel) {
			super(dataModel);
		}

		public String getToolTipText(MouseEvent ev) {
			int index = locationToIndex(ev.getPoint());
			// -1 means no cell is under the pointer, for example in an empty list, and returning
			// null hides the tooltip.
			if (index < 0) {
				return null;
			}
			// Every element of the model must be a ToolbarItemSettings, or this cast throws.
			ToolbarItemSettings settings = (ToolbarItemSettings) getModel().getElementAt(index);
			return settings.getLongDescription();
		}
	}

	protected class ToolbarItemSettingsRenderer extends JLabel implements ListCellRenderer {

		private static final long serialVersionUID = 1L;

		Border m_emptyBorder = BorderFactory.createEmptyBorder(4, 4, 4, 4);

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {

			ToolbarItemSettings settings = (ToolbarItemSettings) value;
			String description = settings.getShortDescription();
			// Text is shown unless "no text" (index 0) is chosen; separators and both prototypes
			// always get text, as does rendering before the combo exists.
			if (value.toString().equals(m_model.getSeparatorLabel()) || value == BOGUS_LIST_PROTOTYPE_VALUE || value == LIST_PROTOTYPE_VALUE
					|| m_textOptions == null || m_textOptions.getSelectedIndex() != 0) {
				setText(description);
				// Index 2 and the null-combo case put text left of the icon. With index 0 and a
				// forced label no inner branch matches, so the positions left by the previous cell
				// stay in effect.
				if (m_textOptions != null && m_textOptions.getSelectedIndex() != 2) 
				{
					if (m_textOptions.getSelectedIndex() == 1) 
					{
						setVerticalTextPosition(SwingConstants.CENTER);
						setHorizontalTextPosition(SwingConstants.RIGHT);
					} 
					else if (m_textOptions.getSelectedIndex() == 3) 
					{
						setVerticalTextPosition(SwingConstants.TOP);
						setHorizontalTextPosition(SwingConstants.CENTER);
					} 
					else if (m_textOptions.getSelectedIndex() == 4) 
					{
						setVerticalTextPosition(SwingConstants.BOTTOM);
						setHorizontalTextPosition(SwingConstants.CENTER);
					}
				} 
				else 
				{
					setVerticalTextPosition(SwingConstants.CENTER);
					setHorizontalTextPosition(SwingConstants.LEFT);
				}
			} else {
				setText("");
			}
			// This one label is reused for every cell, so every property is reset on each call
			// rather than carried over from the previous item.
			setBorder(m_emptyBorder);
			setIcon(settings.getIcon(m_iconOptions != null ? m_iconOptions.getSelectedIndex() : 0));

			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			setEnabled(list.isEnabled());
			setFont(list.getFont());
			// The default JLabel is not opaque, and without this the selection background would
			// not paint.
			setOpaque(true);
			return this;
		}
	}
}
