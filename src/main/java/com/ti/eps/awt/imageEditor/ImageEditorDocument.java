/*
 * Holds the editor's persistent state: the source image, image position, filter type, and an
 * Annotations object with the hot spots and paths. Changes are applied through protected do*
 * methods and helpers. Most public mutators first build an AbstractUndoableEdit whose field
 * initializers capture the old values, then call the matching do* method, then announce the edit
 * to UndoableEditListeners when an ImageEditor is set as event source. The do* methods change a
 * field or m_annotations and call fireDocumentChanged, which raises bean property changes for
 * ValueModel binding and ImageEditorDocumentChangeEvents for document listeners. Undo and redo
 * replay do* methods with m_isDoingUndoRedo set, so public calls reached during a replay record no
 * new edits.
 */
package com.ti.eps.awt.imageEditor;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.binding.value.ValueModel;
import com.ti.eps.util.binding.BindingHelper;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.EventListenerList;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoableEdit;

/**
 * The ImageEditorDocument contains all of the persistent information needed to
 * reconstruct the state of the ImageEditor.
 */
public class ImageEditorDocument extends Model {

    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getLogger(ImageEditorDocument.class.getName());

    /** List of listeners to document change events. */
    protected transient EventListenerList m_listenerList = new EventListenerList();

    /* Document Data source */
    protected ImageEditor m_imageEditor = null;
    /**
     * Read by setSourceImage's undo record before it is replaced, and by getOrigSize to report the
     * image size.
     */
    protected Image       m_srcImage = null;


    /* Parameters to control image responses */
    protected int            m_imagePosition = 2;

    /* Filter type of the source image */
    protected int            m_filterType = 1;

    /* Document's annotations */
    protected Annotations    m_annotations = null;

    /**
     * True only while an undo or redo replays do* methods. fireUndoableEditUpdate checks it, so
     * public calls reached during a replay (such as selectPath inside doAddToPath) do not push new
     * edits onto the listeners' history.
     */
    boolean m_isDoingUndoRedo = false;




    /* Property Change support */
    public static final String  PROP_SOURCEIMAGE        = "sourceImage";
    /**
     * Property names passed to firePropertyChange when the matching value changes; bind also uses
     * several of them to connect ValueModels to these properties.
     */
    public static final String  PROP_IMAGEPOSITION      = "imagePosition";
    public static final String  PROP_IMAGEFILTERTYPE    = "imageFilterType";
    public static final String  PROP_MULTICORRECTRESPONSE = "multiCorrectResponse";
    public static final String  PROP_HOTSPOTLABEL       = "hotSpotLabel";
    public static final String  PROP_HOTSPOTS           = "hotSpots";
    public static final String  PROP_ACTIVEPATH         = "activePath";





	/**
	 * With no ImageEditor the document still applies changes and notifies document listeners, but
	 * every mutator skips announcing its undoable edit, because the editor is the event source.
	 */
	public ImageEditorDocument() {
		this(null);
	}

	public ImageEditorDocument(ImageEditor imageEditor) {
		setImageEditor(imageEditor);
		initAnnotations();
	}

    /**
     * Setting an editor later turns on undoable edit announcements, since each mutator checks this
     * field at the moment it runs.
     */
    public void setImageEditor(ImageEditor m_imageEditor) {
		this.m_imageEditor = m_imageEditor;
	}

	/**
     * Allocate the Annotations and initialize their properties.
     */
    protected void initAnnotations() {
    	// Every annotation accessor below delegates to this object, so it must exist before any
    	// mutator runs; the constructor creates it right after storing the editor.
    	m_annotations = new Annotations();
    }


    /*-------------------------------------------------------------------------
     *
     *  Persistent Properties Accessors
     *
     *-----------------------------------------------------------------------*/

	/**
	 * Set the source image to be edited. All annotations are cleared.
	 * @param newImg source image
	 */
    public void setSourceImage(final Image newImg) {
    	// The anonymous edit's field initializers run here, before doSetSourceImage below, so the
    	// snapshot holds the image, paths and hot spots as they were before this call.
    	UndoableEdit undoableEdit = new AbstractUndoableEdit() {
    		private static final long	serialVersionUID	= 1L;
			Image						m_oldImage			= m_srcImage;
			// Copied into new collections so the snapshot keeps its entries after
			// doClearAnnotations empties the document; the Path and HotSpotAnnotation objects
			// inside are shared references.
			List<Path>					m_oldPaths			= new ArrayList<Path>( m_annotations.getPaths() );
			Set<HotSpotAnnotation>		m_oldHotSpots		= new HashSet<HotSpotAnnotation>( m_annotations.getHotSpots() );
    		Image						m_newImage			= newImg;

    		@Override
			public void undo() {
    			super.undo();
    			try {
    				m_isDoingUndoRedo = true;
    				doSetSourceImage( m_oldImage );
    				// doSetSourceImage clears annotations again, so the saved hot spots and paths
    				// are re-added after it. Hot spots go first, so each saved path's hot spots
    				// are already in the document when doAddPath(Path) puts them back on the path.
    				doAddHotSpots( m_oldHotSpots );
    				doAddPaths( m_oldPaths );
    			} catch (Exception ex) {
					LOG.log(Level.WARNING, "Exception: " + ex.getMessage());
				} finally {
    				m_isDoingUndoRedo = false;
				}
    		}

    		@Override
    		public void redo() {
    			super.redo();
    			// doClearAnnotations runs before doSetSourceImage, which clears once more, leaving
    			// the new image with no annotations just as after the original call.
    			m_isDoingUndoRedo = true;
    			doClearAnnotations();
    			doSetSourceImage( m_newImage );
				m_isDoingUndoRedo = false;
    		}
    	};

    	doSetSourceImage(newImg);

    	// The ImageEditor is the event source, so with no editor set the change still happens but
    	// no undoable edit is announced; the same check ends every undoable operation below.
    	if (m_imageEditor != null) {
    		fireUndoableEditUpdate(new UndoableEditEvent(m_imageEditor, undoableEdit));
    	}
    }
    /**
     * Replacing the image always discards every path and hot spot; callers that need them back,
     * like the undo above, must re-add them after this returns.
     */
    protected void doSetSourceImage(Image newImg) {
    	m_srcImage = newImg;
    	doClearAnnotations();		// reset annotations
		fireDocumentChanged(PROP_SOURCEIMAGE, 1, newImg);
    }

