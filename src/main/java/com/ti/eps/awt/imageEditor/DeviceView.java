/*
 * Shows one device's preview of the editor's document. A DeviceImageView, built from the editor,
 * the document and the device settings, sits centred in a GridBag panel inside a scroll pane.
 * initUI fills the component fields from the constructor, and the overridden listener methods rely
 * on those fields being set. Mouse listeners are added to and removed from all four layers
 * together, so a click anywhere in the view reaches them.
 */
package com.ti.eps.awt.imageEditor;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A view of the ImageEditor's image document for a given device.
 *
 */
public class DeviceView extends JPanel
{
	private static final long serialVersionUID = 1L;
	
	protected ImageEditor m_imageEditorComponent = null;
	protected ImageEditorDocument m_previewDocument = null;
	protected DeviceViewSettings m_deviceViewSettings = null;
	protected DeviceImageView m_deviceImageView = null;
	protected JPanel m_centerPanel = null; 
	protected JScrollPane m_scrollPane = null;
	
    public DeviceView(ImageEditor imageEditorComponent, ImageEditorDocument previewDocument, DeviceViewSettings deviceViewSettings)
	{
		m_imageEditorComponent = imageEditorComponent;
		m_previewDocument = previewDocument;
		m_deviceViewSettings = deviceViewSettings;

		initUI();
	}

	/**
	 * A mouse event goes to the innermost component under the cursor that has listeners, so each
	 * layer needs the listener for clicks on it to be seen.
	 */
	public void addMouseListener(MouseListener listener)
	{
		m_deviceImageView.addMouseListener(listener);
		m_centerPanel.addMouseListener(listener);
		m_scrollPane.addMouseListener(listener);
		
		super.addMouseListener(listener);
	}
	
	public void removeMouseListener(MouseListener listener)
	{
		m_deviceImageView.removeMouseListener(listener);
		m_centerPanel.removeMouseListener(listener);
		m_scrollPane.removeMouseListener(listener);
		
		super.removeMouseListener(listener);
	}
	
	protected void initUI()
	{
		setLayout(new BorderLayout());
		
		m_deviceImageView = new DeviceImageView(m_imageEditorComponent, m_previewDocument, m_deviceViewSettings);
		
		// This panel only allows the image to be centered in the scroll pane
        m_centerPanel = new JPanel();
        // A GridBagLayout with default constraints keeps its single child at preferred size and
        // centred in any extra space.
        m_centerPanel.setLayout(new GridBagLayout());
        m_centerPanel.add(m_deviceImageView, new GridBagConstraints());
        
		// Put the ImageView into the center of the panel in a scroll pane
        m_scrollPane = new JScrollPane(m_centerPanel);
        this.add(m_scrollPane,BorderLayout.CENTER);
	}
	
	public JComponent getDeviceImageView()
	{
		return m_deviceImageView;
	}
	
	/**
	 * A scroll pane subclass that adds only a serial version id.
	 */
	class DeviceImageScrollPane extends JScrollPane
	{
		private static final long serialVersionUID = 1L;
	}
}
