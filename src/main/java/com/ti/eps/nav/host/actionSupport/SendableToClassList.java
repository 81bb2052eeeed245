package com.ti.eps.nav.host.actionSupport;

import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.integration.NavCompLocator;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * Represents a collection of items to be sent to class.<br>
 * Holds a specification about the elements is initialized.<br>
 * Provides the mechanism to validate correctness a files to retrieve their properties for further use<br>
 * The implementation is a collection of handles to SendableToClass objects<br>
 * 
 */
public class SendableToClassList extends LinkedList<SendableToClass> {
	private static final long serialVersionUID = 1L;

	/**
	 * Maximum allowed size for files being handled to class HHs
	 */
	private static final long maxTransferableFileSize = NavCompLocator.getInstance().getCommProxy().getMaxFileSize();

	/**
	 * A flag to notify its clients whether the collection was created with some files that were filtered<br>
	 * by the relevant object performing the initialization
	 */
	private boolean wasInitializedWithInvalidFiles;

	/**
	 * Type of this list
	 */
	private SendableListType sendableListType;

	/**
	 * If the list is of type NestedFile then some of its elements may reside at deeper nested level in the hierarchy<br>
	 * The property below will hold the maximum nested value amongst all elements
	 */
	private int maxRelativeNestedOrder;

	private ClassPeriod workingPeriod;

	/**
	 * Handles to the root items selected<br>
	 * Useful for cases when the user has selected folders or a hierarchy of files
	 */
	private List<File> roots;
	

	/**
	 * The level the recursion algorithm is at inside a folder hierarchy
	 */
	private int nestedlevel;

	/**
	 * Constructor
	 * 
	 * @param selectedFiles
	 * @param classPeriod
	 */
	public SendableToClassList(List<File> selectedFiles, ClassPeriod classPeriod) {
		if (null == selectedFiles || null == classPeriod) {
			throw new IllegalArgumentException("Unable to create a SendableToClassList with null arguments...");
		}
		// The type starts as NONE; population sets the real type before any element is added,
		// because add rejects elements that do not match the list type.
		sendableListType = SendableListType.NONE;
		wasInitializedWithInvalidFiles = false;
		maxRelativeNestedOrder = 0;
		// store a handle to the context
		workingPeriod = classPeriod;
		// populate myself
		populateFromListOfFiles(selectedFiles);
	}

	/**
	 * 
	 * @return The folders selected by the user<br>
	 * Non-null only when the list was initialized from a selection of folders
	 */
	public List<File> getRoots() {
		return roots;
	}

	/**
	 * 
	 * @return The type or the context of this list
	 */
	public SendableListType getListType() {
		return sendableListType;
	}

	/**
	 * Helper method to perform the main functionality of constructing the wrappers for a list of passed External Files
	 * 
	 * @param externalFiles2Send
	 */
	private void populateFromListOfFiles(List<File> externalFiles2Send) {

		// the selection is determined from the list of files passed by the caller
		FileSelectionType selectionType = FileSelectionType.getFileSelectionType(externalFiles2Send);
		// populate a selection category
		AbstractFileSelection pathSelection = null;
		// MIX and NONE build no selection, so the list stays empty and keeps the type NONE.
		switch (selectionType) {
		case FILES:
			pathSelection = fromListOfFiles(externalFiles2Send);
			break;
		case FOLDERS:
			pathSelection = fromListOfFolders(externalFiles2Send);
			break;
		default:
			break;
		}

		// populate the list
		populateFromListOfSelection(pathSelection);
	}

	/**
	 * Populates the list from a helper selection object
	 * 
	 * @param pathSelection
	 */
	private void populateFromListOfSelection(AbstractFileSelection pathSelection) {
		// A null selection evaluates to NONE, so nothing is added.
		FileSelectionType selectionType = FileSelectionType.getFileSelectionType(pathSelection);
		switch (selectionType) {
		case FILES:
			// The type must be set before fromFileSelection runs, or every add would throw.
			sendableListType = SendableListType.SINGLE_FILES;
			fromFileSelection((FileSelection) pathSelection);
			break;
		case FOLDERS:
			sendableListType = SendableListType.NESTED_FILES;
			// fromListOfFolders has already stored the roots by this point.
			fromFolderSelection((FolderSelection) pathSelection);
			break;
		default:
			break;
		}
	}

	/**
	 * Helper method to populate the list from a folder selection
	 * 
	 * @param folderSelection
	 */
	private void fromFolderSelection(FolderSelection folderSelection) {
		// iterate over the elements of the list
		for (File folder : folderSelection) {
			// reset the nested level the recursion starts with
			nestedlevel = 0;
			// populate from current root
			populateList(folder);
		}
	}

