/*
 * A Swing component that draws one hot-spot annotation: a target icon, optionally followed or
 * preceded by a one-character label that can be edited in place. The icon and font come from the
 * model's DeviceViewSettings, keyed by an annotation type string and the zoom factor. The label is
 * shown in a JLabel; startEditing swaps that JLabel for a one-character text editor at the same
 * child index, and stopEditing swaps it back. Label edits are sent as vetoable "Label" events, and
 * a veto restores the old label and reopens the editor.
 */
package com.ti.eps.awt.imageEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeSupport;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

class AnnotationView extends JComponent
{
	private static final long serialVersionUID = 1L;
	public static final String CORRECT_TYPE = "Correct";
	public static final String NOT_CORRECT_TYPE = "NotCorrect";
	public static final String HOT_SPOT_TYPE = "HotSpot";
	public static final String MULTI_RESPONSE_NOT_CORRECT_TYPE = "MultiRespNotCorrect";
	public static final String MULTI_RESPONSE_CORRECT_TYPE = "MultiRespCorrect";

	/**
	 * Holds AnnotationChangeListeners per property name; a listener can refuse a label change by
	 * throwing PropertyVetoException from fireLabelChanged.
	 */
	private final VetoableChangeSupport	m_listenerList		= new VetoableChangeSupport(this);

	TargetLabel			m_targetLabel;
	AnnotationViewPointEditor	m_editBox;
	JLabel				m_labelBox;
	Map				m_resources		= null;
	/**
	 * One of the *_TYPE constants; it picks which icon the device settings return.
	 */
	String				m_type			= HOT_SPOT_TYPE;
	String				m_label;
	float				m_zoomFactor		= 1.0f;
	boolean				m_includeLabels	= false;
	boolean				m_labelOnLeft	= false;
	boolean				m_isEditing		= false;


	AnnotationViewModel		m_model;
	protected ContainerModificationListener	m_containerModificationListener	= new ContainerModificationListener();

	public AnnotationView(HotSpotAnnotation hotSpotAnnotation, DeviceViewSettings deviceViewSettings, boolean multiResponse)
	{
		this(new AnnotationViewModel(hotSpotAnnotation, deviceViewSettings, multiResponse));
	}

	public AnnotationView(AnnotationViewModel model)
	{
		m_model = model;

		// initUI must run before the setters below, because they reach m_labelBox and
		// m_targetLabel, which initUI creates.
		initUI();

		/* Initialize settings */
		setFont(m_model.m_deviceViewSettings.getFont());
		setResources(m_model.m_deviceViewSettings.getResources());
		setIncludeLabel(m_model.m_hotSpotAnnotation.isShowingLabel());
		setLabel(m_model.m_hotSpotAnnotation.getLabel());
		setMultiResponse(m_model.m_multiResponse);
		setZoomFactor(1.0f);
	}

	AnnotationViewModel getModel()
	{
		return m_model;
	}

	/**
	 * Maps the annotation's class and the multi-response flag to a type: point annotations always
	 * use HOT_SPOT_TYPE, and correct or incorrect ones use the multi-response variant when the
	 * flag is set. Any other annotation class leaves the type unchanged.
	 */
	public void setMultiResponse(boolean multiResponse)
	{
		m_model.m_multiResponse = multiResponse;
		if (m_model.m_hotSpotAnnotation instanceof PointHotSpotAnnotation)
		{
			setType(HOT_SPOT_TYPE);
		}
		else if (m_model.m_hotSpotAnnotation instanceof IncorrectHotSpotAnnotation)
		{
			if (isMultiResponse())
			{
				setType(MULTI_RESPONSE_NOT_CORRECT_TYPE);
			}
			else
			{
				setType(NOT_CORRECT_TYPE);
			}
		}
		else if (m_model.m_hotSpotAnnotation instanceof CorrectHotSpotAnnotation)
		{
			if (isMultiResponse())
			{
				setType(MULTI_RESPONSE_CORRECT_TYPE);
			}
			else
			{
				setType(CORRECT_TYPE);
			}
		}
	}

	public boolean isMultiResponse()
	{
		return m_model.m_multiResponse;
	}

	public void paintComponent(Graphics g)
	{
		// Fills the whole bounds with the background colour, so the area between the icon and the
		// label is painted as well.
		super.paintComponent(g);
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
	}

	public void setBackground(Color color)
	{
		super.setBackground(color);

		m_targetLabel.setBackground(color);
		m_labelBox.setBackground(color);
	}

	public void setForeground(Color color)
	{
		super.setForeground(color);

		m_targetLabel.setForeground(color);
		m_labelBox.setForeground(color);
	}

