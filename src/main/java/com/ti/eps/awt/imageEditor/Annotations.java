package com.ti.eps.awt.imageEditor;

import com.ti.eps.awt.imageEditor.resources.ResourceManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// Class ensures that all annotations are valid - e.g. it maintains the rules of maximum paths allowed.
public class Annotations implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The trailing space separates the prefix from the number, so default names look like the
	 * prefix, a space, then an integer.
	 */
	final static String DEFAULT_PATH_NAME = ResourceManager.getString( "ImageEditor.pathEditor.defaultPathName" ) + " ";
	final static int MAX_NUM_PATHS = 30;
	final static int MAX_NUM_HOT_SPOTS = 30;
	final static int MAX_NUM_CORRECT_HOT_SPOTS = 1;


	
	// Keeps track of the hotspots.
	List<HotSpotAnnotation> m_hotSpots = new ArrayList<HotSpotAnnotation>();

	// Indicates if there are multiple correct responses.
	boolean m_isMultiCorrectReponse = false;

	// List<Path> - contains a list of paths.
	List<Path> m_paths = new ArrayList<Path>();

	/**
	 * Maintains the state for paths and hot spot point association.
	 */
	Path m_currentPath = null;

	/**
	 * Keeps track of the number of correct hotspots contained.
	 */
	int m_correctHotSpots = 0;

	/**
	 * Hot spot labels are drawn from these 36 characters; the order decides which free label
	 * createDefaultLabel picks first, so 'A' is handed out before '0'.
	 */
	static final char[] LETTER_CHAR_LIST = new char[]
	{	'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z',
		'0','1','2','3','4','5','6','7','8','9'
	};

	/**
	 * Keeps track of which labels are being used so that we can easily determine which ones are available to assign to hotspots.
	 */
	boolean[] m_usedLabelArray = new boolean[LETTER_CHAR_LIST.length];
	/**
	 * Holds a hot spot together with a path containing it and its index in that path.
	 */
	public class HotSpotPathInfo {
		protected HotSpotAnnotation m_hsa;
		protected Path m_path;
		protected int m_index;

		public HotSpotPathInfo(HotSpotAnnotation hotSpotAnnotation, Path path, int index) {
			m_hsa = hotSpotAnnotation;
			m_path = path;
			m_index = index;
		}

		public Path getPath() { return m_path; }
		public int getIndex() { return m_index; }
		public HotSpotAnnotation getHotSpotAnnotation() { return m_hsa; }
	}

	/**
	 * 
	 * @return true if there are multiple correct responses.
	 */
	public boolean isMultiCorrectResponse() { return m_isMultiCorrectReponse; }

	/**
	 * Sets the cardinality of the correct response.
	 * @param isMutliCorrect
	 * @throws MaxCorrectHotSpotsExceededException - if there are already 2 or more correct hotspots and isMultiCorrect is set to false.
	 */
	public void setMultiCorrectResponse(boolean isMutliCorrect) throws MaxCorrectHotSpotsExceededException
	{
		// If we're trying to set this to false but we already have more than one correct hotspot.
		if ( m_correctHotSpots > 1 && isMutliCorrect == false)
		{
			// Raised before the flag changes, so the response stays multi-correct and the existing
			// correct hot spots remain valid.
			throw new MaxCorrectHotSpotsExceededException("", 1);
		}
		m_isMultiCorrectReponse = isMutliCorrect;
	}

	/**
	 * Limits are checked before the correct count is incremented, so a rejected hot spot leaves
	 * the bookkeeping untouched.
	 */
	public void addHotSpot(HotSpotAnnotation hotSpot)
		throws MaxHotSpotsExceededException, MaxCorrectHotSpotsExceededException
	{
		// The total number of hot spots is limited.
		if ( m_hotSpots.size()  >= MAX_NUM_HOT_SPOTS )
		{
			throw new MaxHotSpotsExceededException("", MAX_NUM_HOT_SPOTS);
		}

		// We can only exceed the max if the multi-correcct response is false and we already have a correct hot spot in the set.
		if (!isMultiCorrectResponse() && hotSpot instanceof CorrectHotSpotAnnotation && m_correctHotSpots >= MAX_NUM_CORRECT_HOT_SPOTS)
		{
			throw new MaxCorrectHotSpotsExceededException("", MAX_NUM_CORRECT_HOT_SPOTS);
		}
		
		// Bookkeeping to ensure we know how many correct hotspots we have.
		if (hotSpot instanceof CorrectHotSpotAnnotation)
		{
			// The count goes up even when add() below drops the hot spot as a duplicate, so the
			// count can exceed the number of correct hot spots in the list.
			m_correctHotSpots++;
		}

		// Add the hotspot to the result list (m_hotSpots).
		this.add(hotSpot);
	}

	/**
	 * Duplicates are found with compareTo, which compares the label plus the point text, so two
	 * hot spots at the same point but with different labels are both kept.
	 */
	public void add(HotSpotAnnotation hotSpot){
		// We want to check the hot spots we have now with this in the set to ensure we don't add hot spots
		// that are duplicate (at least in position).
		for (HotSpotAnnotation hotSpotK : m_hotSpots) {
			if (hotSpot.compareTo(hotSpotK) == 0) {
				// Do not add a duplicate entry - returning is sufficient.
				return;
			}
		}

		// Once we know we don't have any duplicates in the existing set, we add the hot spot.
		m_hotSpots.add(hotSpot);
	}
	
	int getNumCorrectHotSpots() { return m_correctHotSpots; }
	
	/**
	 * Removes the hotspot and also removes it from the paths that contain it.
	 * @param hotSpot
	 */
	public void removeHotSpot(HotSpotAnnotation hotSpot)
	{
		// Because we are deleting a correct hot spot, we need to decrement our bookkeeping.
		if ( hotSpot instanceof CorrectHotSpotAnnotation )
		{
			// The count goes down even when the hot spot was never in the list.
			m_correctHotSpots--;
		}
		m_hotSpots.remove(hotSpot);

		// Ensure the hotspot is removed from all paths.
		for (Path path : m_paths)
		{
			// Paths hold their own references, so without this loop a removed hot spot would still
			// be drawn in paths.
			path.removeHotSpot(hotSpot);
		}
	}
	
	public void toggleHotSpotLabel(HotSpotAnnotation hotSpot)
	{
		if (hotSpot.isShowingLabel()) {
			// If the label is currently showing and it was requested to toggle the label - remove the label text.
			hotSpot.setLabel(null);
		} else {
			// If the label was not visible and the applied toggle - create a default label and apply it.
			hotSpot.setLabel(createDefaultLabel() + "");
		}
	}

	/**
	 * Allows the annotation and pouch image to change the label an annotation is associated with.
	 * @param hotSpot
	 * @param label
	 * @throws DuplicatedLabelException If the label is already being used by another annotation - we do
	 * not automatically change the other annotation label.
	 */
	public void setHotSpotLabel(HotSpotAnnotation hotSpot, String label) throws DuplicatedLabelException
	{
		// We currently only support a single char label.
		if (label.length() != 1)
		{
			// The length is checked before any lookup; a null label throws NullPointerException
			// here instead.
			throw new IllegalArgumentException("Only 1 character labels are currently supported");
		}

		// If the label we are requesting to set the hot spot to is already in use and the hot spot isn't already using this label then we can't change it.
		boolean isCharLabelUsed = isCharLabelUsed(label.charAt(0));
		// This lets the hot spot keep its own current label without the duplicate check rejecting
		// it.
		boolean isRequestedHotSpotWithLabel = hotSpot.isShowingLabel() && hotSpot.getLabel().equals(label);

		// If the label is already in use then don't reassign it and instead throw an exception to prompt the caller to choose a different label.
		if (isCharLabelUsed && false == isRequestedHotSpotWithLabel)
		{
			// A character outside LETTER_CHAR_LIST has already made isCharLabelUsed throw
			// IllegalArgumentException before this point.
			throw new DuplicatedLabelException(label);
		}

		// Applies the given label to the hot spot after checking to ensure that the label we're wanting to apply is not being used by another hot spot.
		hotSpot.setLabel(label);
	}
	
	/**
	 * Removes the label from the hot spot. Does not remove the hotspot from a path.
	 * @param hotSpot
	 */
	public void removeHotSpotLabel(HotSpotAnnotation hotSpot)
	{
		hotSpot.setLabel(null);
	}

	/**
	 *
	 * @return available hot spots.
	 */
	public List<HotSpotAnnotation> getHotSpots()
	{
		// The live list is returned, so callers that change it bypass the limits and the correct
		// count.
		return m_hotSpots;
	}

	/**
	 * @param pathName
	 * @return can be null if the given pathName didn't exist.
	 */
	protected Path getPath(String pathName)
	{
		for (Path path : m_paths)
		{
			if (path.getName().equals(pathName))
			{
				return path;
			}
		}
		return null;
	}
	
	public Path addToPath(HotSpotAnnotation hotSpot)
	{
		// With no active path nothing is added, and the result is null.
		if (m_currentPath != null)
		{
			m_currentPath.addHotSpot(hotSpot);
		}
		return getActivePath();
	}
	/**
	 * Adds the hot spot to the active path at the specified index if possible.
	 * @param hotSpot
	 * @param index
	 * @return
	 */
	public Path addToPath(HotSpotAnnotation hotSpot, int index)
	{
		if (m_currentPath != null)
		{
			m_currentPath.addHotSpot(hotSpot, index);
		}
		return getActivePath();
	}

	public Path removeFromPath(HotSpotAnnotation hotSpot)
	{
		if (m_currentPath != null)
		{
			m_currentPath.removeHotSpot(hotSpot);
		}
		return getActivePath();
	}
	
	/**
	 * @param pathName
	 * @return a new active Path with the given name, or a default name if the given name is null.
	 * @throws MaxPathsExceededException if creating a path would exceed the max paths allowed in this pouch image.
	 */
	public Path createPath( String pathName ) throws MaxPathsExceededException
	{
		// The limit is checked before a default name is made, so a full list never produces a
		// name.
		if (m_paths.size() >= MAX_NUM_PATHS)
		{
			throw new MaxPathsExceededException("", MAX_NUM_PATHS);
		}
		
		// Ensure we have a valid default path name
		if (pathName == null)
		{
			pathName = createDefaultPathName();
		}
		
		// Create the new path using the given name.
		Path newPath = new Path( pathName );
		
		// Update the master list of paths.
		m_paths.add(newPath);

		// This is now the current path.
		setActivePath(newPath);
		
		return newPath;
	}

	public void setGenAlts(Path path, boolean genAlt){
		if(path != null) {
			path.setGenAlts(genAlt);
		} else {
			throw new IllegalArgumentException();
		}
	}

	public Path setActivePath(Path path)
	{
		// Remember the path to maintain state.
		m_currentPath = path;

		// Done.
		return path;
	}
	
	/**
	 * Hot spots stay in the list; if this path was active, no path is active afterwards.
	 */
	public Path deletePath(Path path)
	{
		// Remove it from the master list.
		m_paths.remove(path);
		if (m_currentPath == path)
		{
			m_currentPath = null;
		}
		return path;
	}
	
	public Path getActivePath()
	{
		return m_currentPath;
	}

	public List<Path> getPaths()
	{
		return m_paths;
	}
	/**
	 * 
	 * @param hotSpot to get the path info for.
	 * @return array of path info, one entry for each position of the hot spot in a path.
	 */
	public HotSpotPathInfo[] getHotSpotPathInfo(HotSpotAnnotation hotSpot)
	{
		ArrayList<HotSpotPathInfo> hotSpotPathInfos = new ArrayList<HotSpotPathInfo>();
		for (Iterator pathsIt = getPaths().iterator(); pathsIt.hasNext(); )
		{
			Path path = (Path)pathsIt.next();
			for (int i = 0; i < path.getNumHotSpots(); i++)
			{
				HotSpotAnnotation hsAnnotation = path.getHotSpot(i);
				// Reference identity is used rather than compareTo, so an equal-looking copy at
				// the same point does not match.
				if (hsAnnotation == hotSpot)
				{
					hotSpotPathInfos.add(new HotSpotPathInfo(hotSpot, path, i));
				}
			}
		}

		// One entry per position: a hot spot that appears twice in a path gives two results.
		HotSpotPathInfo[] results = new HotSpotPathInfo[hotSpotPathInfos.size()];
		for (int i = 0; i < hotSpotPathInfos.size(); i++)
		{
			results[i] = hotSpotPathInfos.get(i);
		}

		return results;
	}

	/**
	 * 
	 * @return for example Path 1
	 */
	protected String createDefaultPathName()
	{
		int maxPathId = 0;
		for (Path path : m_paths)
		{
			String pathName = path.getName();
			// Only names using the default prefix are counted, e.g. "Path 2" and "Path 7" make the
			// next name "Path 8"; other names are ignored.
			if( pathName.startsWith(DEFAULT_PATH_NAME) == true)
			{
				// Grab the integer from the end of the path name.
				// Path 123 - grab 123 for example
				int nameID = getNameID(pathName);
				maxPathId = nameID > maxPathId ? nameID: maxPathId;
			}
		}
		
		// Use the next integer value for the path name
		return Annotations.DEFAULT_PATH_NAME + (maxPathId + 1);
	}
	
	/**
	 * Returns -1 or the actually integer if it can be parsed.
	 * @param pathName
	 * @return
	 */
	private static int getNameID( String pathName )
	{
		// Find the first non digit at the end of the string
		// Path 123 - "Path 123" returns a position of 4
		int lastNonDigit;
		// A name that is all digits runs the index to -1 and throws
		// StringIndexOutOfBoundsException; so does an empty name.
		for (lastNonDigit = pathName.length() - 1; Character.isDigit(pathName.charAt(lastNonDigit)); lastNonDigit--)
		{
			// Nothing - we're just looking for index of last non digit.
		}
		// Grab the numbers at the end of the path name and parse it into an integer.
		String value = pathName.substring(lastNonDigit+1, pathName.length());

		int id;
		try
		{
			// A name with no trailing digits gives an empty string, which fails to parse and
			// yields -1, so the name never raises the maximum.
			id = Integer.parseInt(value);
		}
		catch (Exception e)
		{
			// Failure
			id = -1;
		}
		return id;
	}
	
	protected boolean isCharLabelUsed(final char CHAR_LABEL)
	{
		boolean[] isUsedArray = getUsedLabelArray();

		for (int i = 0; i < isUsedArray.length; i++)
		{
			if (LETTER_CHAR_LIST[i] == CHAR_LABEL)
			{
				// If the char label is used return true otherwise return false, i.e. the char label is not used and we can use it.
				return isUsedArray[i];
			}
		}

		// Getting to this line implies you passed in an invalid char label that isn't listed in the LETTER_CHAR_LIST.
		throw new IllegalArgumentException(CHAR_LABEL + " is an invalid label");
	}
	
	protected char createDefaultLabel()
	{
		char newLabel = '!';
		boolean[] isUsedArray = getUsedLabelArray();
		for (int i = 0; i < isUsedArray.length; i++)
		{
			if (!isUsedArray[i])
			{
				newLabel = LETTER_CHAR_LIST[i];
				break;
			}
		}

		// This will come back as ! if everything is used.
		return newLabel;
	}

	protected boolean[] getUsedLabelArray()
	{
		// Reset all to unused and update for the ones being used.
		boolean[] result = m_usedLabelArray;
		// The shared array is refilled on each call, so the array from an earlier call changes
		// too.
		for( int i = 0; i < result.length; i++ )
		{
			result[i] = false;
		}

		// Update for the used labels.
		for( HotSpotAnnotation hotSpot : m_hotSpots )
		{
			// Only the first character counts, and characters outside LETTER_CHAR_LIST are
			// ignored.
			if( hotSpot.isShowingLabel() && hotSpot.getLabel().length() > 0 )
			{
				// Check the first char to see if the label is used.
				char c = hotSpot.getLabel().charAt(0);
				
				// Update
				for( int i = 0; i < LETTER_CHAR_LIST.length; i++ )
				{
					if( c == LETTER_CHAR_LIST[i] )
					{
						result[i] = true;
					}
				}
			}
		}
		return result;
	}
}
