package com.ti.eps.awt.layout;

import java.awt.AWTError;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.Serializable;

import javax.swing.SizeRequirements;

/**
 * BoxGapLayout is a layout manager that allows multiple components to be
 * laid out either vertically or horizontally.  The components will
 * not wrap so, for example, a vertical arrangement of components
 * will stay vertically arranged when the frame is resized; They will try
 * to use at least their preferred size, and if there is extra width left
 * over, it will space them out, however, if there is less than their
 * preferred width, they will be likely to be wider than the layout manager
 * width, leaving their right side's unaccessable.
 */

public class BoxGapLayout implements LayoutManager2, Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Both arrays hold 2n+1 entries for n children: index 0 is a leading gap, odd indices are
     * components and the even index after each component is a trailing gap. A null array means the
     * cache is stale, and checkRequests rebuilds it.
     */
    private transient SizeRequirements[] xChildren;
    private transient SizeRequirements[] yChildren;
    private transient SizeRequirements xTotal;
    private transient SizeRequirements yTotal;
    private transient int m_vgap = 0;
    private transient int m_hgap = 0;

    /** Constant to specify components layout on X axis. */
    public static final int X_AXIS = 0;

    /** Constant to specify components layout on Y axis. */
    public static final int Y_AXIS = 1;

    /**
     * The layout is bound to one container for its whole life, and checkContainer rejects any
     * other container.
     */
    private final int axis;
    private final Container target;

    /**
     * Construct a BoxGapLayout which arranges its components
     * in the specified direction.
     *
     * @param target the target container
     * @param axis   the axis to lay out components along. Can be one of:
     * BoxGapLayout.X_AXIS or BoxGapLayout.Y_AXIS.
     * @param hgap the integer value of the horizontal gap.
     * @param vgap the integer value of the vertical gap.
     * @exception AWTError if <code>axis</code> is an invalid axis.
     */
    public BoxGapLayout(Container target, final int axis, final int hgap, final int vgap)
    {
        // Only X_AXIS and Y_AXIS are accepted; any other value throws before a field is set.
        switch (axis)
        {
            case X_AXIS:
            {
                break;
            }
            case Y_AXIS:
            {
                break;
            }
            default:
            {
                throw new AWTError("Invalid axis");
            }
        }

        this.axis = axis;
        this.target = target;
        this.m_hgap = hgap;
        this.m_vgap = vgap;
    }

    /**
     * Constructs a BoxGapLayout in given direction with
     * default vertical gap and horizontal gap valued 10
     */
    BoxGapLayout(Container target, int axis)
    {
        // Package-private shortcut that uses 10 for both gaps.
        this(target, axis, 10, 10);
    }

    /**
     * Indicates that the layout manager has cached
     * information it now needs to recalculate.
     */
    public void invalidateLayout(Container target)
    {
        // All four caches are cleared together so checkRequests never pairs fresh child arrays
        // with stale totals.
        checkContainer(target);
        xChildren = null;
        yChildren = null;
        xTotal = null;
        yTotal = null;
    }

    /* Documentation copied from the interface */
    public void addLayoutComponent(final String name, final Component comp)
    {
    }

    /* Documentation copied from the interface */
    public void removeLayoutComponent(final Component comp)
    {
    }

    /* Documentation copied from the interface */
    public void addLayoutComponent(final Component comp, final Object constraints)
    {
    }

    /* Documentation copied from the interface */
    public Dimension preferredLayoutSize(Container target)
    {
        // Exceptions from the checks are swallowed here, so sizing goes on with whatever totals
        // are cached.
        try
        {

            checkContainer(target);
            checkRequests();
        }
        catch (final Exception e)
        {
            //  continue
        }

        Dimension dim = new Dimension(xTotal.preferred, yTotal.preferred);
        Insets insets = target.getInsets();
        // The sum is done in long and clamped, so a preferred size near Integer.MAX_VALUE plus
        // insets cannot wrap to a negative width or height.
        dim.width = (int) Math.min(((long) dim.width) + (insets.left + insets.right) + (2L * m_hgap), Integer.MAX_VALUE);
        dim.height = (int) Math.min((long) dim.height + (insets.top + insets.bottom) + (2L * m_vgap), Integer.MAX_VALUE);
        return dim;
    }

    /* Documentation copied from the interface */
    public Dimension minimumLayoutSize(Container target)
    {
        try
        {

            checkContainer(target);
            checkRequests();
        }
        catch (final Exception e)
        {
            // continue
        }

        Dimension dim = new Dimension(xTotal.minimum, yTotal.minimum);
        Insets insets = target.getInsets();
        dim.width = (int) Math.min(((long) dim.width) + (insets.left + insets.right) + m_vgap, Integer.MAX_VALUE);
        dim.height = (int) Math.min((long) dim.height + (insets.top + insets.bottom) + m_hgap, Integer.MAX_VALUE);
        return dim;
    }

    /* Documentation copied from the interface */
    public Dimension maximumLayoutSize(Container target)
    {
        // Unlike the preferred and minimum sizes, failures from the checks propagate from here.
        checkContainer(target);
        checkRequests();
        Dimension dim = new Dimension(xTotal.maximum, yTotal.maximum);
        Insets insets = target.getInsets();
        dim.width = (int) Math.min(((long) dim.width) + (insets.left + insets.right) + m_vgap, Integer.MAX_VALUE);
        dim.height = (int) Math.min((long) dim.height + (insets.top + insets.bottom) + m_hgap, Integer.MAX_VALUE);
        return dim;
    }

    /* Documentation copied from the interface */
    public float getLayoutAlignmentX(Container target)
    {
        checkContainer(target);
        checkRequests();
        return xTotal.alignment;
    }

    /* Documentation copied from the interface */
    public float getLayoutAlignmentY(Container target)
    {
        checkContainer(target);
        checkRequests();
        return yTotal.alignment;
    }

    /**
     * Called by the AWT when the specified container needs to be laid out.
     *
     * @param target the container to lay out
     *
     * @exception AWTError if the target isn't the container specified to the
     * BoxGapLayout constructor
     */
    public void layoutContainer(final Container target)
    {
        checkContainer(target);
        checkRequests();

        int nChildren = target.getComponentCount();
        // Offsets and spans mirror the 2n+1 layout of the requirement arrays, because
        // SizeRequirements fills one slot per entry, gaps included.
        int[] xOffsets = new int[(nChildren * 2) + 1];
        int[] xSpans = new int[(nChildren * 2) + 1];
    	final int[] yOffsets = new int[(nChildren * 2) + 1];
    	final int[] ySpans = new int[(nChildren * 2) + 1];
    	
        final Dimension alloc = target.getSize();
        final Insets in = target.getInsets();
        // Insets and a gap on each side are taken off before tiling. With a width of 200, left and
        // right insets of 5 and m_hgap 10, 170 is left.
        alloc.width -= (in.left + in.right + (2 * m_hgap));
        alloc.height -= (in.top + in.bottom + (2 * m_vgap));

        // Resolve axis
        int xGap = 0;
        int yGap = 0;

        switch (axis)
        {
            case X_AXIS:
            {
                SizeRequirements.calculateTiledPositions(alloc.width, xTotal, xChildren, xOffsets, xSpans);
                SizeRequirements.calculateAlignedPositions(alloc.height, yTotal, yChildren, yOffsets, ySpans);
                // On the cross axis every component is pushed down by m_vgap on top of its aligned
                // offset.
                yGap = m_vgap;
                break;
            }
            case Y_AXIS:
            // FALLTHROUGH
            default:
            {
                SizeRequirements.calculateAlignedPositions(alloc.width, xTotal, xChildren, xOffsets, xSpans);
                SizeRequirements.calculateTiledPositions(alloc.height, yTotal, yChildren, yOffsets, ySpans);
                // In a vertical layout every component is pushed right by m_hgap on top of its
                // aligned offset.
                xGap = m_hgap;
                break;
            }
        }

        for (int i = 0; i < nChildren; i++)
        {
            Component c = target.getComponent(i);

            // components sit at the odd slots, gaps at the even ones
            int flipoffset = (2 * i) + 1;

            // Each position is summed in long and clamped so large offsets cannot wrap negative.
            c.setBounds((int)Math.min((long) in.left + xOffsets[flipoffset] + xGap, Integer.MAX_VALUE), (int)Math.min((long) in.top + yOffsets[flipoffset] + yGap, Integer.MAX_VALUE),
                    xSpans[flipoffset], ySpans[flipoffset]);
        }
    }

    /**
     * Throw an AWTError if the layout manager is shared
     */
    void checkContainer(final Container target)
    {
        // This is a reference comparison, so even an equal container that is a different instance
        // is rejected.
        if (this.target != target)
        {
            throw new AWTError("BoxLayout can't be shared");
        }
    }

    /**
     * Recalculate minimum/preferred/maximum request for the
     * components along both axes.
     */
    void checkRequests()
    {
        // The arrays are rebuilt only after invalidateLayout has nulled them, so a change to the
        // children takes effect only after invalidation.
        if ((xChildren == null) || (yChildren == null))
        {
            int nChildren = target.getComponentCount();
            // initialize arrays
            xChildren = new SizeRequirements[2*nChildren + 1];
            yChildren = new SizeRequirements[2*nChildren + 1];
            // Layout gaps
            xChildren[0] = new SizeRequirements(m_vgap, m_vgap, m_vgap, 0.5f);
            yChildren[0] = new SizeRequirements(m_hgap, m_hgap, m_hgap, 0.5f);

            for (int i = 0; i  < nChildren; i++)
            {
                final int x = 2*i + 1;
                final int y = x + 1;
                // The gap after each component is fixed at 5 pixels whatever the configured gaps
                // are. With two children the array is [gap, c0, 5, c1, 5], which has length 5 =
                // 2*2+1.
                xChildren[y] = new SizeRequirements(5, 5, 5, 0.5f); //Gap
                yChildren[y] = new SizeRequirements(5, 5, 5, 0.5f);

                Component c = target.getComponent(i);

                // A hidden component keeps its slot with zero size, so indices still match
                // getComponent(i), and its trailing 5-pixel gap still counts.
                if (c.isVisible() == false)
                {
                    xChildren[x] = new SizeRequirements(0, 0, 0, c.getAlignmentX());
                    yChildren[x] = new SizeRequirements(0, 0, 0, c.getAlignmentY());
                }
                else
                {
                    final Dimension min = c.getMinimumSize();
                    final Dimension pref = c.getPreferredSize();
                    final Dimension max = c.getMaximumSize();

                    // Only a vertical layout lets widths vary between minimum and maximum. A
                    // horizontal layout pins each width to preferred, so tiling never stretches or
                    // shrinks it.
                    if (axis == Y_AXIS)
                    {
                        xChildren[x] = new SizeRequirements(min.width, pref.width, max.width, c.getAlignmentX());
                    }
                    else
                    {
                        xChildren[x] = new SizeRequirements(pref.width, pref.width, pref.width, c.getAlignmentX());
                    }

                    // Heights follow the mirror rule: they vary only in a horizontal layout and
                    // are pinned to preferred in a vertical one.
                    if (axis == X_AXIS)
                    {
                        yChildren[x] = new SizeRequirements(min.height, pref.height, max.height, c.getAlignmentY());
                    }
                    else
                    {
                        yChildren[x] = new SizeRequirements(pref.height, pref.height, pref.height, c.getAlignmentY());
                    }
                }
            }

            // The main axis sums the entries and gaps; the cross axis takes the largest entry.
            if (axis == X_AXIS)
            {
                xTotal = SizeRequirements.getTiledSizeRequirements(xChildren);
                yTotal = SizeRequirements.getAlignedSizeRequirements(yChildren);
            }
            else
            {
                xTotal = SizeRequirements.getAlignedSizeRequirements(xChildren);
                yTotal = SizeRequirements.getTiledSizeRequirements(yChildren);
            }
        }
    }
}
