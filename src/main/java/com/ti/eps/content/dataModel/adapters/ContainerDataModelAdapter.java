/*
 * Renders a container and its children as indented text, one line per child, recursing into nested
 * containers with one more tab each level while other children use their own toString.
 */
package com.ti.eps.content.dataModel.adapters;

import com.ti.eps.content.dataModel.ContainerDataModel;

import java.util.Arrays;
import java.util.Iterator;

public abstract class ContainerDataModelAdapter extends DataModelAdapter implements ContainerDataModel
{
	private static final long serialVersionUID = -2675400784225104902L;

	public String toString() {
		return toString(1);
	}
	
	public String toString(int indentlevel){
		StringBuilder b = new StringBuilder();
		
		// The indent is one tab per level, so toString() starts at one tab for top-level children.
		char[] spacerCharArray = new char[indentlevel];
		Arrays.fill(spacerCharArray, '\t');
		String indentString = new String(spacerCharArray);
		
		b.append(this.getClass().getSimpleName() + " ");
		b.append("title= [" + this.getTitle() + "] ");
		// Containers whose getGUID throws UnsupportedOperationException print without a GUID
		// entry.
		try {
			b.append("GUID= [" + this.getGUID() + "] ");
		} catch (UnsupportedOperationException e) { /* do nothing */ }
		b.append("ChildCount= [" + this.getChildCount() + "] ");
		b.append(" \n");
		
		Iterator iter = this.getChildIterator();
		int i = 1;
		while (iter.hasNext()) {
			Object child = iter.next();
			String childstring = "";
			if (child instanceof ContainerDataModelAdapter) {
				childstring = ((ContainerDataModelAdapter)child).toString(indentlevel + 1);
			} 
			else {
				childstring = child.toString();
			}
			
			// Each child line is numbered from one, e.g. "2 of 3: ...".
			b.append(indentString + i++ + " of " + this.getChildCount() + ": " + childstring + "\n");
		}

		return b.toString();
	}
}
