package com.ti.eps.awt.layout;

import java.awt.AWTError;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SizeRequirements;

/**
 * FlexBoxLayout is a layout manager that allows multiple components to be
 * laid out either vertically or horizontally.  The components will
 * not wrap so, for example, a vertical arrangement of components
 * will stay vertically arranged when the frame is resized; They will try
 * to use at least their preferred size, and if there is extra width left
 * over, it will space them out, however, if there is less than their
 * preferred width, they will be likely to be wider than the layout manager
 * width, leaving their right side's unaccessable.
 * <p>
 * This class is similar in concept to <code>BoxLayout</code> provided with Java.
 * It differs in that it is designed to work well with lists and trees (via the JScrollPanel).
 * <p>
 * Features:
 * <ol>
 * <li>Implements <code>LayoutManager2</code>, including constraints (see FlexBoxLayoutConstraint).
 * <li>non-wrapping "list" layout, which can lay out components in one row or one column
 * <li>Y axis alignment off items in the row can be controlled by setting the Y alignment.
 * <li>handles large (scrolling) objects better than BoxLayout.
 * <li>(non-Swing) thread safe layout.
 * <li>PAGE_AXIS and LINE_AXIS axis support
 * <li>From {@link LayoutManager2}:
 *   <ul>
 *     <li>supports layout constraints
 *     <li>the maximum sizes of the container include sums of maximum sizes of the components plus the insets of the container,
 *       resulting in much better layouts when used inside the {@link JScrollPane}.  Regrettably, <code>BoxLayout</code> is forced to just return
 *       the maximum possible size, which causes poor alignments when used inside the JScrollPane.
 *   </ul>
 * </ol>
 *
 * @see com.ti.eps.awt.layout.FlexBoxLayoutConstraint
 */
public class FlexBoxLayout implements LayoutManager2, Serializable
{
    private static final long serialVersionUID = 1L;

    // ---------------------------------- VARIABLES ----------------------------
    /**
     * maps {@link Component} objects to {@link FlexBoxLayoutConstraint} objects,
     * based on {@link #addLayoutComponent}
     */
    protected Map<Component, Object> m_constraints = new HashMap<Component, Object>();
    /**
     * There is one entry per child, and index i matches getComponent(i). Null means stale. The
     * arrays are read and rebuilt while holding this object's monitor.
     */
    private transient FlexBoxLayoutSizeRequirements[] xChildren;

    private transient FlexBoxLayoutSizeRequirements[] yChildren;
    private transient SizeRequirements xTotal;
    private transient SizeRequirements yTotal;

    /** Constant to specify components layout on X axis. */
    public static final int X_AXIS = 0;

    /** Constant to specify components layout on Y axis. */
    public static final int Y_AXIS = 1;

    /** Constant to specify components layout on the line axis. */
    public static final int LINE_AXIS = 2;

    /** Constant to specify components layout on the page axis. */
    public static final int PAGE_AXIS = 3;

    private final int axis;
    private final Container target;

    /**
     * When non-null, layoutContainer prints each child's requirements after placing it.
     */
    private transient PrintStream dbg;

    // ---------------------------------- METHODS ------------------------------

    /**
     * Construct a FlexBoxLayout which arranges its components
     * in the specified direction.
     *
     * @param target the target container
     * @param axis   the axis to lay out components along. Can be one of:
     * FlexBoxLayout.X_AXIS, FlexBoxLayout.Y_AXIS, FlexBoxLayout.LINE_AXIS
     * or FlexBoxLayout.PAGE_AXIS.
     * @exception AWTError if <code>axis</code> is an invalid axis.
     */
    public FlexBoxLayout(final Container target, int axis)
    {
        // X_AXIS, Y_AXIS, LINE_AXIS and PAGE_AXIS are accepted; any other value throws.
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
            case LINE_AXIS:
            {
                break;
            }
            case PAGE_AXIS:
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
    }

    /**
     * Used to set a debugging indicator in the FlexBoxLayout manager, which causes
     * information to be dumped to the debugging <code>PrintStream</code>.
     *
     * @param target the target container
     * @param axis   the axis to lay out components along. Can be one of:
     * FlexBoxLayout.X_AXIS, FlexBoxLayout.Y_AXIS, FlexBoxLayout.LINE_AXIS
     * or FlexBoxLayout.PAGE_AXIS.
     * @param dbg the stream that receives the debugging output
     * @exception AWTError if <code>axis</code> is an invalid axis.
     */
    FlexBoxLayout(final Container target, int axis, PrintStream dbg)
    {
        this(target, axis);
        this.dbg = dbg;
    }

