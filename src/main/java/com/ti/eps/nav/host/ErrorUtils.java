package com.ti.eps.nav.host;

import com.ti.eps.nav.host.gui.utilities.JTIButton;
import com.ti.eps.nav.integration.NavCompLocator;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Utility class to display error messages.
 */
public final class ErrorUtils {
	/** Log. */
	private static final Logger LOG = Logger.getLogger("errUtils");

	/**
	 * Parent for the error dialogs.
	 */
	private static Window mParent;

	/**
	 * Remembers aParent for every later dialog, not only this one.
	 */
	public final static void showError(String aKey, Throwable e, Window aParent) {
		mParent = aParent;
		showStringError(MessageUtils.lookupMessage(aKey), e, true);
	}

	public final static void showError(String aKey, Throwable e) {
		showStringError(MessageUtils.lookupMessage(aKey), e, true);
	}

	public final static void showError(String aKey, Object aParam, Throwable th,
	        Window aParent) {
		mParent = aParent;
		showStringError(MessageUtils.formatMessage(aKey, aParam), th, true);
	}

	public final static void showError(String aKey, Object aParam, Throwable th) {
		showStringError(MessageUtils.formatMessage(aKey, aParam), th, true);
	}

	/**
	 * Synchronized so concurrent callers queue; the first to finish ends the process. Waits for
	 * the dialog before calling System.exit.
	 */
	public final static synchronized void showErrorAndExit(String aKey, Object aParam,
	        Throwable th) {
		showStringError(MessageUtils.formatMessage(aKey, aParam), th, true);
		// exit application
		System.exit(1);
	}

	/**
	 * Same as showErrorAndExit but with a caller-supplied message and title that bypass message
	 * lookup.
	 */
	public final static synchronized void showErrorAndExitCustomTitle(String msg,
	        String title, Throwable th) {
		showStringError(msg, title, th, true);
		// exit application
		System.exit(1);
	}

	/**
	 * Queues the dialog without waiting when called off the event thread.
	 */
	public final static void showErrorAndProceed(String aKey, Object aParam,
	        Throwable th) {
		showStringError(MessageUtils.formatMessage(aKey, aParam), th, false);

	}

	public final static void showError(String aKey, Object[] aParams,
	        Throwable th) {
		showStringError(MessageUtils.formatMessage(aKey, aParams), th, true);
	}

	/**
	 * show a warning.
	 * 
	 * @param aKey
	 *            for the error message
	 */
	public final static void showWarning(String aKey) {
		showStringWarning(MessageUtils.lookupMessage(aKey), true);
	}

	public final static void showWarningAndProceed(String aKey, Object aParam) {
		showStringWarning(MessageUtils.formatMessage(aKey, aParam), false);
	}

	/**
	 * show a warning.
	 * 
	 * @param aKey
	 *            for the error message
	 * @param aParam
	 *            parameter for the error message
	 */
	public final static void showWarning(String aKey, Object aParam) {
		showStringWarning(MessageUtils.formatMessage(aKey, aParam), true);
	}

	/**
	 * Show a warning.
	 * 
	 * @param aKey
	 *            for the error message
	 * @param aParams
	 *            parameter for the error message
	 */
	public final static void showWarning(String aKey, Object[] aParams) {
		showStringWarning(MessageUtils.formatMessage(aKey, aParams), true);
	}

	/**
	 * Show an error.
	 * 
	 * @param aMsg
	 *            error message to show
	 * @param throwable
	 *            Exception to be processed
	 * @param waitForCompletion
	 *            whether to wait until the dialog is closed
	 */
	private final static void showStringError(final String aMsg,
	        final Throwable throwable, final boolean waitForCompletion) {
		showStringError(aMsg, null, throwable, waitForCompletion);
	}