    /**
     * Get the source image being edited
     * @return source image
     */
    public Image getSourceImage() {
    	return m_srcImage;
    }

    public void setImagePosition(final int pos) {
    	UndoableEdit undoableEdit = new AbstractUndoableEdit() {
    		private static final long serialVersionUID = 1L;
    		// Read when the edit object is built, which is before doSetImagePosition below, so it
    		// holds the position being replaced.
    		int	m_oldImagePos	= getImagePosition();
    		int	m_newImagePos	= pos;

    		@Override
			public void undo() {
    			super.undo();
    			m_isDoingUndoRedo = true;
    			doSetImagePosition(m_oldImagePos);
    			m_isDoingUndoRedo = false;
    		}

    		@Override
    		public void redo() {
    			super.redo();
    			m_isDoingUndoRedo = true;
    			doSetImagePosition(m_newImagePos);
    			m_isDoingUndoRedo = false;
    		}
    	};

    	doSetImagePosition(pos);

    	if (m_imageEditor != null) {
    		fireUndoableEditUpdate(new UndoableEditEvent(m_imageEditor, undoableEdit));
    	}
    }
    public int getImagePosition() {
    	return m_imagePosition;
    }
    public void doSetImagePosition(final int newImagePos) {
        m_imagePosition = newImagePos;
        // Each kind of change passes its own single-bit mask to fireDocumentChanged so listeners
        // can tell changes apart; the new value is boxed to serve as the event detail and property
        // value.
        fireDocumentChanged(PROP_IMAGEPOSITION, 2048, new Integer(newImagePos));
    }

    public void setImageFilterType(final int filterType) {
    	UndoableEdit undoableEdit = new AbstractUndoableEdit() {
    		private static final long serialVersionUID = 1L;
    		int	m_oldImageFilter	= getImageFilterType();
    		int	m_newImageFilter	= filterType;

    		@Override
    		public void undo() {
    			super.undo();
    			m_isDoingUndoRedo = true;
    			doSetImageFilterType(m_oldImageFilter);
    			m_isDoingUndoRedo = false;
    		}

    		@Override
    		public void redo() {
    			super.redo();
    			m_isDoingUndoRedo = true;
    			doSetImageFilterType(m_newImageFilter);
    			m_isDoingUndoRedo = false;
    		}
    	};

    	doSetImageFilterType(filterType);

    	if (m_imageEditor != null) {
    		fireUndoableEditUpdate(new UndoableEditEvent(m_imageEditor, undoableEdit));
    	}
    }

    public int getImageFilterType() {
    	return m_filterType;
    }
    public void doSetImageFilterType(int newFilterType) {
        m_filterType = newFilterType;
        fireDocumentChanged(PROP_IMAGEFILTERTYPE, 8192, new Integer(newFilterType));
    }


	/**
	 * TODO: what's wrong with using each path to establish multi correct responses?
	 * @param isMulti
	 * @throws MaxCorrectHotSpotsExceededException
	 */
    public void setMultiCorrectResponse(final boolean isMulti) throws MaxCorrectHotSpotsExceededException {
    	UndoableEdit undoableEdit = new AbstractUndoableEdit() {
    		private static final long serialVersionUID = 1L;
    		// isMultiCorrectResponse reads from m_annotations, so the old flag is captured before
    		// doSetMultiCorrectReponse changes it.
    		boolean	m_oldIsMulti	= isMultiCorrectResponse();
    		boolean	m_newIsMulti	= isMulti;

    		@Override
			public void undo() {
    			super.undo();
    			m_isDoingUndoRedo = true;
    			try {
    				// If the annotations reject the restored flag with
    				// MaxCorrectHotSpotsExceededException, no change event fires and the failure
    				// is only logged at FINE level.
    				doSetMultiCorrectReponse(m_oldIsMulti);
				} catch (Exception e) {
					LOG.log(Level.FINE, "Exception: " + e.getMessage());
				}
    			m_isDoingUndoRedo = false;
    		}

    		@Override
    		public void redo() {
    			super.redo();
    			m_isDoingUndoRedo = true;
    			try {
					doSetMultiCorrectReponse(m_newIsMulti);
				} catch (Exception e) {
					LOG.log(Level.FINE, "Exception: " + e.getMessage());
				}
    			m_isDoingUndoRedo = false;
    		}
    	};

    	// If the annotations throw MaxCorrectHotSpotsExceededException, it reaches the caller
    	// before any event fires and the edit built above is never announced.
    	doSetMultiCorrectReponse(isMulti);

    	if (m_imageEditor != null) {
    		fireUndoableEditUpdate(new UndoableEditEvent(m_imageEditor, undoableEdit));
    	}
    }