    /**
     * Indicates that the layout manager has cached
     * information it now needs to recalculate.
     */
    public synchronized void invalidateLayout(final Container target)
    {
        // Clearing the caches under the same monitor as checkRequests keeps a layout pass from
        // seeing half-cleared caches.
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

    /**
     * Add the specified component for the specified constraint.  The
     * component is added to an internal map.
     *
     * @param comp the component to be added.
     * @param constraints  the layout constraints for this component.
     */
    public void addLayoutComponent(final Component comp, final Object constraints)
    {
        // The map is updated under the AWT tree lock. Tiling reads each child's constraint, so
        // every child is expected to be added here with a FlexBoxLayoutConstraint. Null or any
        // other type throws.
        synchronized (comp.getTreeLock())
        {
            if (constraints instanceof FlexBoxLayoutConstraint) // Safer than asserting
            {
                m_constraints.put(comp, constraints);
            }
            else
            {
                throw new IllegalArgumentException("cannot add to layout: constraint must be a FlexBoxLayoutConstraint");
            }
        }
    }

    /* Documentation copied from the interface */
    public void removeLayoutComponent(final Component comp)
    {
        m_constraints.remove(comp);
    }

    /* Documentation copied from the interface */
    public Dimension preferredLayoutSize(final Container target)
    {
        Dimension dim = null;

        // Only the cached totals are read under the monitor; the insets are added outside it.
        synchronized (this)
        {
            checkContainer(target);
            checkRequests();
            dim = new Dimension(xTotal.preferred, yTotal.preferred);
        }

        final Insets insets = target.getInsets();
        // The sum is done in long and clamped. For example, Integer.MAX_VALUE - 1 plus insets of
        // 10 yields Integer.MAX_VALUE rather than a negative width.
        dim.width = (int) Math.min((long) dim.width + insets.left + insets.right, Integer.MAX_VALUE);
        dim.height = (int) Math.min((long) dim.height + insets.top + insets.bottom, Integer.MAX_VALUE);
        return dim;
    }

    /* Documentation copied from the interface */
    public Dimension minimumLayoutSize(final Container target)
    {
        Dimension dim = null;

        synchronized (this)
        {
            checkContainer(target);
            checkRequests();
            dim = new Dimension(xTotal.minimum, yTotal.minimum);
        }

        final Insets insets = target.getInsets();
        dim.width = (int) Math.min((long) dim.width + insets.left + insets.right, Integer.MAX_VALUE);
        dim.height = (int) Math.min((long) dim.height + insets.top + insets.bottom, Integer.MAX_VALUE);
        return dim;
    }

    /* Documentation copied from the interface */
    public Dimension maximumLayoutSize(final Container target)
    {
        Dimension dim = null;

        synchronized (this)
        {
            checkContainer(target);
            checkRequests();
            dim = new Dimension(xTotal.maximum, yTotal.maximum);
        }

        final Insets insets = target.getInsets();
        dim.width = (int) Math.min((long) dim.width + insets.left + insets.right, Integer.MAX_VALUE);
        dim.height = (int) Math.min((long) dim.height + insets.top + insets.bottom, Integer.MAX_VALUE);
        return dim;
    }

    /* Documentation copied from the interface */
    public synchronized float getLayoutAlignmentX(final Container target)
    {
        checkContainer(target);
        checkRequests();
        return xTotal.alignment;
    }

    /* Documentation copied from the interface */
    public synchronized float getLayoutAlignmentY(final Container target)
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
     * FlexBoxLayout constructor
     */
    public void layoutContainer(final Container target)
    {
        checkContainer(target);

        // Unlike BoxGapLayout there are no gap entries, so each array has exactly one slot per
        // child.
        final int nChildren = target.getComponentCount();
        final int[] xOffsets = new int[nChildren];
        final int[] xSpans = new int[nChildren];
        final int[] yOffsets = new int[nChildren];
        final int[] ySpans = new int[nChildren];
        final Dimension alloc = target.getSize();
        final Insets in = target.getInsets();
        alloc.width -= in.left + in.right;
        alloc.height -= in.top + in.bottom;

        // Resolve axis
        final ComponentOrientation o = target.getComponentOrientation();
        // LINE_AXIS and PAGE_AXIS are turned into X_AXIS or Y_AXIS using the container's current
        // orientation.
        final int absoluteAxis = resolveAxis(axis, o);
        // Direction comes from the orientation only when the axis was relative; X_AXIS and Y_AXIS
        // always lay out left to right.
        final boolean ltr = (absoluteAxis != axis) ? o.isLeftToRight() : true;

        // Requests and positions are computed under the monitor so a concurrent invalidateLayout
        // cannot null the arrays mid-calculation. The setBounds loop below reads only local
        // arrays.
        synchronized (this)
        {
            checkRequests();

            switch (absoluteAxis)
            {
                case X_AXIS:
                {
                    // The main axis uses this class's own tiling, which honours the expand and
                    // collapse constraints. The cross axis uses plain alignment.
                    calculateTiledPositions(alloc.width, xTotal, xChildren, xOffsets, xSpans, ltr);
                    SizeRequirements.calculateAlignedPositions(alloc.height, yTotal, yChildren, yOffsets, ySpans);
                    break;
                }
                case Y_AXIS:
                // FALLTHROUGH
                default:
                {
                    // The six-argument SizeRequirements overload mirrors the cross-axis alignment
                    // when the layout is right to left.
                    SizeRequirements.calculateAlignedPositions(alloc.width, xTotal, xChildren, xOffsets, xSpans, ltr);
                    calculateTiledPositions(alloc.height, yTotal, yChildren, yOffsets, ySpans);
                    break;
                }
            }
        }

        // do safe cast to int
        for (int i = 0; i < nChildren; i++)
        {
            final Component c = target.getComponent(i);
            // Positions are summed in long and clamped, so a large inset plus offset cannot wrap
            // negative.
            c.setBounds((int)Math.min((long) in.left + xOffsets[i], Integer.MAX_VALUE), (int)Math.min((long) in.top + yOffsets[i], Integer.MAX_VALUE), xSpans[i], ySpans[i]);
        }

        if (dbg != null)
        {
            for (int i = 0; i < nChildren; i++)
            {
                final Component c = target.getComponent(i);
                dbg.println(c.toString());
                dbg.println("X: " + xChildren[i]);
                dbg.println("Y: " + yChildren[i]);
            }
        }
    }

    /**
     * Given the <code>SpanRequirements</code> of the axis which we are
     * to tile along, fill in the <code>offsets</code> and <code>spans</code>
     * arguments with the diviser positions and spans to fill all the
     * children which are specified in the <code>children</code> argument
     * taking up the entire <code>span</code>.
     *
     * @param space the total span we are to fill
     * @param total the sum of all children's <code>SizeRequirements</code>
     * @param children the array of <code>SizeRequirements</code> specifying
     *        the children to be laid out
     * @param offsets the array of offsets to be set by this
     *        method to indicate the position of the children
     * @param spans the array of spans to be set by this method
     *        to indicate the span of the children
     */
    public static void calculateTiledPositions(int space,
                                               SizeRequirements total,
                                               FlexBoxLayoutSizeRequirements[] children,
                                               int[] offsets,
                                               int[] spans)
    {
        calculateTiledPositions(space, total, children, offsets, spans, true);
    }

    /**
     * The sums are kept in long because adding many int sizes could overflow. With preferred sizes
     * 100 and 200, a space of 350 expands and a space of 250 compresses.
     */
    public static void calculateTiledPositions(int space,
                                               SizeRequirements total,
                                               FlexBoxLayoutSizeRequirements[] children,
                                               int[] offsets,
                                               int[] spans,
                                               boolean leftToRight)
    {
        // count up the preferred, minmum and maximum sizes
        long preferred = 0;
        long minimum = 0;
        long maximum = 0;

        // The children, offsets and spans arrays must all have the same length.
        for (FlexBoxLayoutSizeRequirements size : children)
        {
            minimum += size.minimum;
            preferred += size.preferred;
            maximum += size.maximum;
        }
        
        if (space >= preferred)
        {
            expandedTile(space, minimum, preferred, maximum, children, offsets, spans, leftToRight);
        }
        else
        {
            compressedTile(space, minimum, preferred, maximum, children, offsets, spans, leftToRight);
        }
    }

    /**
     * Helper method for tiling
     * @param offsets
     * @param spans
     */
    private static void initializeOffsets(FlexBoxLayoutSizeRequirements[] children, int[] offsets, int[] spans)
    {
        // start with preferred sizes and initialize offsets
        long totalPreferred = 0;
        // Offsets start as running totals of preferred sizes. Preferred sizes 30, 50 and 20 give
        // offsets 0, 30, 80 and spans 30, 50, 20.
        for (int i = 0; i < children.length; i++)
        {
            offsets[i] = (int) totalPreferred;
            int span = Math.min(children[i].preferred, Integer.MAX_VALUE);
            spans[i] = span;
            totalPreferred += span;
        }
    }
    
    /**
     * Helper method to reduce from the preferred sizes so that space can be allocated.
     * This is conservative and only uses container choice to reduce space.  It _could_ reduce
     * it further to the minimum using overlapping, but I'm not doing that because I'm not sure what the application
     * will look like.
     * <p>
     * Collapsible components are reduced from their preferred size, but not below their minimum size,
     * first those with PRIORITY_COLLAPSE_HIGH and then, if space is still missing, those with PRIORITY_COLLAPSE_LOW.
     *
     * @param space
     * @param minimum
     * @param maximum
     * @param children
     * @param offsets
     * @param spans
     * @param leftToRight
     */
    private static void compressedTile(int space,
                                       long minimum,
                                       long preferred,
                                       long maximum,
                                       FlexBoxLayoutSizeRequirements[] children,
                                       int[] offsets,
                                       int[] spans,
                                       boolean leftToRight)
    {
        // start with preferred sizes and initialize offsets
        initializeOffsets(children, offsets, spans);

        // See if we can get by with just ignorable collapses
        float overage = preferred - space;
        // Compression is reached only when space is below the preferred sum, so for integer sizes
        // the overage is at least 1 here.
        if (overage < 1)
        {
            // nothing to do -- it's already acceptable.
            return;
        }
        
        // High-priority collapsers shrink first.
        compressedTile(space, minimum, preferred, maximum, children, offsets, spans, leftToRight, FlexBoxLayoutConstraint.PRIORITY_COLLAPSE_HIGH, overage);
        // The remaining overage is measured from the spans the first pass left behind.
        long total = 0;
        for (int j : spans)
        {
            total += j;
        }
        
        overage = total - space;
        if (overage < 1)
        {
            // check to see if we'll make it
            return;
        }

        // In the second pass only low-priority spans are recomputed. Spans at other priorities
        // keep their current values, so the high-pass reductions survive.
        compressedTile(space, minimum, preferred, maximum, children, offsets, spans, leftToRight, FlexBoxLayoutConstraint.PRIORITY_COLLAPSE_LOW, overage);        
    }

    private static void compressedTile(
            int space,
            long minimum,
            long preferred,
            long maximum,
            FlexBoxLayoutSizeRequirements[] children,
            int[] offsets,
            int[] spans,
            boolean leftToRight,
            int collapsePriority,
            float overage)
    {
        // get all the rejectees at the given priority
        List<FlexBoxLayoutSizeRequirements> reject = new ArrayList<FlexBoxLayoutSizeRequirements>();
        float available_collapse = 0;

        for (FlexBoxLayoutSizeRequirements size : children)
        {
            if (size.m_constraints.m_collapseType == collapsePriority)
            {
                reject.add(size);
                available_collapse += (size.preferred - size.minimum);
            }
        }
        
        // With no children at this priority, spans and offsets are left as they are.
        if (reject.size() == 0)
            return;
        
        // colrep is the fraction of each child's range from minimum to preferred that gets
        // removed, capped at 1 so no span falls below its minimum. An overage of 30 over ranges 40
        // and 20 gives 30/60 = 0.5, so those children shrink by 20 and 10. If every range is zero,
        // the float division gives infinity, the cap makes it 1 and the spans stay at preferred.
        float colrep = overage / available_collapse;
        if (colrep > 1)
            colrep = 1;

        // Now, re-do the calculations
        if (leftToRight)
        {
            // Left-to-Right layout
            double offset = 0;
            for (int i = 0; i < spans.length; i++)
            {
                offsets[i] = (int) offset;
                FlexBoxLayoutSizeRequirements req = children[i];
                
                if (reject.contains(req))
                {
                    // The cut is truncated, so children shrink by whole pixels rounded down. A
                    // range of 15 at 0.5 shrinks by 7, and the total can stay slightly above the
                    // space.
                    int off = (int) (colrep * (req.preferred - req.minimum));
                    spans[i] = (int)Math.min((long)req.preferred - off, Integer.MAX_VALUE); // this is the old long arithmetic problem
                }
                
                offset = (int) Math.min((long)(offset + spans[i] / 1), Integer.MAX_VALUE);
            }
        }
        else
        {
            // Right-to-Left layout
            double offset = space;
            // Right to left places children leftward from the far edge, so the first child ends at
            // the right edge of the space.
            for (int i = 0; i < spans.length; i++)
            {
                FlexBoxLayoutSizeRequirements req = children[i];

                if (reject.contains(req))
                {
                    int off = (int) (colrep * (req.preferred - req.minimum));
                    spans[i] = (int)Math.min((long)req.preferred - off, Integer.MAX_VALUE); // this is the old long arithmetic problem
                }
                
                offsets[i] = (int) (offset - spans[i] / 1);
                // The running edge is floored at 0.
                offset = (int) Math.max(offset - spans[i] / 1, 0L); //hint: it's already an int
            }
        }     
    }

    /**
     * Helper method for tiling
     * <p>
     *
     * @param space
     * @param minimum
     * @param maximum
     * @param children
     * @param offsets
     * @param spans
     * @param leftToRight
     */
    private static void expandedTile(int space, long minimum, long preferred, long maximum, FlexBoxLayoutSizeRequirements[] children,
                                     int[] offsets, int[] spans, boolean leftToRight)
    {
        // Don't tile smaller than the preferred fit
        initializeOffsets(children, offsets, spans);

        // ok, compression and expansion are the same basic problem -
        // find all the things to expand at the correct priority, and then see who's willing to take it.
        List<FlexBoxLayoutSizeRequirements> accept = new ArrayList<FlexBoxLayoutSizeRequirements>();
 
        // Only PRIORITY_EXPAND_HIGH children take extra space. Everything else stays at preferred,
        // and maximum sizes are not consulted.
        for (FlexBoxLayoutSizeRequirements size : children)
        {
            if (size.m_constraints.m_expandType == FlexBoxLayoutConstraint.PRIORITY_EXPAND_HIGH)
            {
                accept.add(size);
            }
        }

        float underage = space - preferred;
        // Space equal to the preferred sum leaves nothing to share.
        if (underage < 1)
        {
            // there's no expansion needed, so just carry on.
            return;
        }
       
        
        // Expand high-expandable first
        if (accept.size() != 0)
        {
            //
            // Expand by an equal amount per unit
            float availablePerUnit = underage / accept.size();

            // now, layout
            expandedTile(space, minimum, preferred, maximum, children, offsets, spans, leftToRight, accept, availablePerUnit);
        }
    }

    /**
     * I could write this so that it could be used to do any pass whose criteria is passed in as a
     * Map->availableSpace.  For now, it's very literal.
     * <p>
     * @param space
     * @param minimum
     * @param maximum
     * @param children
     * @param offsets
     * @param spans
     * @param leftToRight
     * @param expanders
     * @param expandPerUnit
     */
    private static void expandedTile(int space, long minimum, long preferred, long maximum, FlexBoxLayoutSizeRequirements[] children,
                                     int[] offsets, int[] spans, boolean leftToRight, List<FlexBoxLayoutSizeRequirements> expanders, float expandPerUnit)
    {        
        // Now, re-do the calculations
        if (leftToRight)
        {
            // Left-to-Right layout
            double offset = 0;
            for (int i = 0; i < spans.length; i++)
            {
                offsets[i] = (int) offset;
                
                FlexBoxLayoutSizeRequirements req = children[i];
                // The fractional share is dropped by the long cast, so in the example each
                // expander grows by 33 and 1 pixel stays unused.
                if (expanders.contains(req))
                    spans[i] = (int)Math.min((long) req.preferred + (long) expandPerUnit, Integer.MAX_VALUE); // this is the old long arithmetic problem
                
                offset = (int) Math.min((long)(offset + spans[i] / 1), Integer.MAX_VALUE);
            }
        }
        else
        {
            // Right-to-Left layout
            double offset = space;
            for (int i = 0; i < spans.length; i++)
            {
                FlexBoxLayoutSizeRequirements req = children[i];
                if (expanders.contains(req))
                    spans[i] = (int)Math.min((long)req.preferred + (long)expandPerUnit, Integer.MAX_VALUE); // this is the old long arithmetic problem
                
                // Each child ends where the previous one began, so offsets run from right to left.
                offsets[i] = (int) (offset - spans[i] / 1);
                offset = (int) Math.max((long)(offset - spans[i] / 1), 0L);
            }
        }        
    }

    /**
     * Throw an AWTError if the layout manager is shared
     */
    void checkContainer(final Container target)
    {
        // This is a reference comparison: the layout serves only the container given at
        // construction.
        if (this.target != target)
            throw new AWTError("FlexBoxLayout can't be shared");
    }

    /**
     * From BoxLayout:
     * <blockquote>
     * Recalculate minimum/preferred/maximum request for the
     * components along both axes.
     * </blockquote>
     * The vast majority of the code related to this is copied from BoxLayout. However, the SizeRequirements object
     * is extended to include constraints.
     *
     * @see FlexBoxLayoutSizeRequirements
     */
    void checkRequests()
    {
        // The arrays are rebuilt only after invalidateLayout has nulled them.
        if ((xChildren == null) || (yChildren == null))
        {
            // The requests have been invalidated... recalculate them.
            final int nChildren = target.getComponentCount();
            xChildren = new FlexBoxLayoutSizeRequirements[nChildren];
            yChildren = new FlexBoxLayoutSizeRequirements[nChildren];

            for (int i = 0; i < nChildren; i++)
            {
                Component c = target.getComponent(i);

                // A hidden child keeps its slot with zero size, so indices keep matching
                // getComponent(i).
                if (c.isVisible() == false)
                {
                    // The constraint is null for a child that was never registered through
                    // addLayoutComponent with a constraint.
                    xChildren[i] = new FlexBoxLayoutSizeRequirements(0, 0, 0, c.getAlignmentX(), (FlexBoxLayoutConstraint) m_constraints.get(c));
                    yChildren[i] = new FlexBoxLayoutSizeRequirements(0, 0, 0, c.getAlignmentY(), (FlexBoxLayoutConstraint) m_constraints.get(c));
                }
                else
                {
                    final Dimension min = c.getMinimumSize();
                    final Dimension pref = c.getPreferredSize();
                    final Dimension max = c.getMaximumSize();
                    xChildren[i] = new FlexBoxLayoutSizeRequirements(min.width, pref.width, max.width, c.getAlignmentX(),
                            (FlexBoxLayoutConstraint) m_constraints.get(c));
                    yChildren[i] = new FlexBoxLayoutSizeRequirements(min.height, pref.height, max.height, c.getAlignmentY(),
                            (FlexBoxLayoutConstraint) m_constraints.get(c));
                }
            }

            // Resolve axis
            final ComponentOrientation o = target.getComponentOrientation();
            // This must resolve the same way as in layoutContainer, or the totals would be tiled
            // along the other axis.
            final int absoluteAxis = resolveAxis(axis, o);

            if (absoluteAxis == X_AXIS)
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

    /**
     * Translates a relative axis value (LINE_AXIS, PAGE_AXIS) to an absolute one.
     * Other axis values are returned unchanged.
     * This method is essentially copied from BoxLayout.
     *
     * @param axis the axis to resolve
     * @param o    the <code>ComponentOrientation</code> to resolve against
     * @return the resolved axis
     */
    private int resolveAxis(final int axis,
            final ComponentOrientation o)
    {
        int absoluteAxis;
        switch (axis)
        {
            case LINE_AXIS:
            {
                // A horizontal orientation maps the line axis to X; a vertical one maps it to Y.
                absoluteAxis = (o.isHorizontal()) ? X_AXIS : Y_AXIS;
                break;
            }
            case PAGE_AXIS:
            {
                // The page axis is always perpendicular to the line axis.
                absoluteAxis = (o.isHorizontal()) ? Y_AXIS : X_AXIS;
                break;
            }
            default:
            {
                absoluteAxis = axis;
                break;
            }
        }
        return absoluteAxis;
    }
}
