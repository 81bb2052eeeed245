/*
 * Pairs a labelled combo box with a CardLayout panel so that choosing an item shows the card
 * stored under the same string. addCard keeps the two in step by adding the id to the combo box
 * and the component to the card panel under that id. setSelectedIndex changes the selection
 * through the combo box, which fires the item listener that switches cards.
 */
package com.ti.eps.awt.imageEditor;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

class CardPane extends JPanel
{
	private static final long serialVersionUID = 1L;
	
	JComboBox m_jcb = new JComboBox();
	JPanel m_cardPanel = new JPanel();
	CardLayout m_cardLayout = new CardLayout();
	
	public CardPane(String comboBoxLabel)
	{
		initUI(comboBoxLabel);
	}
	
	protected void initUI(String comboBoxLabel)
	{
		m_cardPanel.setBackground(null);

		CellConstraints cc = new CellConstraints();
		// One stretching column; the first row keeps its minimum height for the selector, and the
		// second row holds the cards.
		FormLayout layout = new FormLayout(
				"FILL:default:grow", // columns
				"TOP:min, BOTTOM:default"); // rows

		this.setLayout(layout);
		this.setBackground(null);
		
		// Add a label and combo box row
		JPanel flowPanel = new JPanel();
		flowPanel.setBackground(null);
		flowPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		// JComboBox fires a deselect event before the select event, so the last show call uses the
		// newly selected id.
		m_jcb.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt) {
					m_cardLayout.show( m_cardPanel,(String)evt.getItem() );
			}
		});
		JLabel jLabel = new JLabel(comboBoxLabel);
		jLabel.setLabelFor(m_jcb);
		flowPanel.add(jLabel);
		flowPanel.add(m_jcb);
		this.add(flowPanel,cc.xy(1,1) );

		m_cardPanel.setLayout(m_cardLayout);
		this.add(m_cardPanel,cc.xy(1,2));
	}
	public void setSelectedIndex(int value)
	{
		m_jcb.setSelectedIndex(value);
	}
	public void addCard(String id,JComponent component)
	{
		m_jcb.addItem(id);
		m_cardPanel.add(component,id);
	}

}