	/**
	 * Show an error.
	 * 
	 * @param aMsg
	 *            error message to show
	 * @param title
	 *            dialog title, or null for the default error title
	 * @param throwable
	 *            Exception to be processed
	 * @param waitForCompletion
	 *            whether to wait until the dialog is closed
	 */
	private final static void showStringError(final String aMsg,
	        final String title, final Throwable throwable,
	        final boolean waitForCompletion) {
		// All dialog work runs on the Swing event thread.
		Runnable r = new Runnable() {
			@Override
			public void run() {
				String t;
				if (null == title) {
					t = MessageUtils.lookupMessage("error.title");
				} else {
					t = title;
				}

				/*
				 * mParent is null on first error since it can be thrown by the
				 * application before the gui is created. Thre is the
				 * possibility that it gets set to null if the component holding
				 * it disposes
				 */
				try {
				if( mParent == null && NavCompLocator.getInstance() != null && NavCompLocator.getInstance().getGui() != null) {
					mParent = NavCompLocator.getInstance().getAppUtils().getAppFrame();
				}
				} catch (RuntimeException e) {
					// getGui throws until the locator is configured; the dialog then has no parent.
					LOG.log(Level.FINE, "no parent for the error dialog", e);
				}

				ErrorDialog.showErrorDialog(mParent, aMsg, throwableToString(throwable), t );
			}
		};
		// Runs inline on the event thread, because invokeAndWait from that thread throws.
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			try {
				if (waitForCompletion) {
					SwingUtilities.invokeAndWait(r);
				} else {
					SwingUtilities.invokeLater(r);
				}
			} catch (Exception ex) {
				LOG.log(Level.SEVERE, "can't notify user of error", ex);
			}
		}
	}

	public static void setParent(Window mParent) {
		ErrorUtils.mParent = mParent;
	}

	/**
	 * Returns an empty string for null, which hides the details button.
	 */
	public static String throwableToString(Throwable th) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		if (null != th){
			th.printStackTrace(pw);
		}
		pw.close();
		return sw.toString();
	}

	/**
	 * Show a warning.
	 * 
	 * @param aMsg
	 *            warning message to show
	 * @param waitForCompletion
	 *            whether to wait until the dialog is closed
	 */
	private final static void showStringWarning(final String aMsg,
	        final boolean waitForCompletion) {
		Runnable r = new Runnable() {
			public void run() {
				String title = MessageUtils.lookupMessage("warning.title");

				// Unlike errors, this assumes NavCompLocator and its app utils already exist.
				JOptionPane.showMessageDialog(NavCompLocator.getInstance().getAppUtils().getAppFrame(),
				        aMsg, title, JOptionPane.WARNING_MESSAGE);
			}
		};

		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			try {
				if (waitForCompletion) {
					SwingUtilities.invokeAndWait(r);
				} else {
					SwingUtilities.invokeLater(r);
				}
			} catch (Exception e) {
				LOG.log(Level.SEVERE, "can't notify user of error", e);
			}
		}

	}

	private ErrorUtils() {
	}



	/**
	 * Implementation of an Error Dialog which has two modes : one that displays to the user sensible information and another that shows the
	 * {@link Throwable}'s stacktrace.
	 * <br>
	 * <b>Tip</b>: this class supports similar usage to {@link JOptionPane}'s static methods {@link JOptionPane#showMessageDialog(Component, Object message, String title, int messageType, Icon icon)} and
	 * {@link ErrorDialog#showErrorDialog(Window, String, String, String)}
	 *
	 */
	private static class ErrorDialog extends JDialog implements ActionListener {

		private static final long serialVersionUID = 1L;

		private final String moreDetails = MessageUtils.lookupMessage("error.moreDetails");
		private final String lessDetails = MessageUtils.lookupMessage("error.lessDetails");

		private final JOptionPane optionPane;
		private final JButton detailsButton;
		private final JScrollPane detailsScrollPane;
		private final Action closeAction;

		private boolean detailsHidden = true;

		/**
		 * @param inParent
		 *            (parent can be <code>null</code>)
		 * @param inMessage
		 *            User-friendly message
		 * @param inDetails
		 *            Details text (stack trace) to present
		 * @param inTitle
		 *            Dialog's title
		 */
		private ErrorDialog( final Window inParent, final String inMessage, final String inDetails, final String inTitle) {
			// Document-modal: setVisible blocks the caller until the dialog is closed.
			super( inParent, inTitle, Dialog.ModalityType.DOCUMENT_MODAL);

			final JLabel messageLabel = new JLabel( inMessage);

			closeAction = new AbstractAction(){
				private static final long serialVersionUID = 1L;
				@Override
                public void actionPerformed(ActionEvent e) {
					dispose();
				}
			};

			// Escape closes the dialog; the key is mapped onto the root pane further down.
			closeAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
			closeAction.putValue(Action.NAME, MessageUtils.lookupMessage("error.ok"));

			final JButton closeButton = new JButton( closeAction );
			getRootPane().setDefaultButton(closeButton);

			detailsButton = new JTIButton( moreDetails);
			detailsButton.addActionListener( this);
			detailsButton.setMnemonic( MessageUtils.lookupMnemonic("error.details.mnemonic"));

			final Object [] buttonList;
			// The details button appears only when there is text to show.
			if(inDetails == null || inDetails.length() == 0){
				buttonList = new Object[]{closeButton};
			}else{
				buttonList = new Object[]{closeButton, detailsButton};
			}
			optionPane = new JOptionPane(messageLabel, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, buttonList );

			getContentPane().setLayout( new BorderLayout());
			getContentPane().add( optionPane);

			final JTextArea detailsTextArea = new JTextArea( 6, 50);
			detailsTextArea.setEditable( false);
			detailsTextArea.setText( inDetails);
			detailsTextArea.setCaretPosition( 0);
			detailsScrollPane = new JScrollPane(detailsTextArea);
			detailsScrollPane.setVisible( false);
			detailsScrollPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5), detailsScrollPane.getBorder()));

			getContentPane().add( detailsScrollPane, BorderLayout.SOUTH);

			getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put((KeyStroke) closeAction.getValue(Action.ACCELERATOR_KEY), "ESCAPE");
			getRootPane().getActionMap().put("ESCAPE", closeAction);
		}

		public void actionPerformed( ActionEvent e){
			// Toggles the details pane and re-packs so the dialog resizes to fit.
			detailsHidden = ! detailsHidden;
			detailsScrollPane.setVisible( ! detailsHidden);
			detailsButton.setText( detailsHidden ? moreDetails : lessDetails);
			pack();
		}

		/**
		 * @param inParent (can be <code>null</code>)
		 * @param inMessage User-friendly message
		 * @param inDetails Details text (stack trace) to present
		 * @param inTitle Dialog's title
		 */
		public static void showErrorDialog( final Window inParent, final String inMessage, final String inDetails, final String inTitle){
			ErrorDialog _this = new ErrorDialog( inParent, inMessage, inDetails, inTitle);
			_this.pack();
			_this.setLocationRelativeTo( inParent);
		    // With no parent Swing supplies a hidden shared owner frame, so the icon is set on it;
		    // before the GUI is initialised the dialog is shown without the icon.
		    if (null == inParent) {
		        try {
		        Image image = null;
		        if (NavCompLocator.isClassLinkApp()) {
		            image = NavCompLocator.getInstance().getGui().createImageIcon("classLinkAppIcon32.png").getImage();
		        }else {
		            image = NavCompLocator.getInstance().getGui().createImageIcon("splash.image.icon").getImage();
		        }
		        if(_this.getOwner() instanceof Frame) {
	                ((Frame)_this.getOwner()).setIconImage(image);
		        }
		        } catch (RuntimeException e) {
		            LOG.log(Level.FINE, "no icon for the error dialog", e);
		        }
		    }
			_this.setVisible(true);
		}
	}

}
