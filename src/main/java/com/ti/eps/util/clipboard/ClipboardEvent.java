package com.ti.eps.util.clipboard;

/**
 * Describes when data is copied from or to the clipboard.
 * Contains information about who wrote to the clipboard
 *
 */
public class ClipboardEvent
{
	/**
	 * Both fields are fixed at construction; the data is shared, not copied.
	 */
	private final Object        m_source;
	private final ClipboardData m_data;

/**
 * The source is the object sending the clipboard change notification.
 * Data is the content encapsulated for the clipboard
 */
public ClipboardEvent(Object source, ClipboardData data)
{
    // Plain class, so this calls Object's constructor.
    super();

    m_source = source;
    m_data   = data;
}

/**
 * @return Contents of the clipboard
 */
public ClipboardData getData()
{
	return m_data;
}

/**
 * Return the object sending the clipboard change notification.
 */
public Object getSource()
{
	return m_source;
}
}
