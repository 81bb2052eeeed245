package com.ti.eps.awt.imageEditor;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents a path between one or more locations in the image.
 */
public class Path {
	String m_pathName = null;
	/**
	 * The same hot spot may appear more than once; a path whose first and last entries are the
	 * same object is treated as a closed circuit.
	 */
	List<HotSpotAnnotation> m_pathList = new ArrayList<HotSpotAnnotation>();
	boolean m_genAlts = false;
	
	public Path(String name) {
		m_pathName = name;
	}
	
	public String getName() {
		return m_pathName;
	}
	
	public boolean isGenAlts() {
		return m_genAlts;
	}
	
	public void setGenAlts(boolean genAlts) {
		m_genAlts = genAlts;
	}
	
	/**
	 * Adds a hot spot to the end of the user-defined path.
	 * 
	 * @param hotSpot	The hot spot to add
	 */
	public void addHotSpot(HotSpotAnnotation hotSpot) {
		m_pathList.add(hotSpot);
	}
	
	/**
	 * Adds a hot spot to the user-defined path.
	 * 
	 * @param hotSpot	The hot spot to add
	 * @param index		The index into the path to insert the hot spot
	 */
	public void addHotSpot(HotSpotAnnotation hotSpot, int index) {
		m_pathList.add(index, hotSpot);
	}
	
	/**
	 * Removes all occurrences of the specified hot spot in the user-defined path.
	 * 
	 * @param hotSpot	The hot spot to remove
	 */
	public void removeHotSpot(HotSpotAnnotation hotSpot) {
		// List.remove drops only the first match, so it repeats until none is left.
		while (m_pathList.remove(hotSpot)) {
			;
		}
	}
	
	/**
	 * Returns the target point of the hot spot at the specified index.
	 * 
	 * @param index		The index of the hot spot in the user-defined path.
	 * @return The target point.
	 */
	public Point getTargetPoint(int index) {
		return m_pathList.get(index).getTargetPoint();
	}
	
	/**
	 * Returns the hot spot at the specified index in the user-defined path.
	 * 
	 * @param index		The index of the hot spot in the path.
	 * @return The hot spot.
	 */
	public HotSpotAnnotation getHotSpot(int index) {
		return m_pathList.get(index);
	}
	
	public int getNumHotSpots() {
		return m_pathList.size();
	}
	
	public int getNumGenPaths() {
		// If the path is disabled (not generating alternative paths), then there are no
		// possible alternative paths.
		if (!isGenAlts()) {
			return 0;
		}
		if (getNumHotSpots() < 2) {
			return 0;
		}
		// Identity, not equals, decides whether the path is closed. With 5 entries where the last
		// repeats the first there are 4 distinct nodes, giving 4 starts times 2 directions minus
		// the user path itself: 7.
		if (m_pathList.get(0) == m_pathList.get(getNumHotSpots()-1) ) {
			// For a closed circuit, the path can start at each node and go either direction
			return (getNumHotSpots()-1) * 2 - 1;
		}
		else {
			// For an open circuit, there is only one alternative
			return 1;
		}
	}
	
	/**
	 * Returns the pre-defined path through the hot spots.
	 */
	public Iterator<HotSpotAnnotation> getUserPathIterator() {
		return m_pathList.listIterator();
	}
	
	public Iterator<HotSpotAnnotation> getGenPathIterator(int id) {
		// Ids are zero based; genId runs from 1 to getNumGenPaths(), so an id of -1 or one past
		// the count is rejected.
		int genId = id+1;
		if ( (genId > getNumGenPaths()) || (genId < 1)) {
			throw new IllegalArgumentException("Invalid gen path id: " + id);
		}
		if (m_pathList.get(0) == m_pathList.get(getNumHotSpots()-1) ) {
			// Odd genIds walk forward and even ones backward, starting at node genId/2 over the
			// distinct nodes only: genId 1 starts at 0 forward, 2 at 1 backward, 3 at 1 forward.
			return getPathIterator(genId/2, genId/2 == (genId+1)/2, getNumHotSpots()-1);
		}
		else {
			// An open path has one alternative: the user path reversed, starting from its last
			// entry.
			return getPathIterator(getNumHotSpots()-1, false, getNumHotSpots());
		}
	}
	
	/**
	 * Always yields getNumHotSpots() entries, wrapping the index within numHotSpots, so a closed
	 * path's walk returns to its starting node.
	 */
	protected Iterator<HotSpotAnnotation> getPathIterator(int index, boolean forward, int numHotSpots) {
		List<HotSpotAnnotation> list = new ArrayList<HotSpotAnnotation>();
		int currIndex = index;
		for (int i=0; i<getNumHotSpots(); i++) {
			if (currIndex >= numHotSpots) {
				currIndex = 0;
			}
			if (currIndex < 0) {
				currIndex = numHotSpots-1;
			}
			list.add(getHotSpot(currIndex));
			if (forward) {
				currIndex++;
			}
			else {
				currIndex--;
			}
		}
		return list.iterator();
	}
}
