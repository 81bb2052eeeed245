package com.ti.eps.util;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

/**
 * Displays progress when worker is doing something
 */
public class ProgressDialog extends JDialog implements WindowListener, KeyListener
{
	private static final long serialVersionUID = 1L;

	protected JProgressBar m_progbar;

	protected int m_progress;

	protected int m_minimum;

	protected int m_maximum;

	protected JLabel m_messageLabel;

	protected boolean m_cancelable;

	protected boolean m_beenCanceled;

	protected boolean m_indeterminate;

	protected JButton m_cancelBtn;

	protected ImageIcon m_image;
	
	/**
	 * Padding for the south cancel panel and the north image panel; each omits the edge next to
	 * the central content.
	 */
	private static final Border EMPTY_BORDER_noTop = BorderFactory.createEmptyBorder(0, 10, 10, 10);
	private static final Border EMPTY_BORDER_noBottom = BorderFactory.createEmptyBorder(20, 10, 0, 10);
	
	/**
	 * Global switch for all dialogs; it is read only when setCancelable is called.
	 */
	public static boolean overrideCancelable = false; // when true, setCancelable never makes a dialog cancelable

	/**
	 * Constructor
	 * 
	 * @param parent the parent frame
	 * @param modal is this a modal dialog
	 * @param min minimum
	 * @param max maximum
	 */
	@SuppressWarnings("serial")
	public ProgressDialog(Frame parent, boolean modal, int min, int max)
	{
		super(parent, modal);

		m_progbar = new JProgressBar();
		m_messageLabel = new JLabel();
		m_progress = 0;
		m_cancelable = false;
		m_beenCanceled = false;
		m_indeterminate = false;
		m_cancelBtn = null;
		m_image = null;

		// Bar updates are posted to the event thread, so they run after the current event, and
		// this constructor is safe to call off that thread.
		setMinimum(min);
		setMaximum(max);
		setIndeterminate(true);

		m_messageLabel.setFont(m_messageLabel.getFont().deriveFont(12f));

		try
		{
			Box hb = Box.createHorizontalBox();

			hb.add(Box.createHorizontalStrut(10));

			Box vb = Box.createVerticalBox();
			vb.add(Box.createVerticalStrut(5));

			Box hbb = Box.createHorizontalBox();
			hbb.add(m_messageLabel);
			hbb.add(Box.createHorizontalGlue());

			vb.add(hbb);
			vb.add(Box.createVerticalStrut(10));
			vb.add(m_progbar);
			vb.add(Box.createVerticalStrut(10));

			hb.add(vb);
			hb.add(Box.createHorizontalStrut(10));
			getContentPane().add(hb, BorderLayout.CENTER);
		}
		catch (java.lang.NullPointerException ex)
		{
		}

		// Fixed size and no resizing, so a long message can be clipped.
		setSize(450, 150);
		setResizable(false);
		setLocationRelativeTo(parent);

		this.addKeyListener(this);
		this.addWindowListener(this);
	}

