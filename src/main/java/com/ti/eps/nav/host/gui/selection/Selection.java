/*
 * Contract for anything selectable: copy, cut, paste, delete and move each report success as a
 * boolean, and are paired with isAbleTo checks and access to the items.
 */
package com.ti.eps.nav.host.gui.selection;

public interface Selection {
    void validateSelection();
    
    boolean copy();
    
    boolean copyTo(String targetId); 
    boolean moveTo(String targetId); 
    
    boolean cut();
    
    boolean paste();
    
    boolean delete();
    
    boolean isAbleToCut();
    
    boolean isAbleToCopy();
    
    boolean isAbleToPaste();
    
    boolean isAbleToDelete();
    
    boolean contains(Object obj);
    
    int getNumberOfItems();
    
    Object[] getItems();
}