    public boolean isMultiCorrectResponse() {
		return m_annotations.isMultiCorrectResponse();
    }
    public void doSetMultiCorrectReponse(boolean newMultiCorrectResponse)
    			throws MaxCorrectHotSpotsExceededException {
        m_annotations.setMultiCorrectResponse(newMultiCorrectResponse);
        fireDocumentChanged(PROP_MULTICORRECTRESPONSE, 4096, new Boolean(newMultiCorrectResponse));
    }




    /*-------------------------------------------------------------------------
     *
     *  Annotation Management
     *
     *-----------------------------------------------------------------------*/
    /**
     * Clear all annotations, including paths.
     */
    public void clearAnnotations() {
    	UndoableEdit undoableEdit = new AbstractUndoableEdit() {
    		private static final long	serialVersionUID	= 1L;
    		// Snapshot copies taken before doClearAnnotations below; undo re-adds hot spots before
    		// paths, in the same order as setSourceImage's undo.
    		List<Path>					m_oldPaths			= new ArrayList<Path>( m_annotations.getPaths() );
    		Set<HotSpotAnnotation>		m_oldHotSpots		= new HashSet<HotSpotAnnotation>( m_annotations.getHotSpots() );

    		@Override
    		public void undo() {
    			super.undo();
    			try {
    				m_isDoingUndoRedo = true;
    				doAddHotSpots( m_oldHotSpots );
    				doAddPaths( m_oldPaths );
    			} catch (Exception ex) {
					LOG.log(Level.WARNING, "Exception: " + ex.getMessage());
				} finally {
    				m_isDoingUndoRedo = false;
				}
    		}

    		@Override
    		public void redo() {
    			super.redo();
    			m_isDoingUndoRedo = true;
    			doClearAnnotations();
    			m_isDoingUndoRedo = false;
    		}

    	};

    	doClearAnnotations();

    	if (m_imageEditor != null) {
    		fireUndoableEditUpdate(new UndoableEditEvent(m_imageEditor, undoableEdit));
    	}

    }
    protected void doClearAnnotations() {
        // Paths and hot spots are copied to arrays first, so each loop walks a fixed copy while
        // deletions change the document's collections. Each removal fires its own change, so 3
        // paths and 5 hot spots give 8 calls to fireDocumentChanged.
        Object[] paths = m_annotations.getPaths().toArray();
        for ( int i = 0; i < Array.getLength( paths ); i++ ) {
        	doDeletePath((Path)paths[i]);
        }
        // Hot spots are removed only after every path has been deleted.
        Object[] hotSpots = m_annotations.getHotSpots().toArray();
        for ( int i = 0; i < Array.getLength( hotSpots ); i++ ) {
            doRemoveHotSpot((HotSpotAnnotation)hotSpots[i]);
        }
    }

    protected void doAddPaths(List<Path> paths) throws MaxPathsExceededException {
    	// Adds the paths in list order; a MaxPathsExceededException ends the loop and leaves the
    	// paths added before it in place.
    	for (Object path: paths.toArray() ) {
    		doAddPath( (Path) path );
    	}
    }

    protected void doAddHotSpots(Collection<HotSpotAnnotation> hotSpots) throws MaxHotSpotsExceededException, MaxCorrectHotSpotsExceededException {
        // Same pattern for hot spots: either limit exception ends the loop, leaving earlier hot
        // spots already added.
        for (Object hotSpot: hotSpots.toArray() ) {
            doAddHotSpot((HotSpotAnnotation)hotSpot );
        }
    }

    public void addHotSpot(final HotSpotAnnotation hsa) throws MaxHotSpotsExceededException, MaxCorrectHotSpotsExceededException {
    	UndoableEdit undoableEdit = new AbstractUndoableEdit() {
    		private static final long	serialVersionUID	= 1L;
    		// Only the hot spot reference is kept; undo removes that same object and redo adds it
    		// again.
    		HotSpotAnnotation			m_newHotSpot		= hsa;

    		@Override
    		public void undo() {
    			super.undo();
    			m_isDoingUndoRedo = true;
    			doRemoveHotSpot(m_newHotSpot);
    			m_isDoingUndoRedo = false;
    		}

    		@Override
    		public void redo() {
    			super.redo();
    			m_isDoingUndoRedo = true;
    			try {
					doAddHotSpot(m_newHotSpot);
				} catch (Exception e) {
				}
    			m_isDoingUndoRedo = false;
    		}
    	};

    	// If the annotations reject the hot spot, the exception reaches the caller and no edit is
    	// announced.
    	doAddHotSpot(hsa);
    	if (m_imageEditor != null) {
    		fireUndoableEditUpdate(new UndoableEditEvent(m_imageEditor, undoableEdit));
    	}
    }

    protected void doAddHotSpot(HotSpotAnnotation hsa) throws MaxHotSpotsExceededException, MaxCorrectHotSpotsExceededException {
    	m_annotations.addHotSpot(hsa);
        // The hot spot is the detail. With a null property name, fireDocumentChanged skips the
        // named property change and only raises the hotSpots property when the mask counts as a
        // hot-spot change, then notifies document listeners.
        fireDocumentChanged(null, 2, hsa);
    }