	/**
	 * recursive method to populate files to be sent to class
	 * 
	 * @param folder
	 */
	private void populateList(File folder) {
		// increase the nestedlevel
		nestedlevel++;
		// Sub folders are deferred so that all files at this level are added before the recursion
		// descends.
		List<File> subFolders = new LinkedList<File>();
		// listFiles returns null on an I/O error or for a non-directory; such a folder adds
		// nothing.
		File[] children = folder.listFiles();
		if (null != children) {
			for (File child : children) {
				// Every entry that is not a regular file is treated as a folder and recursed into.
				if (child.isFile()) {
					// validate file supported at this context
					if (workingPeriod.isFileSupported(child) && isFileSizeOK(child)) {
						// A root folder counts as level 1, so a file directly inside a root keeps
						// the root's name in its relative path.
						add(new NestedFile(child, nestedlevel));
					} else {
						wasInitializedWithInvalidFiles = true;
					}
				} else {
					// sub folders are collected so that their files are populated and checked as well
					subFolders.add(child);
				}
			}
		}

		for (File subFolder : subFolders) {
			populateList(subFolder);
			// decrement nested level when coming back
			nestedlevel--;
		}
	}

	/**
	 * check if filesize is OK to send to handhelds
	 * 
	 * @param file
	 * @return true if file can be sent to handhelds
	 */
	private boolean isFileSizeOK(File file) {
		// The comparison is strict, so a file exactly at the limit is refused.
		return file.length() < maxTransferableFileSize;
	}

	/**
	 * Helper method to populate the SendableToClass elements being held out from a file selection
	 * 
	 * @param fileSelection
	 */
	private void fromFileSelection(FileSelection fileSelection) {
		for (File file : fileSelection) {
			// add only for supported files
			if (workingPeriod.isFileSupported(file) && isFileSizeOK(file)) {
				// Only supported files of allowed size are wrapped; any rejected file sets the
				// flag for callers to check.
				add(new SingleFile(file));
			} else {
				wasInitializedWithInvalidFiles = true;
			}
		}
	}

	/**
	 * Helper method to construct a FileSelection object from the passed list of files
	 * 
	 * @param externalFiles2Send
	 * @return
	 */
	private FileSelection fromListOfFiles(List<File> externalFiles2Send) {
		// create a new selection to hold the files we will help serve
		FileSelection selection = new FileSelection();
		for (File file : externalFiles2Send) {
			selection.add(file);
		}
		return selection;
	}

	/**
	 * Helper method to construct a FolderSelection object from the passed list of folders
	 * 
	 * @param externalFiles2Send
	 * @return
	 */
	private FolderSelection fromListOfFolders(List<File> externalFiles2Send) {
		// create a new selection to hold the files we will help serve
		FolderSelection hostFolderHierarchies = new FolderSelection();
		for (File folder : externalFiles2Send) {
			hostFolderHierarchies.add(folder);
		}
		// we keep an internal reference to roots of the selection
		roots = hostFolderHierarchies;
		return hostFolderHierarchies;
	}

	@Override
	public boolean add(SendableToClass element) {

		// check that type matches the list's type
		SendableListType elementType = getTypeForSendable2Class(element);

		// Every element must match the list type; a list of type NONE accepts no SingleFile or
		// NestedFile.
		if (elementType != getListType()) {
			throw new IllegalArgumentException("Invalid to add an element of type " + elementType
					+ " to a list constructed of type " + getListType());
		}

		// update the nested order of the container
		if (element.getRelativeNestedLevel() > maxRelativeNestedOrder) {
			maxRelativeNestedOrder = element.getRelativeNestedLevel();
		}
		return super.add(element);
	}

	/**
	 * 
	 * @return the value of the deepest nested object in the list
	 */
	public int getMaxRelativeNestedOrder() {
		return maxRelativeNestedOrder;
	}

	/**
	 * 
	 * @return The flag marking whether the list was initialized with all files or its fields were <br>
	 *         filtered out for invalid files from the original list passed to the constructor
	 */
	public boolean wasInitializedWithInvalidFiles() {
		return wasInitializedWithInvalidFiles;
	}

	//////////////////////////////////////////// Private helpers /////////////////////////////////////////////////////

	private SendableListType getTypeForSendable2Class(SendableToClass sendable2Class) {
		SendableListType sendable2ClassType = SendableListType.NONE;
		if (null != sendable2Class) {
			// Decided by subclass; any other SendableToClass subclass maps to NONE.
			if (sendable2Class instanceof SingleFile) {
				sendable2ClassType = SendableListType.SINGLE_FILES;
			} else if (sendable2Class instanceof NestedFile) {
				sendable2ClassType = SendableListType.NESTED_FILES;
			}
		}
		return sendable2ClassType;
	}
}