	HotSpotAnnotation getHotSpotAnnotation()
	{
		return m_model.m_hotSpotAnnotation;
	}

	DeviceViewSettings getDeviceViewSettings()
	{
		return m_model.m_deviceViewSettings;
	}
	
	JComponent getTargetComponent()
	{
		return (JComponent) m_targetLabel;
	}

	JComponent getLabelComponent()
	{
		return m_labelBox;
	}

	Point getTargetPoint()
	{
		return getHotSpotAnnotation().getTargetPoint();
	}

	/**
	 * Returns the point inside this view that sits over the target: half the icon width and half
	 * the preferred height, plus insets. With a 16-pixel icon, zero insets and a 20-pixel height,
	 * this gives (8, 10). When a label is placed on the left, x moves right by the label width, so
	 * a 10-pixel label gives x = 18.
	 */
	Point getTargetOffset()
	{
		Insets viewInsets = getInsets();
		Insets labelInsets = m_targetLabel.getInsets();
		int width = m_targetLabel.getIcon().getIconWidth() + viewInsets.left + labelInsets.left;
		int height = getPreferredSize().height + viewInsets.right + labelInsets.right;
		Point p = new Point(width / 2, height / 2);
		if (isLabelIncluded() && getLabelIndex() == 0)
		{
			p.translate((int) m_labelBox.getPreferredSize().getWidth(), 0);
		}
		return p;
	}

