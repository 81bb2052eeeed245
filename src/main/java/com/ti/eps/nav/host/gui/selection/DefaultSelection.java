/*
 * Base Selection whose actions all refuse: copy, cut, paste, delete, copyTo and moveTo return
 * false, every isAbleTo check returns false, contains returns false and validateSelection does
 * nothing. Subclasses override only what they support and supply getItems, on which the item count
 * and equality are built.
 */
package com.ti.eps.nav.host.gui.selection;

/**
 * Default implementation for a selection
 *
 */
public abstract class DefaultSelection implements Selection {
    
    @Override
    public void validateSelection() 
    {
    }

    @Override
    public boolean copy() {
        return false;
    }
    
    @Override
    public boolean cut() {
        return false;
    }
    
    @Override
    public boolean paste() {
        return false;
    }
    
    @Override
    public boolean delete() {
        return false;
    }

    @Override
    public boolean isAbleToCut() {
        return false;
    }
    
    @Override
    public boolean isAbleToCopy() {
        return false;
    }
    
    @Override
    public boolean isAbleToPaste() {
        return false;
    }
    
    @Override
    public boolean isAbleToDelete() {
        return false;
    }
    
    @Override
    public boolean copyTo(String targetId) {
        return false;
    }
    
    @Override
    public boolean moveTo(String targetId) {
        return false;
    }
    
    @Override
    public boolean contains(Object item) {
        return false;
    }
    
    /**
     * Derived from getItems, with a null array counting as zero items.
     */
    @Override
    public int getNumberOfItems() {
        return getItems() == null ? 0 : getItems().length;
    }
    
    @Override
    public int hashCode() {
        return super.hashCode();
    }
    
    /**
     * Two selections are equal only when they are the same concrete class and hold equal items in
     * the same order; for example, two PersonSelections over [a, b] and [b, a] are not equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (!(obj instanceof Selection)) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        }

        final Selection that = (Selection) obj;
        if (this.getNumberOfItems() != that.getNumberOfItems()) {
            return false;
        }

        final Object[] thisItems = this.getItems();
        final Object[] thatItems = that.getItems();
        for (int i = 0; i < thisItems.length; i++) {
            if (thisItems[i] == null) {
                if (thatItems[i] != null) {
                    return false;
                }
            } else if (!thisItems[i].equals(thatItems[i])) {
                return false;
            }
        }

        return true;
    }
    
    /**
     * Appends the item count to Object's default text, so the result ends with, for example, "#
     * Items = 3".
     */
    public String toString() {
        return super.toString() + "# Items = " + getNumberOfItems();
    }
}