	/**
	 * Sets the maximum value for the progress bar
	 * 
	 * @param max the maximum value that the progress bar will reach
	 */
	public void setMaximum(int max)
	{
		m_maximum = max;
		// Reads the field when the posted task runs, so only the latest of several quick calls
		// takes effect.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				m_progbar.setMaximum(m_maximum);
			}
		});
	}

	/**
	 * Sets the minimum argument for the JProgressBar
	 * 
	 * @param min the minimum value that the progress bar will be
	 */
	public void setMinimum(int min)
	{
		m_minimum = min;
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				m_progbar.setMinimum(m_minimum);
			}
		});
	}

	/**
	 * Allows cancellation at any time
	 * @param cancelable true if dialog and progress worker can be cancelled
	 */
	public void setCancelable(boolean cancelable)
	{
		// Each true call adds another button panel, and a later false call does not remove one
		// added earlier.
		m_cancelable = cancelable && !overrideCancelable;
		if (m_cancelable)
		{
			JPanel pnl = new JPanel();
			// The button text is the literal string as written.
			m_cancelBtn = new JButton("Prompt.Cancel");
			pnl.add(m_cancelBtn);
			pnl.setBorder(EMPTY_BORDER_noTop);

			getContentPane().add(pnl, BorderLayout.SOUTH);
			m_cancelBtn.addKeyListener(this);
			m_cancelBtn.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					cancel();
				}
			});
		}
		else
		{
			// Calls super directly to block closing from the window controls when the dialog
			// cannot be cancelled.
			super.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		}
	}

	public void enableCancelButton(boolean enable)
	{
		if (null != m_cancelBtn)
		{
			m_cancelBtn.setEnabled(enable);
		}
	}

	/**
	 * Sets the message to be displayed on the progress bar
	 * 
	 * @param text sets the message to be displayed in progress dialog
	 */
	public void setMessage(String text)
	{
		m_messageLabel.setText(text);
	}

	/**
	 * Whether or not the JProgressBar will be in indeterminate mode
	 * 
	 * @param flag true if JProgressBar will give the user indeterminate feedback
	 * @see JProgressBar#setIndeterminate(boolean)
	 */
	public void setIndeterminate(boolean flag)
	{
		m_indeterminate = flag;
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				m_progbar.setIndeterminate(m_indeterminate);
			};
		});
	}

	/**
	 * sets the image to display on the progress dialog
	 * 
	 * @param image image to be displayed on progress dialog
	 */
	public void setImage(ImageIcon image)
	{
		// Each non-null image adds another panel to the north region.
		m_image = image;

		if (null != m_image)
		{
			JPanel pnl = new JPanel();
			pnl.setBorder(EMPTY_BORDER_noBottom);
			pnl.add(new JLabel(m_image));
			getContentPane().add(pnl, BorderLayout.NORTH);
		}
	}

	/**
	 * Sets the progress bar with a new progress
	 * 
	 * @param newProgress int to set the value of the progress on progress bar dialog
	 */
	public void setProgress(int newProgress)
	{
		m_progress = newProgress;
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				m_progbar.setValue(m_progress);
			};
		});
	}

	/**
	 * Getter for progress on progress bar dialog
	 * 
	 * @return the progress currently observed from progress dialog
	 */
	public int getProgress()
	{
		return m_progress;
	}

	/**
	 * Getter for whether or not the progress has been canceled by user
	 * 
	 * @return true if the user has canceled progress on action
	 */
	public boolean hasBeenCanceled()
	{
		return m_beenCanceled;
	}

	/*
	 * Overrides for implementing interface functionality
	 */
	@Override
	public void setVisible(boolean val)
	{
		super.setVisible(val);
	}

	@Override
	public void windowActivated(WindowEvent e)
	{
	}

	@Override
	public void windowClosed(WindowEvent e)
	{
		// Any close marks the dialog canceled, even a close done in code after normal completion,
		// so hasBeenCanceled can be true then.
		cancel();
	}

	@Override
	public void windowClosing(WindowEvent e)
	{
		// Closing from the window controls counts as a cancel only when cancelling is allowed.
		if (m_cancelable)
		{
			cancel();
		}
	}

	@Override
	public void windowDeactivated(WindowEvent e)
	{
	}

	@Override
	public void windowDeiconified(WindowEvent e)
	{
	}

	@Override
	public void windowIconified(WindowEvent e)
	{
	}

	@Override
	public void windowOpened(WindowEvent e)
	{
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
		if (m_cancelable && e.getKeyCode() == KeyEvent.VK_ESCAPE)
		{
			cancel();
		}
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
	}

	@Override
	public void keyTyped(KeyEvent e)
	{
	}

	/**
	 * Sets a flag that the worker must poll through hasBeenCanceled; nothing here stops the work
	 * itself.
	 */
	private void cancel()
	{
		m_beenCanceled = true;
		if (m_cancelBtn != null)
		{
			m_cancelBtn.setEnabled(false);
			m_cancelBtn.setText("Prompt.Cancelling");
		}
	}
}
