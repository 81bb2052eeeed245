package com.ti.eps.awt.layout;

/**
 * Simple class to hold a flex-related constraint
 */
public class FlexBoxLayoutConstraint
{
    /**
     * The expand values (100, 150) and the collapse values (200, 250) do not overlap, so a value
     * from one family can never pass the other family's check. Tiling compares these values with
     * ==, so only these exact constants have any effect.
     */
    public static final int PRIORITY_EXPAND_LOW = 100;
    public static final int PRIORITY_EXPAND_HIGH = 150;

    public static final int PRIORITY_COLLAPSE_LOW = 200;
    public static final int PRIORITY_COLLAPSE_HIGH = 250;

    int m_expandType = PRIORITY_COLLAPSE_LOW;  // by default, don't let items grow
    int m_collapseType = PRIORITY_EXPAND_LOW;
    
    /**
     * Simple constructor - defines the expansion and collapse priority.
     * <p>
     * The expansion behavior determines whether the object should be allowed to
     * absorb extra space when it is available.  Objects with PRIORITY_EXPAND_HIGH share
     * the extra space equally, which means that an object may be expanded beyond its preferred size.
     * <p>
     * The collapse behavior determines whether or not the object will be allowed to
     * reduce to below its preferred size when the available space falls below
     * the number available.  It can be thought of as a best-effort "may compress" 
     * using the minimum size if at all possible, based on the available space.
     * Objects with PRIORITY_COLLAPSE_HIGH are reduced first, then those with PRIORITY_COLLAPSE_LOW.
     * <p>
     * <strong>Be very careful here.</strong>  A bad underallocation can cause
     * your container to be something other than the minimum size, which means
     * that there may be problems with scroll bars, etc, unless you make reasonable
     * minimum size objects.  Having some collapsible elements is probably a good idea, 
     * but making too much of the layout collapsible is probably not.
     *
     * @throws IllegalArgumentException if expandType or collapseType are invalid values.
     * @see FlexBoxLayoutConstraint#PRIORITY_COLLAPSE_LOW
     * @see FlexBoxLayoutConstraint#PRIORITY_COLLAPSE_HIGH
     * @see FlexBoxLayoutConstraint#PRIORITY_EXPAND_LOW
     * @see FlexBoxLayoutConstraint#PRIORITY_EXPAND_HIGH
     * 
     * @param expandType PRIORITY_EXPAND_LOW or PRIORITY_EXPAND_HIGH
     * @param collapseType PRIORITY_COLLAPSE_LOW or PRIORITY_COLLAPSE_HIGH
     */
    public FlexBoxLayoutConstraint(int expandType, int collapseType)
    {
        // The constructor always overwrites both fields. Each argument must be one of the two
        // constants of its own family, or an IllegalArgumentException is thrown.
        if (expandType == FlexBoxLayoutConstraint.PRIORITY_EXPAND_LOW)
        {
            this.m_expandType = PRIORITY_EXPAND_LOW;
        }
        else if (expandType == FlexBoxLayoutConstraint.PRIORITY_EXPAND_HIGH)
        {
            this.m_expandType = PRIORITY_EXPAND_HIGH;
        }
        else
        {
            throw new IllegalArgumentException("expandType must be PRIORITY_EXPAND_LOW or PRIORITY_EXPAND_HIGH");
        }
        
        if (collapseType == FlexBoxLayoutConstraint.PRIORITY_COLLAPSE_LOW)
        {
            this.m_collapseType = PRIORITY_COLLAPSE_LOW;
        }
        else if (collapseType == FlexBoxLayoutConstraint.PRIORITY_COLLAPSE_HIGH)
        {
            this.m_collapseType = PRIORITY_COLLAPSE_HIGH;
        }
        else
        {
            throw new IllegalArgumentException("collapseType must be PRIORITY_COLLAPSE_LOW or PRIORITY_COLLAPSE_HIGH");
        }
    }
}