	public void moveHotSpot(final HotSpotAnnotation hsa, final Point newPosition) {
    	UndoableEdit undoableEdit = new AbstractUndoableEdit() {
    		private static final long	serialVersionUID	= 1L;
    		HotSpotAnnotation			m_newHotSpot		= hsa;
    		// Both points are fresh copies, so later changes to the caller's Point or to the hot
    		// spot's current target point cannot alter what undo and redo restore.
    		Point						m_newPosition		= new Point(newPosition.x, newPosition.y);
    		Point						m_oldPosition		= new Point(hsa.getTargetPoint().x, hsa.getTargetPoint().y);

			@Override
			public void undo() {
				super.undo();
				m_isDoingUndoRedo = true;
				doMoveHotSpot(m_newHotSpot, m_oldPosition);
				m_isDoingUndoRedo = false;
			}
			@Override
			public void redo() {
				super.redo();
				m_isDoingUndoRedo = true;
				doMoveHotSpot(m_newHotSpot, m_newPosition);
				m_isDoingUndoRedo = false;
			}
		};

		doMoveHotSpot(hsa, newPosition);
    	if (m_imageEditor != null) {
    		fireUndoableEditUpdate(new UndoableEditEvent(m_imageEditor, undoableEdit));
    	}
	}

	protected void doMoveHotSpot(HotSpotAnnotation hsa, Point newPosition) {
		// Moves the hot spot object in place without going through m_annotations; the moved hot
		// spot is the event detail.
		hsa.setTargetPoint(newPosition);
        fireDocumentChanged(null, 4, hsa);
	}

	public void removeHotSpot(final HotSpotAnnotation hsa) {
    	UndoableEdit undoableEdit = new AbstractUndoableEdit() {
    		private static final long		serialVersionUID	= 1L;
    		HotSpotAnnotation				m_removedHotSpot	= hsa;
    		// Taken when the edit is built, before doRemoveHotSpot runs, so it still lists each
    		// path holding the hot spot and the index there; undo uses it to rebuild that
    		// membership.
    		Annotations.HotSpotPathInfo[]	m_hotSpotPathInfo	= m_annotations.getHotSpotPathInfo( hsa );

    		@Override
    		public void undo() {
    			super.undo();
    			try {
    				m_isDoingUndoRedo = true;
    				doAddHotSpot(m_removedHotSpot);
    				// The hot spot is re-added first, then put back into each recorded path at its
    				// recorded index.
    				doAddToPathPathInfo( m_hotSpotPathInfo );
    			} catch (Exception ex) {
					LOG.log(Level.WARNING, "Exception: " + ex.getMessage());
				} finally {
    				m_isDoingUndoRedo = false;
				}
    		}
    		@Override
    		public void redo() {
    			super.redo();
    			m_isDoingUndoRedo = true;
    			doRemoveHotSpot(m_removedHotSpot);
    			m_isDoingUndoRedo = false;
    		}
    	};

    	doRemoveHotSpot(hsa);

    	if (m_imageEditor != null) {
    		fireUndoableEditUpdate(new UndoableEditEvent(m_imageEditor, undoableEdit));
    	}
    }

    protected void doRemoveHotSpot(HotSpotAnnotation hsa) {
        m_annotations.removeHotSpot(hsa);
        fireDocumentChanged(null, 8, hsa);
    }



    /*-------------------------------------------------------------------------
     *
     *  HotSpotLabel Management
     *
     *-----------------------------------------------------------------------*/
	public void toggleHotSpotLabel(final HotSpotAnnotation hsa) {
    	// The edit stores no state; undo and redo each call doToggleHotSpotLabel once more, so one
    	// toggle followed by an undo means two toggles in all.
    	UndoableEdit undoableEdit = new AbstractUndoableEdit() {
    		private static final long	serialVersionUID	= 1L;

    		@Override
    		public void undo() {
    			super.undo();
    			m_isDoingUndoRedo = true;
    			doToggleHotSpotLabel(hsa);
    			m_isDoingUndoRedo = false;
    		}
    		@Override
    		public void redo() {
    			super.redo();
    			m_isDoingUndoRedo = true;
    			doToggleHotSpotLabel(hsa);
    			m_isDoingUndoRedo = false;
    		}
    	};

    	doToggleHotSpotLabel(hsa);

    	if (m_imageEditor != null) {
    		fireUndoableEditUpdate(new UndoableEditEvent(m_imageEditor, undoableEdit));
    	}
    }
    protected void doToggleHotSpotLabel(HotSpotAnnotation hsa) {
        m_annotations.toggleHotSpotLabel(hsa);
        fireDocumentChanged(null, 16, hsa);
    }