	void initUI()
	{
		removeAll();

		m_targetLabel = new TargetLabel();

		// The placeholder text is replaced by setLabel during construction.
		m_labelBox = new JLabel("*");
		m_labelBox.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));

		m_editBox = new AnnotationViewPointEditor();
		Border mediumEmpty = BorderFactory.createEmptyBorder(0, 1, 0, 1);
		Border thinLine = BorderFactory.createLineBorder(Color.black, 1);
		m_editBox.setBorder(BorderFactory.createCompoundBorder(thinLine, mediumEmpty));

		// A zero-gap left flow keeps the icon and label side by side, so child index 0 or 1
		// decides which one comes first.
		setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

		setIcon(m_model.m_deviceViewSettings.getIcon(m_type));

		add(m_targetLabel);
	}

	/**
	 * Changing the zoom reloads both the font and the icon at the new scale for the current type.
	 */
	void setZoomFactor(float zoomFactor)
	{
		m_zoomFactor = zoomFactor;
		setFont(m_model.m_deviceViewSettings.getFont(m_zoomFactor));
		setIcon((m_model.m_deviceViewSettings.getIcon(m_type, m_zoomFactor)));
	}

	public void setEnabled(boolean isEnabled)
	{
		super.setEnabled(isEnabled);
		m_targetLabel.setEnabled(isEnabled);
		m_editBox.setEnabled(isEnabled);
		m_labelBox.setEnabled(isEnabled);

	}

	/**
	 * The null checks let this run before initUI has created the child components.
	 */
	public void setFont(Font f)
	{
		super.setFont(f);
		if (m_editBox != null)
		{
			m_editBox.setFont(f);
		}
		if (m_labelBox != null)
		{
			m_labelBox.setFont(f);
		}
	}

	void setResources(Map resources)
	{
		m_resources = resources;
	}

	protected Map getResources()
	{
		return m_resources;
	}

	/**
	 * Only acts when a label is shown. The swap is deferred to the event thread, so m_isEditing
	 * becomes true only after this call returns. The editor goes in at the label's index so it
	 * appears in the same place, and it takes focus with its text selected so that typing replaces
	 * the label.
	 */
	void startEditing()
	{
		if (isLabelIncluded())
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					m_isEditing = true;
					remove(m_labelBox);
					add(m_editBox, getLabelIndex());
					m_editBox.setText(getLabel());
					m_editBox.selectAll();
					m_editBox.grabFocus();
					m_editBox.revalidate();
					m_editBox.repaint();
					repaint();
				}
			});
		}
	}

	/**
	 * Puts the JLabel back at the label index; revalidate is needed because the children changed.
	 */
	void stopEditing()
	{
		m_isEditing = false;
		remove(m_editBox);
		add(m_labelBox, getLabelIndex());
		revalidate();
		repaint();
	}

	boolean isEditing()
	{
		return m_isEditing;
	}

	/**
	 * Moves the label on to the next character for the next object: 'Z' wraps to 'A', '9' wraps to
	 * '1', and anything else moves up one code point (for example 'B' becomes 'C'). It reads
	 * charAt(0), so the label must be non-empty whenever it is included.
	 */
	void objectCreated()
	{
		if (isLabelIncluded())
		{
			char n[] = new char[1];
			n[0] = getLabel().charAt(0);
			if (n[0] == 'Z')
			{
				n[0] = 'A';
			}
			else if (n[0] == '9')
			{
				n[0] = '1';
			}
			else
			{
				n[0]++;
			}
			setLabel(new String(n));
		}
	}

	/**
	 * m_label keeps the raw value, which may be null or empty. An empty label hides the label box
	 * and gives the JLabel a single space instead.
	 */
	void setLabel(String label)
	{
		m_label = label;
		if (label == null || label.equals(""))
		{
			label = " ";
			setIncludeLabel(false);
		}
		m_labelBox.setText(label);
		repaint();
	}

	void setLabelOnLeft(boolean isLabelOnLeft)
	{
		m_labelOnLeft = isLabelOnLeft;
		// Calling add with the component already present moves it to the new index, so this moves
		// the label to the other side.
		setIncludeLabel(isLabelIncluded()); // set label in new location
	}

	/**
	 * Index 0 puts the label before the target icon, and index 1 puts it after.
	 */
	protected int getLabelIndex()
	{
		return m_labelOnLeft ? 0 : 1;
	}

	String getLabel()
	{
		return m_label;
	}

	void setIncludeLabel(boolean includeLabel)
	{
		m_includeLabels = includeLabel;
		if (includeLabel == true)
		{
			add(m_labelBox, getLabelIndex());
		}
		else
		{
			remove(m_labelBox);
		}
		repaint();
	}

	boolean isLabelIncluded()
	{
		return m_includeLabels;
	}

	protected String getType()
	{
		return m_type;
	}

	protected void setType(String type)
	{
		m_type = type;
		setIcon((m_model.m_deviceViewSettings.getIcon(m_type, m_zoomFactor)));
	}

	protected void setIcon(ImageIcon icon)
	{
		m_targetLabel.setIcon(icon);
		repaint();
	}

	/**
	 * Looks the type up in the resources map and returns null when there is no map, no entry, or
	 * an entry that is not an ImageIcon.
	 */
	protected ImageIcon getIcon(String type)
	{
		if (m_resources == null)
			return null;

		Object icon = m_resources.get(type);
		if (icon != null && icon instanceof ImageIcon)
		{
			return (ImageIcon) icon;
		}
		else
		{
			return null;
		}
	}

	void addAnnotationChangeListener(String annotationChange, AnnotationChangeListener l)
	{
		// remove old
		removeAnnotationChangeListener(annotationChange, l);
		// add changed
		m_listenerList.addVetoableChangeListener(annotationChange, l);
	}

	void removeAnnotationChangeListener(String annotationChange, AnnotationChangeListener l)
	{
		m_listenerList.removeVetoableChangeListener(annotationChange, l);
	}

	void fireLabelChanged(Object source, Object oldLabel, Object newLabel) throws PropertyVetoException
	{
		AnnotationChangeEvent event = new AnnotationChangeEvent(source, "Label", oldLabel,
				newLabel);
		// A PropertyVetoException thrown by any listener propagates to the caller, which
		// acceptLabel uses to undo the edit.
		m_listenerList.fireVetoableChange(event);
	}

	/**
	 * Keeps listener registration in step with the component tree: children added later get the
	 * listeners, and removed children lose them.
	 */
	protected class ContainerModificationListener implements ContainerListener
	{
		/** Gets triggered after a swing component is added to the view. */
		public void componentAdded(ContainerEvent e)
		{
			addListners(e.getChild());
		}

		public void componentRemoved(ContainerEvent e)
		{
			removeListners(e.getChild());
		}
	}

	/**
	 * Recursively registers the container listener on comp and every descendant, removing it first
	 * to avoid duplicates. Descendants, but not this view itself, also receive copies of this
	 * view's mouse and mouse-motion listeners, so clicks and drags on the icon or label reach the
	 * same handlers.
	 */
	void addListners(Component comp)
	{
		if (comp instanceof Container)
		{
			// recursive add listeners to all child components in this one
			Container c = (Container) comp;
			c.removeContainerListener(m_containerModificationListener); // avoid registering twice
			c.addContainerListener(m_containerModificationListener);
			for (int i = 0; i < c.getComponentCount(); i++)
			{
				addListners(c.getComponent(i));

			}
			if (comp == this)
				return;

			for (int ii = 0; ii < getMouseListeners().length; ii++)
			{
				comp.removeMouseListener(getMouseListeners()[ii]);
				comp.addMouseListener(getMouseListeners()[ii]);
			}
			for (int ii = 0; ii < getMouseMotionListeners().length; ii++)
			{
				comp.removeMouseMotionListener(getMouseMotionListeners()[ii]);
				comp.addMouseMotionListener(getMouseMotionListeners()[ii]);
			}
		}
	}

	/**
	 * Undoes addListners for comp and its descendants.
	 */
	public void removeListners(Component comp)
	{
		if (comp instanceof Container)
		{
			Container c = (Container) comp;
			c.removeContainerListener(m_containerModificationListener);
			for (int i = 0; i < c.getComponentCount(); i++)
			{
				removeListners(c.getComponent(i));
			}
			for (int ii = 0; ii < getMouseListeners().length; ii++)
			{
				comp.removeMouseListener(getMouseListeners()[ii]);
			}
			for (int ii = 0; ii < getMouseMotionListeners().length; ii++)
			{
				comp.removeMouseMotionListener(getMouseMotionListeners()[ii]);
			}
		}
	}


	/**
	 * Draws only the icon and is not opaque; the parent's background fill shows around it.
	 */
	class TargetLabel extends JComponent
	{
		private static final long	serialVersionUID	= 1L;
		ImageIcon				m_targetImage		= null;

		public TargetLabel()
		{
			setOpaque(false);
		}

		public void setIcon(ImageIcon icon)
		{
			m_targetImage = icon;
		}

		public ImageIcon getIcon()
		{
			return m_targetImage;
		}

		public void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			// Centres the icon vertically. With a 20-pixel height and a 16-pixel icon, it is drawn
			// at y = 10 - 8 = 2.
			int y = (getHeight() / 2) - (m_targetImage.getIconHeight() / 2);
			m_targetImage.paintIcon(this, g, 0, y);
		}

		public Dimension getPreferredSize()
		{
			// Takes the taller of the icon and the label, so the icon and label rows line up in
			// the flow layout.
			int iconHeight = m_targetImage.getIconHeight();
			int labelHeight = (int) m_labelBox.getPreferredSize().getHeight();
			iconHeight = iconHeight > labelHeight ? iconHeight : labelHeight;

			return new Dimension(m_targetImage.getIconWidth(), iconHeight);
		}

	}

	/**
	 * In-place label editor. Enter accepts, Escape discards, and losing focus while editing
	 * accepts.
	 */
	class AnnotationViewPointEditor extends JTextPane
	{
		private static final long	serialVersionUID	= 1L;

		public AnnotationViewPointEditor()
		{
			super();
			setBorder(BorderFactory.createEmptyBorder());
			setDocument(new OneCharacterDocument());
			addKeyListener(new KeyAdapter()
			{
				public void keyReleased(KeyEvent ev)
				{
					if (ev.getKeyChar() == '\n')
					{
						acceptLabel();
					}
					else if (ev.getKeyChar() == 27) // escape
					{
						rejectLabel();
					}
				}
			});
			addFocusListener(new FocusAdapter()
			{
				public void focusLost(FocusEvent f)
				{
					if (isEditing())
					{
						acceptLabel();
					}
				}
			});
		}

		/**
		 * Matches the label's size so swapping the editor in does not change the layout.
		 */
		public Dimension getPreferredSize()
		{
			return m_labelBox.getPreferredSize();
		}

		/**
		 * On a veto, the old label is restored and the editor is closed and reopened so the user
		 * can try again. startEditing defers the reopen, so it runs after stopEditing completes.
		 */
		void acceptLabel()
		{
			String oldLabel = getLabel();
			setLabel(getText());
			String newLabel = getLabel();
			try
			{
				fireLabelChanged(this, oldLabel, newLabel);
			}
			catch (PropertyVetoException e)
			{
				setLabel(oldLabel);
				stopEditing();
				startEditing();
				return;
			}
			stopEditing();
		}

		void rejectLabel()
		{
			stopEditing();
		}

		
	}


	/**
	 * Limits the editor to maxCharacters, which is 1 by default.
	 */
	class OneCharacterDocument extends DefaultStyledDocument
	{
		private static final long	serialVersionUID	= 1L;

		// Compose our document to only allow one
		// Character per box
		int						maxCharacters;

		public OneCharacterDocument()
		{
			this(1);
		}

		OneCharacterDocument(int maxChars)
		{
			super();
			maxCharacters = maxChars;
		}

		/**
		 * Rejects the whole insertion if the result would exceed the limit. For example, typing
		 * "b" into "a" gives a length of 2, which is more than 1, so it beeps and inserts nothing.
		 * A newline is rejected without a beep, so pressing Enter is silent.
		 */
		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
		{
			// This rejects the entire insertion if it would make
			// the contents too long. Another option would be
			// to truncate the inserted string so the contents
			// would be exactly maxCharacters in length.
			if ((getLength() + str.length()) <= maxCharacters)
				super.insertString(offs, str, a);
			else
			{
				if (str.compareTo("\n") != 0) // allow return char
					Toolkit.getDefaultToolkit().beep();
			}
		}
	}

}
