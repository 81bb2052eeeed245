package com.ti.eps.awt.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * This class extends FlowLayout to provide a columnar version of the original
 * FlowLayout. This class allows for the containers using it to auto size to the
 * components within the container. Normally Layout Manager places the
 * components on a fixed size, for example placing the component at x=50, y=20,
 * etc. etc. This is especially true of BoxLayout and some others. This layout
 * manager allows for the components to disappears and resize and the container
 * will also.
 * 
 * @family VerticalLayout
 * @superclass FlowLayout
 * 
 */

public class VerticalLayout extends FlowLayout {

	private static final long serialVersionUID = 1L;

	/**
	 * determines if all components within the container are the same width
	 */
	protected boolean m_expandWidth;

	/**
	 * the vertical gap between each of the components
	 */
	protected int m_vgap;

	/**
	 * the horizontal padding on each side of the components
	 */
	protected int m_hgap;

	/**
	 * 
	 * @shortdesc defaults to using a CENTER layout
	 * 
	 */
	public VerticalLayout() {
		this(CENTER, 0, 0);
	}

	/**
	 * @param align
	 *            LEFT, RIGHT, CENTER
	 * @param hgap
	 *            the horizontal padding on each side of the components
	 * @param vgap
	 *            the vertical gap between each of the components
	 * @shortdesc creates a VerticalLayout with the alignment, h and v gaps for
	 *            the specified components
	 */
	public VerticalLayout(int align, int hgap, int vgap) {
		this(align, hgap, vgap, false);
	}

	/**
	 * 
	 * @param align
	 *            LEFT, RIGHT, CENTER
	 * @param hgap
	 *            the horizontal padding on each side of the components
	 * @param vgap
	 *            the vertical gap between each of the components
	 * @param expandWidth
	 *            if true, all items will be sized to be the same width
	 * @shortdesc create a verticalLayouyt with the alignemtn, h and v gaps and
	 *            woht to expand the widht of each of the components
	 */
	public VerticalLayout(int align, int hgap, int vgap, boolean expandWidth) {
		// FlowLayout gets zero gaps; the gaps live in m_hgap and m_vgap and only this class's
		// methods apply them.
		super(align, 0, 0);
		m_hgap = hgap;
		m_vgap = vgap;
		m_expandWidth = expandWidth;
	}

	/**
	 * 
	 * @shortdesc calculates the prefered layout size by looking at each of the
	 *            components
	 */
	public Dimension preferredLayoutSize(Container target) {
		synchronized (target.getTreeLock()) {
			Dimension dim = new Dimension(0, 0);
			int nmembers = target.getComponentCount();
			// The gap goes only between visible components, so the first visible one gets none
			// whatever its index.
			boolean needVertialGap = true;

			for (int i = 0; i < nmembers; i++) {
				Component m = target.getComponent(i);
				if (m.isVisible()) {
					Dimension d = m.getPreferredSize();
					dim.width = Math.max(dim.width, d.width);
					if (needVertialGap) {
						needVertialGap = false;
					} else {
						dim.height += m_vgap;
					}
					dim.height += d.height;
				}
			}
			Insets insets = target.getInsets();
			dim.width += insets.left + insets.right + m_hgap * 2;
			// m_hgap pads both sides and m_vgap both top and bottom: two visible components 20 and
			// 30 high with m_vgap 5 give 20 + 5 + 30 + 10 = 65, plus insets.
			dim.height += insets.top + insets.bottom + m_vgap * 2;
			return dim;
		}
	}

	/**
	 * 
	 * @shortdesc calculates the minimum layout size by looking at each of the
	 *            components
	 */
	public Dimension minimumLayoutSize(Container target) {
		synchronized (target.getTreeLock()) {
			Dimension dim = new Dimension(0, 0);
			int nmembers = target.getComponentCount();
			for (int i = 0; i < nmembers; i++) {
				Component m = target.getComponent(i);
				if (m.isVisible()) {
					Dimension d = m.getMinimumSize();
					dim.width = Math.max(dim.width, d.width);
					// Unlike preferredLayoutSize, the gap is keyed to the index: any visible
					// component after index 0 adds m_vgap, even when it is the first visible one.
					if (i > 0) {
						dim.height += m_vgap;
					}
					dim.height += d.height;
				}
			}
			Insets insets = target.getInsets();
			dim.width += insets.left + insets.right + m_hgap * 2;
			dim.height += insets.top + insets.bottom + m_vgap * 2;
			return dim;
		}
	}

	/**
	 * 
	 * @shortdesc allows each of the components to set their own size
	 * 
	 */
	public void layoutContainer(Container target) {
		synchronized (target.getTreeLock()) {
			Insets insets = target.getInsets();
			// Width given to expanded components: the container width less insets and m_hgap on
			// each side.
			int maxwidth = target.getWidth()
					- (insets.left + insets.right + m_hgap * 2);
			int nmembers = target.getComponentCount();
			int previousHeight = 0;
			// The first component starts m_vgap below the top inset, matching the top padding
			// counted in preferredLayoutSize.
			int y = insets.top + m_vgap;

			for (int i = 0; i < nmembers; i++) {
				Component m = target.getComponent(i);
				// Hidden components take no space and are not moved.
				if (m.isVisible()) {
					Dimension d = m.getPreferredSize();
					if (m_expandWidth) {
						d.width = maxwidth;
					}
					m.setSize(d.width, d.height);

					if (i == 0) {
						previousHeight = Math.max(previousHeight, d.height);
						// Each component is placed within the width inside the insets and m_hgap,
						// according to the alignment passed to the constructor.
						m.setLocation(alignedX(target, insets, d.width), y);
					} else {
						// Each later component moves down by the gap plus the height of the one
						// placed before; if component 0 is hidden, previousHeight is still 0 and
						// the first visible one sits at insets.top + 2 * m_vgap.
						y += m_vgap + previousHeight;
						m.setLocation(alignedX(target, insets, d.width), y);
						previousHeight = d.height;
					}
				}
			}
		}
	}

	private int alignedX(Container target, Insets insets, int width) {
		int left = insets.left + m_hgap;
		int space = target.getWidth() - insets.right - m_hgap - left - width;
		boolean ltr = target.getComponentOrientation().isLeftToRight();
		switch (getAlignment()) {
		case LEFT:
			return left;
		case RIGHT:
			return left + space;
		case LEADING:
			return ltr ? left : left + space;
		case TRAILING:
			return ltr ? left + space : left;
		default:
			return left + space / 2;
		}
	}

}