	public void setHotSpotLabel(final HotSpotAnnotation hsa, final String label) throws DuplicatedLabelException {
    	UndoableEdit undoableEdit = new AbstractUndoableEdit() {
    		private static final long	serialVersionUID	= 1L;
    		HotSpotAnnotation			m_hotSpot			= hsa;
    		// Both strings are copied with new String, which throws NullPointerException for a
    		// null label or a hot spot without one; this happens before any change is made.
    		String						m_newLabel			= new String(label);
    		String						m_oldLabel			= new String(hsa.getLabel());

    		@Override
    		public void undo() {
    			super.undo();
    			try {
    				m_isDoingUndoRedo = true;
    				doSetHotSpotLabel(m_hotSpot, m_oldLabel);
    			} catch (Exception ex) {
					LOG.log(Level.WARNING, "Exception: " + ex.getMessage());
				} finally {
    				m_isDoingUndoRedo = false;
				}
    		}
    		@Override
    		public void redo() {
    			super.redo();
    			m_isDoingUndoRedo = true;
    			try {
					doSetHotSpotLabel(m_hotSpot, m_newLabel);
				} catch (Exception e) {
				}
    			m_isDoingUndoRedo = false;
    		}
    	};

    	// A DuplicatedLabelException from the annotations propagates from here, before the edit is
    	// announced.
    	doSetHotSpotLabel(hsa, label);

    	if (m_imageEditor != null) {
    		fireUndoableEditUpdate(new UndoableEditEvent(m_imageEditor, undoableEdit));
    	}
    }
    protected void doSetHotSpotLabel(HotSpotAnnotation hsa, String label) throws DuplicatedLabelException {
        // All three label operations fire mask 16 with the hot spot as detail, so listeners cannot
        // tell a set from a toggle or removal by mask alone.
        m_annotations.setHotSpotLabel(hsa, label);
        fireDocumentChanged(null, 16, hsa);
    }

	public void removeHotSpotLabel(final HotSpotAnnotation hsa) {
    	UndoableEdit undoableEdit = new AbstractUndoableEdit() {
    		private static final long	serialVersionUID	= 1L;
    		HotSpotAnnotation			m_hotSpot			= hsa;
    		// Saved before doRemoveHotSpotLabel runs so undo can put the same text back.
    		String						m_oldLabel			= new String(hsa.getLabel());

    		@Override
    		public void undo() {
    			super.undo();
    			try {
    				m_isDoingUndoRedo = true;
    				// Undoing a removal restores the label through the setter, which may throw
    				// DuplicatedLabelException if the label has been reused; the exception is
    				// logged.
    				doSetHotSpotLabel(m_hotSpot, m_oldLabel);
    			} catch (Exception ex) {
					LOG.log(Level.WARNING, "Exception: " + ex.getMessage());
				} finally {
    				m_isDoingUndoRedo = false;
				}
    		}
    		@Override
    		public void redo() {
    			super.redo();
    			m_isDoingUndoRedo = true;
    			doRemoveHotSpotLabel(m_hotSpot);
    			m_isDoingUndoRedo = false;
    		}
    	};

    	doRemoveHotSpotLabel(hsa);

    	if (m_imageEditor != null) {
    		fireUndoableEditUpdate(new UndoableEditEvent(m_imageEditor, undoableEdit));
    	}
    }
    protected void doRemoveHotSpotLabel(HotSpotAnnotation hsa) {
        m_annotations.removeHotSpotLabel(hsa);
        fireDocumentChanged(null, 16, hsa);
    }



	/*-------------------------------------------------------------------------
     *
     *  Path Management
     *
     *-----------------------------------------------------------------------*/
	public void addPath(final String pathName) throws MaxPathsExceededException {

		// A null name is replaced by the next default name from the annotations, and the edit
		// below records that resolved name for its undo and redo.
		final String newPathName = ((pathName != null)? pathName : createDefaultPathName());

    	UndoableEdit undoableEdit = new AbstractUndoableEdit() {
    		private static final long	serialVersionUID	= 1L;
    		String						m_newPath			= new String(newPathName);

    		// Always reports redoable, so super.redo() never throws CannotRedoException for this
    		// edit.
    		@Override
			public boolean canRedo() {
				return true;
			}
    		@Override
    		public void undo() {
    			super.undo();
    			m_isDoingUndoRedo = true;
    			doRemovePath(m_newPath);
    			m_isDoingUndoRedo = false;
    		}
    		@Override
    		public void redo() {
    			super.redo();
    			m_isDoingUndoRedo = true;
    			try {
					doAddPath(m_newPath);
				} catch (Exception e) {
				}
    			m_isDoingUndoRedo = false;
    		}
    	};

    	try {
			doAddPath(pathName);
		} catch (MaxPathsExceededException ex) {
			throw ex;
		}

    	if (m_imageEditor != null) {
    		fireUndoableEditUpdate(new UndoableEditEvent(m_imageEditor, undoableEdit));
    	}
    }
    /**
     * createPath already fires mask 128 with the new path; this second change carries the active
     * path as detail, so adding a path by name fires that mask twice.
     */
    protected void doAddPath(String pathName) throws MaxPathsExceededException {
    	try {
    		createPath(pathName);
    		fireDocumentChanged(null, 128, getActivePath());
    	} catch (MaxPathsExceededException ex) {
    		throw ex;
    	}
    }
    /**
     * Rebuilds a saved Path from its name. The saved object is only read, for its name, its hot
     * spots in user-path order and its genAlts flag.
     */
    protected void doAddPath(Path p) throws MaxPathsExceededException {
        try {
            createPath(p.getName());
            fireDocumentChanged(null, 128, p);
            // The rebuilt path is selected before its hot spots are added, because doAddToPath
            // adds to the active path.
            doSelectPath( p.getName() );
            Iterator userPathIterator = p.getUserPathIterator();
            while (userPathIterator.hasNext()) {
            	HotSpotAnnotation hsa = (HotSpotAnnotation) userPathIterator.next();
                doAddToPath(hsa);
            }
            // The genAlts flag is restored last, by name, once the path and its hot spots exist.
            doUpdatePathAlts(p.getName(), p.isGenAlts());
        } catch (MaxPathsExceededException ex) {
            throw ex;
        }
    }

