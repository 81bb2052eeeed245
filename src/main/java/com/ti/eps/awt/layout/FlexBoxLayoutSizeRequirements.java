package com.ti.eps.awt.layout;

import javax.swing.SizeRequirements;

/**
 * Extension of {@link SizeRequirements} to include constraints.
 */
class FlexBoxLayoutSizeRequirements extends SizeRequirements
{
    private static final long serialVersionUID = 1L;

    /** contraints */
    FlexBoxLayoutConstraint m_constraints = null;

    /**
     * Creates a new FlexBoxLayoutSizeRequirements, and ensures that the
     * preferred size is not less than the minimum size.
     *
     * @param min the minimum size
     * @param pref the preferred size
     * @param max the maximum size
     * @param a the alignment
     * @param constraints to use (assumes model ensures that this is not-null)
     */
    public FlexBoxLayoutSizeRequirements(int min,
                                         int pref,
                                         int max,
                                         float a,
                                         FlexBoxLayoutConstraint constraints)
    {
        super(min,pref,max,a);
        // Preferred is raised to minimum, while maximum is left untouched. This keeps preferred -
        // minimum non-negative, so a collapse pass never grows a span.
        if (preferred < minimum)
        {
            preferred = minimum;
        }
        // This may be null for an unregistered child, and the tiling passes read its fields.
        this.m_constraints = constraints;
    }
}
