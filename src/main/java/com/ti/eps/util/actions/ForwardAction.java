package com.ti.eps.util.actions;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Action that forwards its invocation to a destination action and mirrors
 * the destination's property changes.
 */
public class ForwardAction extends ApplicationAbstractAction {
	
	/**
	 * Starts with no destination; until setDestinationAction is called, invoking it throws a
	 * NullPointerException.
	 */
	public ForwardAction(String name, Icon smallIcon, Icon bigIcon, String shortStatusDesc,
			KeyStroke accelerator, MnemonicInfo mi) {
		super(name, smallIcon, bigIcon, shortStatusDesc, accelerator, mi);
	}

	private static final long serialVersionUID = 1L;
	
	// the action that invocations are forwarded to
	Action m_destinationAction = null;
	
	// Listens for property changes on m_destinationAction and
	// puts each changed value into ourselves, so the view refreshes
	// itself based on the info from the destination action.
	PropertyChangeListener m_pcl = new PropertyChangeListener(){
		public void propertyChange(PropertyChangeEvent e) {
			// Copies every changed key, including "enabled", so this action stays in step with the
			// destination.
			putValue(e.getPropertyName(), e.getNewValue());
		}
	};
	
	public void actionPerformed(ActionEvent e) {
		m_destinationAction.actionPerformed(e);
	}
	
	
	/**
	 * Detaches the listener from the old destination first, so a replaced action no longer pushes
	 * values here; a null argument disables this action.
	 */
	public void setDestinationAction(Action action) {		
		if (m_destinationAction != null) {
			m_destinationAction.removePropertyChangeListener(m_pcl);
		}
		m_destinationAction = action;
		if (m_destinationAction != null) {
			// Only the enabled state is copied at once; other properties follow only on later
			// change events.
			setEnabled(m_destinationAction.isEnabled());
			m_destinationAction.addPropertyChangeListener(m_pcl);
		}
		else setEnabled(false);
	}
}