    public void addToPath(final HotSpotAnnotation hsa) throws MaxPathsExceededException {
    	UndoableEdit undoableEdit = new AbstractUndoableEdit() {
    		private static final long	serialVersionUID	= 1L;
    		HotSpotAnnotation			m_newHSA			= hsa;

    		@Override
    		public void undo() {
    			super.undo();
    			m_isDoingUndoRedo = true;
    			doRemoveFromPath(m_newHSA);
    			m_isDoingUndoRedo = false;
    		}

    		@Override
    		public void redo() {
    			super.redo();
    			m_isDoingUndoRedo = true;
            	try {
					doAddToPath( hsa );
				} catch (Exception e) {
				}
    			m_isDoingUndoRedo = false;
    		}
    	};

    	doAddToPath( hsa );
    	if (m_imageEditor != null) {
    		fireUndoableEditUpdate(new UndoableEditEvent(m_imageEditor, undoableEdit));
    	}
    }

    protected void doAddToPath(HotSpotAnnotation hsa) throws MaxPathsExceededException {

        // Ensures an active path exists before adding. With no paths at all it creates and selects
        // a default-named one; otherwise it activates the first path in the list. An existing
        // active path is left alone.
        if ( getActivePath() == null ) {
            // Create a path
            if ( getPaths().size() == 0 ) {
                String pathName = createDefaultPathName();
                createPath(pathName);
                // This is the public selectPath, so outside undo and redo it also announces a
                // non-significant selection edit.
                selectPath(pathName);
            } else {
                // Set first path to active
                setActivePath( getPaths().get(0) );
            }
        }

        // The object returned by the annotations, not the hot spot, becomes the event detail.
        Object o = m_annotations.addToPath(hsa);
        fireDocumentChanged(null, 32, o);
    }

    protected void doAddToPathPathInfo(Annotations.HotSpotPathInfo[] hotSpotPathInfo) {
    	// The active path is saved and restored around the loop because each entry is made active
    	// before the indexed addToPath call. For example, two entries give two activations and two
    	// add events, then a final activation of the saved path.
    	Path defaultPath = getActivePath();
    	for ( Annotations.HotSpotPathInfo hpi: hotSpotPathInfo) {
    		setActivePath(hpi.getPath());
    		m_annotations.addToPath(hpi.getHotSpotAnnotation(), hpi.getIndex());
            fireDocumentChanged(null, 32, hpi.getPath());
    	}
    	setActivePath( defaultPath );
	}

	protected void doRemoveFromPath(HotSpotAnnotation hsa) {
        Object o = m_annotations.removeFromPath(hsa);
        fireDocumentChanged(null, 64, o);
    }

	public void removePath(final String pathName) {
    	UndoableEdit undoableEdit = new AbstractUndoableEdit() {
    		private static final long	serialVersionUID	= 1L;
    		// Looked up before doRemovePath runs, so undo can rebuild the path with its hot spots
    		// and genAlts flag through doAddPath(Path).
    		Path						m_removedPath		= getPath(pathName);

    		@Override
    		public void undo() {
    			super.undo();
    			try {
    				m_isDoingUndoRedo = true;
    				doAddPath(m_removedPath);
    			} catch (Exception ex) {
					LOG.log(Level.WARNING, "Exception: " + ex.getMessage());
				} finally {
    				m_isDoingUndoRedo = false;
				}
    		}

    		@Override
    		public void redo() {
    			super.redo();
    			m_isDoingUndoRedo = true;
    			// Redo deletes by the saved path's name, which finds the path rebuilt by the
    			// preceding undo.
    			doRemovePath(m_removedPath.getName());
    			m_isDoingUndoRedo = false;
    		}
    	};

    	doRemovePath(pathName);

    	if (m_imageEditor != null) {
    		fireUndoableEditUpdate(new UndoableEditEvent(m_imageEditor, undoableEdit));
    	}
    }

    protected void doRemovePath(String pathName) {
		doDeletePath(getPath(pathName));
    }

    public void updatePathAlts(final String pathName, final boolean genAlts) {
    	UndoableEdit undoableEdit = new AbstractUndoableEdit() {
    		private static final long	serialVersionUID	= 1L;
    		String						m_pathName			= new String(pathName);
    		// Reads the current flag through getPath, so pathName must name an existing path when
    		// this is called.
    		boolean						m_oldGenAlts		= getPath(pathName).isGenAlts();
    		boolean						m_newGenAlts		= genAlts;

   		@Override
    		public void undo() {
    			super.undo();
    			m_isDoingUndoRedo = true;
    			doUpdatePathAlts(m_pathName, m_oldGenAlts);
    			m_isDoingUndoRedo = false;
    		}

    		@Override
    		public void redo() {
    			super.redo();
    			m_isDoingUndoRedo = true;
    			doUpdatePathAlts(m_pathName, m_newGenAlts);
    			m_isDoingUndoRedo = false;
    		}
    	};

    	doUpdatePathAlts(pathName, genAlts);

    	if (m_imageEditor != null) {
    		fireUndoableEditUpdate(new UndoableEditEvent(m_imageEditor, undoableEdit));
    	}
    }

    protected void doUpdatePathAlts(String pathName, boolean genAlts) {
    	Path p = getPath(pathName);
    	doUpdatePathAlts(p, genAlts);
    }

    public void updatePathAlts(final Path p, final boolean genAlts) {
    	UndoableEdit undoableEdit = new AbstractUndoableEdit() {
    		private static final long	serialVersionUID	= 1L;
    		// Stores the name rather than the Path, so undo and redo look the path up again and
    		// act on whatever path carries that name then, such as one rebuilt by undoing a
    		// removal.
    		String						m_pathName			= new String(p.getName());
    		boolean						m_oldGenAlts		= p.isGenAlts();
    		boolean						m_newGenAlts		= genAlts;

    		@Override
    		public void undo() {
    			super.undo();
    			m_isDoingUndoRedo = true;
    			doUpdatePathAlts(getPath(m_pathName), m_oldGenAlts);
    			m_isDoingUndoRedo = false;
    		}

    		@Override
    		public void redo() {
    			super.redo();
    			m_isDoingUndoRedo = true;
    			doUpdatePathAlts(getPath(m_pathName), m_newGenAlts);
    			m_isDoingUndoRedo = false;
    		}
    	};

    	doUpdatePathAlts(p, genAlts);

    	if (m_imageEditor != null) {
    		fireUndoableEditUpdate(new UndoableEditEvent(m_imageEditor, undoableEdit));
    	}
    }

    protected void doUpdatePathAlts(Path p, boolean genAlts) {
		// When setGenAlts throws IllegalArgumentException, no change event fires and the caller
		// sees no error.
		try {
			m_annotations.setGenAlts(p, genAlts);
			fireDocumentChanged(null, 1024, p);
		} catch (IllegalArgumentException ex) {
		}
    }

    public void selectPath(final String pathName) {
    	UndoableEdit undoableEdit = new AbstractUndoableEdit() {
    		private static final long	serialVersionUID		= 1L;
    		// Names are copied, or kept null when there is no active path or it has no name, so
    		// undo can pass null back to doSelectPath.
    		String						m_oldSelectedPathName	= (getActivePath() != null) &&
    																(getActivePath().getName() != null)? new String( getActivePath().getName() ) : null;
    		String						m_newSelectedPathName	= (pathName != null)? new String(pathName) : null;

    		// Marked insignificant, so an UndoManager undoes it together with the significant edit
    		// that precedes it rather than as its own step.
    		@Override
			public boolean isSignificant() {
				return false;
			}

			@Override
    		public void undo() {
    			super.undo();
    			m_isDoingUndoRedo = true;
    			doSelectPath(m_oldSelectedPathName);
    			m_isDoingUndoRedo = false;
    		}
    		@Override
    		public void redo() {
    			super.redo();
    			m_isDoingUndoRedo = true;
    			doSelectPath(m_newSelectedPathName);
    			m_isDoingUndoRedo = false;
    		}
    	};

    	doSelectPath(pathName);

    	if (m_imageEditor != null) {
    		fireUndoableEditUpdate(new UndoableEditEvent(m_imageEditor, undoableEdit));
    	}
    }

    protected void doSelectPath(String pathName) {
    	Path p = getPath(pathName);
		setActivePath(p);
    }


    /*-------------------------------------------------------------------------
     *
     *  getters/setters
     *
     *-----------------------------------------------------------------------*/
    /**
     * Get the HotSpotAnnotations that have been defined so far.
     * @return Collection of hot spot Annotations defined.
     */
    public Collection<HotSpotAnnotation> getHotSpots() {
        return m_annotations.getHotSpots();
    }

    /**
     * Replaces all annotations without recording an undoable edit; a limit exception stops the
     * adding and leaves the hot spots added before it.
     */
    public void setHotSpots(Collection<HotSpotAnnotation> hotSpots) {
    	try {
			doClearAnnotations();
			doAddHotSpots(hotSpots);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	protected Path getPath(String pathName) {
        return m_annotations.getPath(pathName);
	}

	/**
     * Create a new path.
     *
     * @param name used; a default name is created when null
     * @throws MaxPathsExceededException
     */
    protected void createPath(String name) throws MaxPathsExceededException {

        // Null gets the next default name here too, so doAddPath(String) and doAddToPath accept a
        // null name.
        if(name == null) {
            name = createDefaultPathName();
        }

        Path path = m_annotations.createPath(name);
		fireDocumentChanged(null, 128, path);

    }

    /**
     * Set the active path to the given path.
     * @param p Path to be made the active path.
     */
    protected void setActivePath(Path p) {
        // Besides the change event, this raises the activePath bean property with the new Path as
        // value.
        m_annotations.setActivePath(p);
        fireDocumentChanged(PROP_ACTIVEPATH, 512, p);
    }


	protected void doDeletePath(Path p) {
		m_annotations.deletePath(p);
        fireDocumentChanged(null, 256, p);
	}

	/**
     * Get the active path.
     * @return active path
     */
    public Path getActivePath() {
        return m_annotations.getActivePath();
    }
    /**
     * Get the paths that have been created so far.
     * @return Collection of Paths defined.
     */
    public List<Path> getPaths() {
        // Returns the annotations' list as given; doAddToPath takes element 0 from it as the
        // fallback active path.
        return m_annotations.getPaths();
    }
    /**
     * Get the next unused path name.
     * @return base name for newly created paths.
     */
    protected String createDefaultPathName() {
        // Delegates to the annotations, which pick the next free name; addPath, createPath and
        // doAddToPath use it for null names.
        return m_annotations.createDefaultPathName();
    }

    /**
     * Get the original image size. The ImageObserver used has no useful
     * functionality.
     * @return size of the source image, or 0x0 if there is none
     */
    protected Dimension getOrigSize() {
        if (m_srcImage == null) {
            return new Dimension(0,0);
        }

        Component observer = new Component() {
            private static final long	serialVersionUID	= 1L;};

		// Image.getWidth and getHeight return -1 while the size is not yet known, so the Dimension
		// can hold -1 for an image still loading.
		int w = m_srcImage.getWidth(observer);
        int h = m_srcImage.getHeight(observer);

        return new Dimension(w, h);
    }


    /*-------------------------------------------------------------------------
     *
     *  Change notification
     *
     *-----------------------------------------------------------------------*/
    /**
	 * Add a listener to changes on this image editor document.
	 *
	 * @param l
	 *            The listener to be interested in changes on this document.
	 */
	public void addImageEditorDocumentListener(ImageEditorDocumentListener l) {
		m_listenerList.add(ImageEditorDocumentListener.class, l);
	}

	/**
	 * Remove a listener from changes on this document.
	 *
	 * @param l
	 *            The listener to remove from changes on this object.
	 */
	public void removeImageEditorDocumentListener(ImageEditorDocumentListener l) {
		m_listenerList.remove(ImageEditorDocumentListener.class, l);
	}

	/**
	 * Notify all listeners of the state change of this object.
	 */
	protected void fireDocumentChanged(
			String propertyName,
			int changeMask,
			Object detail) {

		// The old value is always null, so property listeners receive only the new value; with
		// java.beans semantics, a null old value also means the event is never dropped as
		// unchanged.
		Object changeOldValue = null;
		Object changeNewValue = detail;

		// Get the list of listeners and notify those interested.
		if (propertyName != null) {
			firePropertyChange(propertyName, changeOldValue, changeNewValue);
		}

		// Changes whose mask ImageEditorDocumentChangeEvent counts as hot-spot changes also
		// refresh the hotSpots property with the whole current collection, which keeps a bound
		// hotSpotsModel in step.
		if (ImageEditorDocumentChangeEvent.isHotSpotChanged(changeMask)) {
			firePropertyChange(PROP_HOTSPOTS, null, getHotSpots());
		}

		// EventListenerList stores class and listener in alternating slots, so the walk steps by 2
		// from the last pair and notifies the most recently added listener first;
		// UndoableEditListeners in the same list are skipped by the class check.
		Object [] listeners = m_listenerList.getListenerList();
		int i = listeners.length - 2;
		ImageEditorDocumentChangeEvent ev = null;
		while (i >= 0) {
			if (listeners[i] == ImageEditorDocumentListener.class) {
				//Lazily create the event object.
				if (ev == null) {
					// One event object is built on first need and shared by every document
					// listener for this change.
					ev = new ImageEditorDocumentChangeEvent(this, changeMask, detail);

				}
				((ImageEditorDocumentListener)listeners[i+1]).documentChanged(ev);
			}
			i -= 2;
		}
	}

	/**
	 * Add a listener to undoable edits on this image editor document.
	 *
	 * @param l
	 *            The listener to be interested in changes on this document.
	 */
	public void addUndoableEditListener(UndoableEditListener l) {
		m_listenerList.add(UndoableEditListener.class, l);
	}

	/**
	 * Remove a listener from undoable edits on this document.
	 *
	 * @param l
	 *            The listener to remove from changes on this object.
	 */
	public void removeUndoableEditListener(UndoableEditListener l) {
		m_listenerList.remove(UndoableEditListener.class, l);
	}

	/**
	 * Notify all undoable edit listeners, unless an undo or redo is in progress.
	 */
	protected void fireUndoableEditUpdate(UndoableEditEvent ev) {
		// Returns early during replay so that an undo or redo does not add new edits to the
		// history it is walking.
		if (m_isDoingUndoRedo) {
			return;
		}

		// Get the list of listeners and notify those interested.
		Object[] listeners = m_listenerList.getListenerList();
		// Same reverse pair walk as fireDocumentChanged, here skipping the document listeners.
		for (int i = listeners.length-2; i >= 0; i-=2) {
			if (listeners[i] == UndoableEditListener.class) {
				((UndoableEditListener)listeners[i+1]).undoableEditHappened(ev);
			}
		}
	}


    /*-------------------------------------------------------------------------
     *
     * Connectable properties
     *
     *-----------------------------------------------------------------------*/
	private void connectIfNotNull(ValueModel vm, String pn) {
		// A null model leaves that property unbound, so callers can bind any subset.
		if (vm != null) {
			BindingHelper.connect(vm, this, pn);
		}
	}

	public void bind(
			ValueModel sourceImageModel,
			ValueModel imagePositionModel,
			ValueModel imageFilterTypeModel,
			ValueModel hotSpotsModel,
			ValueModel multiCorrectResponseModel) {

		// Each model is paired with the property name that fireDocumentChanged raises for that
		// value, so later changes made through the do* methods reach the bound models.
		connectIfNotNull(multiCorrectResponseModel,  PROP_MULTICORRECTRESPONSE);
		connectIfNotNull(sourceImageModel,  PROP_SOURCEIMAGE);
		connectIfNotNull(imagePositionModel, PROP_IMAGEPOSITION);
		connectIfNotNull(imageFilterTypeModel, PROP_IMAGEFILTERTYPE);
        connectIfNotNull(hotSpotsModel, PROP_HOTSPOTS);
	}



}
