package com.ti.eps.awt.imageEditor;

import com.ti.eps.awt.imageEditor.resources.ResourceManager;
import com.ti.eps.awt.imageFilters.FilterUtilities;
import com.ti.eps.awt.imageFilters.ImageData;
import com.ti.eps.awt.imageFilters.ScaleFilter;
import com.ti.eps.awt.transferable.ImageTransferable;
import com.ti.eps.awt.userFeedback.ErrorInformation;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.Date;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * This JPanel is used to display image within the device layout sub view level.
 *
 */
public class DeviceImageView extends JPanel implements Autoscroll, Scrollable, ImageEditorTools {
    private static final long serialVersionUID = 1L;

    /* DnD support */
    DragSource dragSource = DragSource.getDefaultDragSource();
    DragGestureListener dgListener = new DGListener();
    DSListener dsListener = new DSListener();
    DTListener dtListener = new DTListener();

    /** The maximum size allocated for the device view. */
    Dimension m_maximumViewSize = new Dimension();
    /** The current filter type. */
    int m_filterType = SCALE_FILTER;
    /** The current individual image zoom factor. */
    float m_zoomFactor = (float) 1.0;
    /** The current device view zoom factor. */
    float m_deviceZoomFactor = (float) 1.0;

    /** The transform used to convert between screen points and image points. */
    AffineTransform m_xform = null;
    /** The width of the original image. */
    int m_sourceWidth = 0;
    /** The height of the original image. */
    int m_sourceHeight = 0;
    /** The size of the view of this component */
    private Dimension m_viewSize = new Dimension(0, 0);

    /** The filtered image */
    Image m_scaledImage = null;

    /** The active path. */
    Path m_activePath = null;

    /** The currently selected tool. */
    int m_selectedTool = 0;

    /** The reference to image editor instance. */
    protected ImageEditor m_imageEditorComponent = null;
    /** The reference to the document that this preview supports. */
    protected ImageEditorDocument m_previewDocument = null;
    /** Contains look and feel information that this preview uses. */
    protected DeviceViewSettings m_deviceViewSettings = null;

    /** Listener that handles AnnotationView selection. */
    protected MouseListener m_annotationSelectListener = null;
    /** Listener that handles label selection. */
    protected MouseListener m_labelSelectListener = null;

    /** The types of filters we can reuse */
    public static final int SCALE_FILTER                = 1;
    public static final int SCALE_AND_CROP_FILTER       = 2;

    /** DnD component type */
    public static final int DRAG_ACTION = 3;

    /** The date of the last warning. */
    Date m_lastWarningDate = new Date(0);
    /** True if the image is filtering. */
    boolean m_isFiltering = false;

    private static final int AS_MARGIN = 10;

    /**
     * Constructs a DeviceImageView, which is a JPanel that contains AnnotationViews
     * displayed at their proper spots on the image.
     *
     * @param imageEditor the ImageEditor instance
     * @param previewDocument the document that defines the AnnotationViewer panel
     * @param deviceViewSettings contains look and feel information that this AnnotationViewer uses
     */
    public DeviceImageView(ImageEditor imageEditor, ImageEditorDocument previewDocument, DeviceViewSettings deviceViewSettings) {
        m_imageEditorComponent = imageEditor;
        m_previewDocument = previewDocument;
        m_deviceViewSettings = deviceViewSettings;

        initUI();
    }

    /**
     * Invoked when the deviceImageView starts up.
     */
    protected void initUI() {
        // Indicate that this preview uses it's own layout manager.
        setLayout(null);

        // Set the device image view properties
        setBackground(m_deviceViewSettings.getBackgroundColor());

        // Listen for tool selection requests from our embedder
        if (m_imageEditorComponent != null) {
            m_imageEditorComponent.addImageEditorChangeListener(new DeviceViewImageEditorListener());
        }

        // Listen for changes in the document
        m_previewDocument.addImageEditorDocumentListener(new DeviceViewDocumentListener());

        // Apply the selected tool on mouse clicks
        addMouseListener(new ToolActivatedListener());

        // Set the annotation select listener
        m_annotationSelectListener = new AnnotationSelectListener();

        // Set the label select listener
        m_labelSelectListener = new LabelSelectListener();

        // If the size of the image is really tiny, we make it twice as big so we can see something.
        if ((m_deviceViewSettings.getMaxImageHeight() < 100) &&
            (m_deviceViewSettings.getMaxImageWidth() < 100)) {
            // When the device's maximum image is under 100 pixels in both width and height, the
            // whole device view is zoomed 2x. This factor multiplies into every composite zoom.
            m_deviceZoomFactor = (float)2.0;
        }

        setDropTarget(new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, dtListener));
        dragSource.createDefaultDragGestureRecognizer(this, DRAG_ACTION, dgListener);

    }

    /**
     * Returns the ImageEditorDocument associated with this ImageEditor.
     * @return ImageEditorDocument.
     */
    ImageEditorDocument getDocument() {
        return m_previewDocument;
    }

    /**
     * Sets the current size of the view of the image
     *
     * @param viewSize
     */
    protected void setViewSize(Dimension viewSize) {
        m_viewSize = viewSize;
    }

    /**
     * Returns the current size of the view of the image
     *
     * @return m_viewSize
     */
    protected Dimension getViewSize() {
        return m_viewSize;
    }

    /**
     * Called when whether multiple responses are allowed changes.  Modifies
     * each child AnnotationView.
     */
    protected void allowMultipleChanged() {
        // Every child is cast to AnnotationView, so no other component type may be added to this
        // panel.
        for(int i = 0; i < getComponentCount(); i++) {
            ((AnnotationView)getComponent(i)).setMultiResponse(m_previewDocument.isMultiCorrectResponse());
        }

        repaint();
    }

    /**
     * Sets the zoom factor, which must be positive, 1.0 = Actual Size (100%).
     * Calls invalidateImage(), which in turn calls revalidate.
     *
     * @param zoomFactor
     */
    public void setZoomFactor(float zoomFactor) {
        // Zero and negative values are rejected because the zoom also scales the image, and the
        // inverse transform needs it to be non-zero.
        if (zoomFactor <= 0) {
            throw new IllegalArgumentException("Zoom must be positive");
        }

        m_zoomFactor = zoomFactor;
        invalidateImage();
    }

    /**
     * Returns the image zoom factor.
     *
     * @return m_zoomFactor
     */
    protected float getZoomFactor() {
        return m_zoomFactor;
    }

    /**
     * Sets the filter type, which must be greater than zero.
     * Calls invalidateImage() which calls revalidate().
     * @param filterType
     */
    public void setFilterType(int filterType) {
        // The accepted values are SCALE_FILTER and SCALE_AND_CROP_FILTER. Any positive value
        // passes this check and is handed to getImageFilters.
        if (filterType <= 0) {
            throw new IllegalArgumentException("Invalid filter type");
        }

        m_filterType = filterType;
        invalidateImage();
    }

    /**
     * Returns the image filter type.
     *
     * @return m_filterType
     */
    protected float getFilterType() {
        return m_filterType;
    }

    /**
     * Returns the composite of the device device view zoom factor and the image zoom factor.
     * @return The composite zoom factor.
     */
    protected float getCompositeZoomFactor() {
        // For example, a device zoom of 2.0 and an image zoom of 1.5 give a composite of 3.0,
        // which is applied to both the image and the annotation views.
        return (m_deviceZoomFactor * m_zoomFactor);
    }

    /**
     * Transforms the specified point from a co-ordinate in the filtered image
     * to a co-ordinate in the original image.
     *
     * @param p
     * @return point to scale.
     */
    protected Point unscalePoint(Point p) {
        Point d = new Point();

        try {
            // m_xform maps original-image points to filtered-image points, so its inverse maps a
            // screen point back. If m_xform is still null or not invertible, the exception is
            // swallowed and the result stays at (0, 0).
            d = (Point) m_xform.inverseTransform(p, d);
        } catch (Exception e) {
            // ignore
        }

        return d;
    }

    /**
     * Transforms the specified point from a co-ordinate in the original image
     * to a co-ordinate in the filtered image.
     *
     * @param p
     * @return point to transform
     */
    protected Point scalePoint(Point p) {
        Point d = new Point();

        try {
            // While m_xform is null (before the first successful filter), the exception is
            // swallowed and every point maps to (0, 0).
            d = (Point) m_xform.transform(p, d);
        } catch (Exception e) {
            // ignore
        }

        return d;
    }

    /**
     * Repaints the image, filtering it if needed, using filter settings.
     *
     * @see com.ti.eps.awt.imageEditor.ImageEditorTools#updateImage(boolean)
     */
    public void updateImage(boolean force) {
        // Requests that arrive while a filter is running are dropped rather than queued. A forced
        // request runs at once on the calling thread; otherwise the work is deferred to the event
        // dispatch thread.
        if (!isFiltering()) {
            if (force) {
                // Does the work in this thread.
                filterImage(m_previewDocument.getSourceImage());
                revalidate();
            } else {
                // Does the work on the Swing thread.
                SwingUtilities.invokeLater(
                        new Runnable() {
                            public void run() {
                                filterImage(m_previewDocument.getSourceImage());
                                revalidate();
                            }
                        }
                );
            }
        }
    }

    /**
     * Clears the image and it's scaled version.
     * Calls revalidate to force a resize and to trigger a repaint.
     */
    protected void invalidateImage() {
        // Clear the image variables and change the size
        m_scaledImage = null;
        // A 1x1 size is set here rather than 0x0. The scaled image is rebuilt lazily by
        // paintComponent once revalidate triggers a repaint.
        setViewSize(new Dimension(1, 1));

        // Since we cleared the filtered image, we need to force a new repaint.
        revalidate();
    }

    /**
     * Called when a new HotSpotAnnotation has been added to the preview.
     * @param value The new value.
     */
    protected void addPoint(HotSpotAnnotation value) {
        AnnotationView av = new AnnotationView(value, m_deviceViewSettings, m_previewDocument.isMultiCorrectResponse());
        // The drop target for this panel is replaced each time a point is added. The gesture
        // recognizer makes the new AnnotationView itself draggable.
        setDropTarget(new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, dtListener));
        dragSource.createDefaultDragGestureRecognizer(av, DRAG_ACTION, dgListener);
        av.addListners(av);
        av.setForeground(m_deviceViewSettings.getForegroundColor());
        av.setBackground(m_deviceViewSettings.getBackgroundColor());
        av.addAnnotationChangeListener("Label", new LabelChangeListener(av));

        add(av);

        // Reposition the point if the component is visible. Keep track of all of the annotations that are placed
        // outside of the image.
        boolean positionMessage = false;
        positionMessage = !setupPoint(av);

        Date now = new Date();

        // Warnings are throttled. A second placement warning within 500 ms of the last one is
        // suppressed, which matters when many points are added at once. The timestamp is updated
        // even when no warning is shown.
        if ((now.getTime() - m_lastWarningDate.getTime()) > 500) {
            m_lastWarningDate.setTime(now.getTime());
        } else {
            // This return only skips the warning; the view has already been added and positioned
            // above.
            return;
        }
        if (positionMessage && isInteractive() && isShowing() && (m_scaledImage != null)) {
            // Display the error
            if (m_imageEditorComponent.getUserInformationDisplayInterface() != null) {
                m_imageEditorComponent.getUserInformationDisplayInterface().displaySevere(
                   new ErrorInformation(
                           m_imageEditorComponent.getFrame(),
                           1,
                           ResourceManager.getString("ImageEditor.errors.annotationPlacementError"),
                           null));
            }
        }
    }

    /**
     * Called when a new HotSpotAnnotation has been changed. The point is removed and then added.
     * @param value The new value.
     */
    protected void updatePoint(HotSpotAnnotation value) {
        try {
            // The old view is removed and a fresh one is built from the changed annotation. If no
            // view matches, remove is given null, the exception is printed, and no new view is
            // added.
            remove(getComponentForAnnotation(value));
            addPoint(value);
        } catch (Exception e) {
            // Do not repaint if we can't find the old one.
            e.printStackTrace();
        }
    }

    /**
     * Returns true if the component is running in an interactive mode.
     * @return true if in interactive mode.
     */
    protected boolean isInteractive() {
        if (m_imageEditorComponent == null) {
            return false;
        } else {
            return m_imageEditorComponent.getInteractiveMode();
        }
    }

    /**
     * Called when the image is changed. Updates all of the annotations to reflect the new zoom factor. If
     * necessary, display a warning.
     */
    protected void updateAnnotationView() {
        boolean positionMessage = false;

        for (int i = 0; i < getComponentCount(); i++) {
            // A non-short-circuit OR is used so that setupPoint runs for every child, not only
            // until the first one that fails to fit.
            positionMessage = positionMessage | !setupPoint((AnnotationView)getComponent(i));
        }

        Date now = new Date();

        // This uses the same 500 ms throttle shared with addPoint through m_lastWarningDate.
        if ((now.getTime() - m_lastWarningDate.getTime()) > 500) {
            m_lastWarningDate.setTime(now.getTime());
        } else {
            return;
        }

        if (positionMessage && isInteractive() && (m_scaledImage != null)) {
            // Display the error
            if (m_imageEditorComponent.getUserInformationDisplayInterface() != null) {
                m_imageEditorComponent.getUserInformationDisplayInterface().displaySevere(
                   new ErrorInformation(
                           m_imageEditorComponent.getFrame(),
                           1,
                           ResourceManager.getString("ImageEditor.errors.annotationPlacementError"),
                           null));
            }
        }
    }

    /**
     * Sets the position of the specified AnnotationView on the screen.
     * Returns true if the HotSpotAnnotation fits within the image, else false.
     * @param av The AnnotationView to move.
     * @return true if the HotSpotAnnotation fits within the image.
     */
    protected boolean setupPoint(AnnotationView av) {
        // Don't do anything if the image is loading
        if (!isFiltering()) {
            // Assume that the label is on the right side of the image
            av.setLabelOnLeft(false);

            av.setZoomFactor(getCompositeZoomFactor());

            // Scale the target point
            Point tPoint = scalePoint(av.getTargetPoint());

            // Get the dimensions of the AnnotationView
            Dimension d = av.getPreferredSize();
            Point targetOffset = av.getTargetOffset();

            // If the label is on the right side of the image and would be placed off the screen, move it to the left
            if ((tPoint.x - targetOffset.x + d.width) > getPreferredSize().getWidth()) {
                av.setLabelOnLeft(true);
                targetOffset = av.getTargetOffset();
            }

            // Position the AnnotationView appropriately
            av.setBounds(tPoint.x - targetOffset.x,
                    tPoint.y - targetOffset.y,
                    d.width,
                    d.height);

            // Allows tools operate on HotSpotAnnotation
            av.getTargetComponent().removeMouseListener(m_annotationSelectListener);
            av.getTargetComponent().addMouseListener(m_annotationSelectListener);

            // Allows tools to operate on label
            if (av.isLabelIncluded()) {
                av.getLabelComponent().removeMouseListener(m_labelSelectListener);
                av.getLabelComponent().addMouseListener(m_labelSelectListener);
            }
        }

        // Now determine if it fits within the image.
        Rectangle bounds = av.getBounds();
        // The area is one pixel larger than the view in each direction, so a view whose edge lies
        // exactly on the image border still counts as fitting.
        Rectangle maxArea = new Rectangle(0, 0, getViewSize().width + 1, getViewSize().height + 1);

        return maxArea.contains(bounds);
    }

    /**
     * Called when a new HotSpotAnnotation has been removed from the preview.
     * @param value
     */
    public void removePoint(HotSpotAnnotation value) {
        try {
            AnnotationView av = getComponentForAnnotation(value);

            if (av != null) {
                remove(av);
            }
        } catch (Exception e) {
            // Do not repaint if we remove from an empty list
        }
    }

    /**
     * Returns the AnnotationView associated with the specified HotSpotAnnotation.
     * @param ha
     * @return The AnnotationView
     */
    protected AnnotationView getComponentForAnnotation(HotSpotAnnotation ha) {
        // Loop backwards looking for the correct ha starting with the visible elements
        for (int i = getComponentCount() - 1; i >= 0; i--) {
            AnnotationView av = (AnnotationView) getComponent(i);

            if (av.getHotSpotAnnotation() == ha) {
                return av;
            }
        }

        // Not Found!
        return null;
    }

    /**
     * Called when a new Path has been added to the preview.
     * @param value
     */
    public void addPath(Path value) {
    }

    /**
     * Called when a Path has been removed from the preview.
     * @param value
     */
    public void removePath(Path value) {
        if (value == m_activePath) {
            m_activePath = null;
        }
    }

    /**
     * Called when the active path has been changed.
     * @param value
     */
    public void setActivePath(Path value) {
        m_activePath = value;
    }

    /**
     * Does the actual filtering of the image.
     * Sets up the xform and m_scaledImage instance vars.
     * @param image
     * @return The filtered image.
     */
    protected Image filterImage(Image image) {
        Image scaledImage = null;

        try {
            if (m_imageEditorComponent != null) {
                // Begin wait cursor
                m_imageEditorComponent.beginWait();
            }

            // The flag is set before the revalidate and repaint so that getPreferredSize reports
            // the loading icon size and paintChildren skips the annotations while the image is
            // rebuilt.
            setIsFiltering(true);

            // Set up the image as a loading image.
            revalidate();
            repaint();

            // Clear the view size so that we appear to be at zero zoom.
            setViewSize(new Dimension(0, 0));

            m_sourceWidth = 0;
            m_sourceHeight = 0;

            // Filter the image
            if (image == null) {
                // A null source image leaves the view size at 0x0, leaves m_xform and
                // m_scaledImage as they were, and returns null. The finally block still clears the
                // filtering flag and ends the wait cursor.
                return scaledImage;
            }

            m_sourceWidth = image.getWidth(this);
            m_sourceHeight = image.getHeight(this);

        	ImageData imageData = FilterUtilities.applyFilter(this, image, m_deviceViewSettings.getImageFilters(m_filterType));
            scaledImage = imageData.getDestinationImage();
            AffineTransform xform = imageData.getTransform();

            // Do a bit more scaling here for the composite zoom factor.
            if (scaledImage == null) {
                return scaledImage;
            }

            // The composite zoom is applied as a second filter pass. It is skipped at exactly 1.0,
            // so the filter transform is used unchanged.
            if (getCompositeZoomFactor() != 1.0F) {
                // Scale the image.
            	imageData = FilterUtilities.applyFilter(this, scaledImage,
            			new ScaleFilter(getCompositeZoomFactor(), getCompositeZoomFactor()));
                scaledImage = imageData.getDestinationImage();
                // preConcatenate applies the zoom scale after the filter transform, so the stored
                // m_xform maps original coordinates through the filter first and then the zoom.
                // Concatenating in the other order would place annotations wrongly whenever the
                // filter crops or offsets. For example, with a composite zoom of 2, a filter that
                // maps x=10 to 5 ends with the point drawn at 10.
                xform.preConcatenate(imageData.getTransform());
            }

            if (scaledImage == null) {
                return scaledImage;
            }

            // Now reset our parameters.
            setViewSize(new Dimension(scaledImage.getWidth(this), scaledImage.getHeight(this)));
            // m_xform and m_scaledImage are assigned only after both filter passes succeed, so a
            // failed or null pass never leaves a transform that does not match the image being
            // drawn.
            m_xform = xform;
            m_scaledImage = scaledImage;

            // We are now done filtering
            setIsFiltering(false);

            // Indicate that the image has been set.
            updateAnnotationView();

            // Now repaint because our size has changed
            repaint();
        } catch (Exception e) {
            scaledImage = null;
            setIsFiltering(false);
        } finally {
            // The flag is cleared again here so that any early return above still leaves the view
            // out of the filtering state.
            setIsFiltering(false);

            if (m_imageEditorComponent != null) {
                // End wait cursor
                m_imageEditorComponent.endWait();
            }
        }

        return scaledImage;
    }

    /**
     * Sets the flag that indicates whether or not an image is currently being filtered.
     * @param value
     */
    protected void setIsFiltering(boolean value) {
        m_isFiltering = value;
    }

    /**
     * Returns true if the image is currently being filtered.
     * @return True if an image is being filtered.
     */
    protected boolean isFiltering() {
        return m_isFiltering;
    }

    /**
     * Paints the child elements and draws the polygon.
     */
    public void paintChildren(Graphics g) {
        if (!isFiltering()) {
            super.paintChildren(g);

            drawPaths(g);
        }
    }

    /**
     * Paints the image.
     */
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Fetch the image and draw it, starting at (0,0)
        if (m_scaledImage == null) {
            g.drawImage(ResourceManager.getImageIcon("ImageLoading").getImage(), 0, 0, this);
            // With no scaled image, the loading icon is drawn and a deferred filter is queued; the
            // next repaint then draws the result. paintComponent never filters synchronously.
            updateImage(false);
        }

        // Get the image to display
        Image image = m_scaledImage;

        if (!isFiltering() && (image != null)) {
            g.drawImage(image, 0, 0, this);
        }
    }

    /**
     * Draws the paths on the image.
     * @param g  The graphics object to draw on.
     */
    protected void drawPaths(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;

        // Get the active path
        Path path = m_previewDocument.getActivePath();

        // If there is no path or it has no elements, there is nothing to draw.
        if (path == null) {
            return;
        }

        // A path with no hot spots draws nothing. A path with a single hot spot draws only the
        // starting circle.
        if (path.getNumHotSpots() < 1) {
            return;
        }

        // Set the stroke width for the graphics object.  Make it THREE pixels wide.
        g2.setStroke(new BasicStroke(3));

        // Move to the starting point on the path
        Point targetPoint = path.getTargetPoint(0);

        // Draw a starting point (a circle)
        drawPathPoint(g2, scalePoint(targetPoint), 0);

        // Get each successive point on the path
        for (int i = 1; i < path.getNumHotSpots(); i++) {
            // Scale the previous point so it fits within the image
            Point lastPoint = scalePoint(targetPoint);

            // Get the next point on the path
            targetPoint = path.getTargetPoint(i);

            // Scale the point so it fits within the image
            Point scaledPoint = scalePoint(targetPoint);

            // Draw a point (a X if a middle point of the path and a box if the last point)
            drawPathPoint(g2, scaledPoint, ((i == (path.getNumHotSpots() - 1)) ? 2 : 1));

            // Draw a line from the last point to the new point
            g2.drawLine(lastPoint.x, lastPoint.y, scaledPoint.x, scaledPoint.y);
        }
    }

    /**
     * Draws a path point at the specified location.
     * @param g2 The graphics object to draw on.
     * @param pt The point on which to draw
     * @param flag Indicator of position in the path; 0 means its beginning, 1 a middle point, 2 the end.
     */
    protected void drawPathPoint(Graphics2D g2, Point pt, int flag) {
        g2.setStroke(new BasicStroke(3));

        // Choose between drawing an oval, an X and a box
        if (flag == 0) {
            // This draws a 9x9 shape whose corner is 5 pixels up and left of the point, so it sits
            // roughly centered on the point. The box below uses the same geometry.
            g2.drawOval(pt.x - (3 * 2) + 1, pt.y - (3 * 2) + 1, (3 * 3), (3 * 3));
        } else if (flag == 1) {
            g2.drawLine(pt.x - 3, pt.y - 3, pt.x + 3, pt.y + 3);
            g2.drawLine(pt.x - 3, pt.y + 3, pt.x + 3, pt.y - 3);
        } else if (flag == 2) {
            g2.drawRect(pt.x - (3 * 2) + 1, pt.y - (3 * 2) + 1, (3 * 3), (3 * 3));
        }
    }

    /**
     * Returns the component's preferred size, which is the size of the loading icon while filtering,
     * else the view size. Offsets the dimensions by any padding specified for the component.
     *
     * @see java.awt.Component#getPreferredSize()
     * @return the size of this <code>Component</code> object
     */
    public Dimension getPreferredSize() {
        Insets insets = getInsets();

        // While filtering, the preferred size is that of the loading icon, so the panel shrinks to
        // the icon until the new image is ready.
        if (isFiltering()) {
            return new Dimension(ResourceManager.getImageIcon("ImageLoading").getIconWidth() + insets.left + insets.right,
                                 ResourceManager.getImageIcon("ImageLoading").getIconHeight() + insets.top + insets.bottom);
        } else {
            final Dimension size = getViewSize();

            return new Dimension(size.width + insets.left + insets.right,
                                 size.height + insets.top + insets.bottom);
        }
    }

    /**
     * Sets the maximum size allocated for the device view.
     * @param maximumViewSize  The new max view size
     */
    public void setMaximumViewSize(Dimension maximumViewSize) {
        m_maximumViewSize = maximumViewSize;
    }

    /**
     * @see javax.swing.Scrollable#getPreferredScrollableViewportSize()  The size large enough to display the image at the current zoom.
     */
    public Dimension getPreferredScrollableViewportSize() {
        Insets insets = getInsets();

        // The viewport size comes from the device's maximum image size, not from the current
        // image. For example, a 200x100 maximum at a composite zoom of 1.5 gives 300x150 plus
        // insets.
        return new Dimension((int) ((m_deviceViewSettings.getMaxImageWidth() * getCompositeZoomFactor()) + insets.left + insets.right),
                             (int) ((m_deviceViewSettings.getMaxImageHeight() * getCompositeZoomFactor()) + insets.top + insets.bottom));
    }

    /**
     * @see javax.swing.Scrollable#getScrollableBlockIncrement(java.awt.Rectangle, int, int)
     */
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        if (orientation == SwingConstants.HORIZONTAL) {
            // A block scroll moves one fifth of the view. With a 0x0 or 1x1 view this yields 0.
            return (getViewSize().width / 5);
        } else {
            return (getViewSize().height / 5);
        }
    }

    /**
     * @see javax.swing.Scrollable#getScrollableUnitIncrement(java.awt.Rectangle, int, int)
     */
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        if (orientation == SwingConstants.HORIZONTAL) {
            // A unit scroll moves one fiftieth of the view, so views narrower than 50 pixels
            // return 0.
            return (getViewSize().width / 50);
        } else {
            return (getViewSize().height / 50);
        }
    }

    /**
     * @see javax.swing.Scrollable#getScrollableTracksViewportHeight()  Returns false.
     */
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

    /**
     * @see javax.swing.Scrollable#getScrollableTracksViewportWidth()  Returns false.
     */
    public boolean getScrollableTracksViewportWidth() {
        return false;
    }

    /**
     * @see java.awt.dnd.Autoscroll#getAutoscrollInsets()
     */
    public Insets getAutoscrollInsets() {
        // The insets cover the whole component, so autoscroll is requested anywhere over it during
        // a drag.
        return new Insets(0, 0, getHeight(), getWidth());
    }

    /**
     * Scroll to make a rectangle visible according to the <code>AS_MARGIN</code>.
     */
    public void autoscroll(Point p) {
        // This scrolls a 50x50 area that starts AS_MARGIN pixels above and left of the pointer.
        Rectangle innerArea = new Rectangle((p.x - AS_MARGIN), (p.y - AS_MARGIN), 50, 50);
        scrollRectToVisible(innerArea);
    }

    /**
     * Handles selection of the AnnotationView object and performs
     * actions relative to the selected tool, such as, deleting the
     * HotSpotAnnotation.
     */
    protected class AnnotationSelectListener extends MouseAdapter {
        /**
         * Called when a mouse event is released.
         * @param e
         * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
         */
        public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger())	{
                return;
            } else {
                // The event source is the target or label subcomponent, so its parent is cast to
                // AnnotationView. This holds only for the components that setupPoint registers.
                AnnotationView av = (AnnotationView)(((JComponent)e.getSource()).getParent());
                useTool(m_selectedTool, av);
            }
        }

        /**
         * User a HotSpotAnnotation in response to an action.
         * @param tool
         * @param av
         */
        protected void useTool(int tool, AnnotationView av) {
            if (!isFiltering()) {
            	if (m_imageEditorComponent != null) {
            		m_imageEditorComponent.grabFocus();
            	}
            	
                try {
                    switch (tool) {
                    // LABEL_TOOL either creates the label or starts editing an existing one. PATH_TOOL
                    // adds the hot spot to the path, and ERASER_TOOL deletes the whole hot spot.
                    case LABEL_TOOL:
                        if (!av.isLabelIncluded()) {
                            m_previewDocument.toggleHotSpotLabel(av.getHotSpotAnnotation());
                        } else {
                            // Start editing through the AnnotationView
                            av.startEditing();
                        }
                        break;

                    case PATH_TOOL:
                        m_previewDocument.addToPath(av.getHotSpotAnnotation());
                        break;

                    case ERASER_TOOL:
                        m_previewDocument.removeHotSpot(av.getHotSpotAnnotation());
                        break;

                    default:
                        break;
                    }
                } catch (MaxPathsExceededException e) {
                    if (DeviceImageView.this.isInteractive() &&
                            (m_imageEditorComponent.getUserInformationDisplayInterface() != null)) {
                        Object[] objArray = {new Integer(e.getMaxNumPaths())};
                        m_imageEditorComponent.getUserInformationDisplayInterface().displaySevere(
                           new ErrorInformation(
                              m_imageEditorComponent.getFrame(),
                              0,
                              ResourceManager.getString("ImageEditor.errors.tooManyPathsError", objArray),
                              null));
                    }
                }
            }
        }
    }

    /**
     * Class that selects the label of the AnnotationView. The label can either behave
     * like a AnnotationView (selecting the label) or a HotSpotAnnotation (selecting the entire
     * AnnotationView.)
     */
    protected class LabelSelectListener extends MouseAdapter {
        /**
         * @param e
         * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
         */
        public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger()) {
                return;
            } else {
                AnnotationView av = (AnnotationView)(((JComponent)e.getSource()).getParent());
                useTool(m_selectedTool, av);
            }
        }

        /**
         * Use a HotSpotAnnotation in response to an action.
         * @param tool
         * @param av
         */
        protected void useTool(int tool, AnnotationView av) {
            if (!isFiltering()) {
                try {
                    switch (tool) {
                    case LABEL_TOOL:
                        if (!av.isLabelIncluded()) {
                            m_previewDocument.toggleHotSpotLabel(av.getHotSpotAnnotation());
                        } else {
                            // Start editing through the AnnotationView
                            av.startEditing();
                        }
                        break;

                    case PATH_TOOL:
                        m_previewDocument.addToPath(av.getHotSpotAnnotation());
                        break;

                    // Unlike the same tool on the hot spot, ERASER_TOOL on a label removes only the
                    // label and keeps the hot spot.
                    case ERASER_TOOL:
                        m_previewDocument.removeHotSpotLabel(av.getHotSpotAnnotation());
                        break;

                    default:
                        break;
                    }
                } catch (MaxPathsExceededException e) {
                    if (DeviceImageView.this.isInteractive() &&
                            (m_imageEditorComponent.getUserInformationDisplayInterface() != null)) {
                        Object[] objArray = {new Integer(e.getMaxNumPaths())};
                        m_imageEditorComponent.getUserInformationDisplayInterface().displaySevere(
                           new ErrorInformation(
                              m_imageEditorComponent.getFrame(),
                              1,
                              ResourceManager.getString("ImageEditor.errors.tooManyPathsError", objArray),
                              null));
                    }
                }
            }
        }
    }

    /**
     * Verifies that a new label does not have a collision with an existing label. If so,
     * the change is vetoed.
     */
    protected class LabelChangeListener implements AnnotationChangeListener {
        /** The AnnotationView to attach the text field to. */
        AnnotationView m_annotationView;

        /**
         * Constructs a new LabelChangeListener that just gets the AnnotationView passed.
         * @param av The AnnotationView
         */
        public LabelChangeListener(AnnotationView av) {
            m_annotationView = av;
        }

        /**
         * @see com.ti.eps.awt.imageEditor.AnnotationChangeListener#vetoableChange(java.beans.PropertyChangeEvent)
         */
        public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
            // Ignore if there's an outstanding filter operation
            if (!isFiltering()) {
            	try {
            		m_previewDocument.setHotSpotLabel(m_annotationView.getHotSpotAnnotation(), (String)(evt.getNewValue()));
            	} catch (DuplicatedLabelException e) {
            		if (DeviceImageView.this.isInteractive() &&
            				(m_imageEditorComponent.getUserInformationDisplayInterface() != null)) {
            			m_imageEditorComponent.getUserInformationDisplayInterface().displaySevere(
            	        	new ErrorInformation(
            		            m_imageEditorComponent.getFrame(),
            		            1,
            		            ResourceManager.getString("ImageEditor.errors.duplicatedLabelError"),
            		            null));
            		}

            		// Throwing the veto rejects the new label text after the user has been told
            		// why.
            		throw new PropertyVetoException("" ,evt);
            	} catch (IllegalArgumentException e) {
            		if (DeviceImageView.this.isInteractive() &&
            				(m_imageEditorComponent.getUserInformationDisplayInterface() != null)) {
            			m_imageEditorComponent.getUserInformationDisplayInterface().displaySevere(
            	        	new ErrorInformation(
            		            m_imageEditorComponent.getFrame(),
            		            1,
            		            ResourceManager.getString("ImageEditor.errors.labelDomainError"),
            		            null));
            		}

            		throw new PropertyVetoException("" ,evt);
            	}
            }
        }
    }

    /**
     * Determines which tool is being used and calls useTool().
     */
    protected class ToolActivatedListener extends MouseAdapter {
        /**
         * Determine which tool was activated and call use that tools function.
         * @param e  The event the caused this action; supplies the clicked point.
         */
        public void mouseClicked(MouseEvent e) {
            if (!e.isPopupTrigger()) {
            	// Call this in response to user actions
            	if (m_imageEditorComponent != null) {
            		m_imageEditorComponent.grabFocus();
            	}
            	
                // The clicked point is in screen (scaled) coordinates; it is converted back to
                // original-image coordinates so the new hot spot keeps its place at any zoom or
                // filter.
                useTool(m_selectedTool, unscalePoint(e.getPoint()));
            }
        }

        /**
         * Determines the tool selection and invokes actions Correct/Incorrect.
         *
         * @param tool  The currently selected tool
         * @param p     The point selected
         */
        protected void useTool(int tool, Point p) {
            if (!isFiltering()) {
                try {
                    switch (tool) {
                    case CORRECT_HOT_SPOT_TOOL:
                        m_previewDocument.addHotSpot(new CorrectHotSpotAnnotation(p));
                        break;

                    case INCORRECT_HOT_SPOT_TOOL:
                        m_previewDocument.addHotSpot(new IncorrectHotSpotAnnotation(p));
                        break;

                    case POINT_TOOL:
                        m_previewDocument.addHotSpot(new PointHotSpotAnnotation(p));
                        break;

                    default:
                        break;
                    }
                } catch (MaxCorrectHotSpotsExceededException e) {
                    if (DeviceImageView.this.isInteractive() &&
                            (m_imageEditorComponent.getUserInformationDisplayInterface() != null)) {
                        Object[] objArray = {new Integer(e.getMaxNumHotSpots())};
                        m_imageEditorComponent.getUserInformationDisplayInterface().displaySevere(
                           new ErrorInformation(
                              m_imageEditorComponent.getFrame(),
                              1,
                              ResourceManager.getString("ImageEditor.errors.tooManyCorrectPointsError", objArray),
                              null));
                    }
                } catch (MaxHotSpotsExceededException e) {
                    if (DeviceImageView.this.isInteractive() &&
                            (m_imageEditorComponent.getUserInformationDisplayInterface() != null)) {
                        Object[] objArray = {new Integer(e.getMaxNumHotSpots())};
                        m_imageEditorComponent.getUserInformationDisplayInterface().displaySevere(
                                new ErrorInformation(
                                        m_imageEditorComponent.getFrame(),
                                        1,
                                        ResourceManager.getString("ImageEditor.errors.tooManyPointsError", objArray),
                                        null));
                    }
                }
            }
        }
    }

    /** The ImageEditorChangeListener for this instance of ImageEditor. */
    class DeviceViewImageEditorListener implements ImageEditorChangeListener
    {
        /**
         * Invoked when the selected tool has changed.
         *
         * @param evt the fired event
         */
        public void toolChanged(ImageEditorChangeEvent evt) {
            // Set the current tool
            m_selectedTool = evt.getNewTool();
        }

        /**
         * Invoked when the zoom factor has changed.
         */
        public void zoomChanged(ImageEditorChangeEvent evt) {
            processStateChanged(evt);
        }

        /** Invoked when the state of the selected zoom factor has changed. */
        public void processStateChanged(ImageEditorChangeEvent evt) {
            // Only a changed zoom triggers setZoomFactor, which discards the scaled image. The
            // repaint and revalidate happen either way.
            if (evt.hasZoomFactorChanged()) {
                setZoomFactor(evt.getZoomFactor());
            }

            // Revalidate and repaint both components at once
            DeviceImageView.this.repaint();
            DeviceImageView.this.revalidate();
        }
    }

    /**
     * The ImageEditorDocumentListener for this instance of
     * ImageEditorDocument.
     */
    class DeviceViewDocumentListener implements ImageEditorDocumentListener
    {
        /**
         * Invoked when a parameter of the ImageEditorDocument has changed.
         *
         * @param evt
         *            the fired event
         */
        public void documentChanged(ImageEditorDocumentChangeEvent evt) {
            processDocumentChanged(evt);
        }

        /**
         * Invoked when a parameter of the ImageEditorDocument has changed.
         *
         * @param evt
         *            the fired event
         */
        protected void processDocumentChanged(ImageEditorDocumentChangeEvent evt) {
            if (m_imageEditorComponent != null) {
                // Begin wait cursor
                m_imageEditorComponent.beginWait();
            }

            // Only the first matching change kind is handled for each event. The repaint,
            // revalidate and wait cursor below run for every event.
            if (evt.hasImageChanged()) {
                // The image has been changed
                invalidateImage();
            } else if (evt.hasImageFilterTypeChanged()) {
                // The filter has changed
                setFilterType(((Integer)evt.getChangedObject()).intValue());
            } else if (evt.hasPointBeenAdded()) {
                // A new point has been added
                addPoint((HotSpotAnnotation) (evt.getChangedObject()));
            } else if (evt.hasLabelBeenChanged()) {
                // A new label has been added, update is needed.
                updatePoint((HotSpotAnnotation) (evt.getChangedObject()));
            } else if (evt.hasPositionBeenChanged()) {
                // A new position has been changed, update is needed.
                updatePoint((HotSpotAnnotation) (evt.getChangedObject()));
            } else if (evt.hasPointBeenRemoved()) {
                // A point has been removed
                removePoint((HotSpotAnnotation) (evt.getChangedObject()));
            } else if (evt.hasPathBeenAdded()) {
                // A new path has been added
                addPath((Path) (evt.getChangedObject()));
            } else if (evt.hasPathBeenRemoved()) {
                // A path has been removed
                removePath((Path) (evt.getChangedObject()));
            } else if (evt.hasActivePathChanged()) {
                // A path has been activated or deactivated
                setActivePath((Path) (evt.getChangedObject()));
            } else if (evt.hasCorrectResponseCardinalityChanged()) {
                // Multiple answers may be set
                allowMultipleChanged();
            }

            // Revalidate and repaint both components at once
            DeviceImageView.this.repaint();
            DeviceImageView.this.revalidate();

            if (m_imageEditorComponent != null) {
                // End wait cursor
                m_imageEditorComponent.endWait();
            }
        }
    }

    class AVDragItem extends JComponent {
        private static final long serialVersionUID = 1L;
        DeviceImageView m_div;
        AnnotationView  m_av;

        public AVDragItem(DeviceImageView div, AnnotationView av) {
            m_div = div;
            m_av  = av;

            setDropTarget(new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, dtListener));
            dragSource.createDefaultDragGestureRecognizer(this, DRAG_ACTION, dgListener);
        }

        public DeviceImageView getDeviceImageView() {
            return m_div;
        }

        public AnnotationView getAnnotationView() {
            return m_av;
        }
    }

/********************************* DnD's Listners*****************************************/

    class DGListener implements DragGestureListener {
        public void dragGestureRecognized(DragGestureEvent e) {

            // A drag with the right mouse button (button 3) is ignored, so popup gestures never
            // start a drag.
            if ((e.getTriggerEvent().getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
                return;
            }

            Image dragImage = null;
            Component c = e.getComponent();
            Transferable t;

            if (c instanceof DeviceImageView) {
                t = new ImageTransferable(((DeviceImageView)c).getDocument().getSourceImage());
            } else if (c instanceof AnnotationView) {
                t = new AnnotationViewTransferable((AnnotationView)c);
            } else {
                // Only this panel and AnnotationViews register this listener. Any other component
                // reaching this point is an error.
                throw new IllegalArgumentException("Unsupported type : " + c.getClass());
            }

            e.startDrag(DragSource.DefaultMoveNoDrop, dragImage, new Point(0, 0),
                    t, dsListener);
        }
    }

    class DSListener implements DragSourceListener {
        public void dragDropEnd(DragSourceDropEvent e) {
        }

        public void dragEnter(DragSourceDragEvent e) {
            updateCursor(e);
        }

        public void dragOver(DragSourceDragEvent e) {
            updateCursor(e);
        }

        public void dragExit(DragSourceEvent e) {
            e.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
        }

        public void dropActionChanged(DragSourceDragEvent e) {
        }

        private void updateCursor(DragSourceDragEvent e) {
            DragSourceContext context = e.getDragSourceContext();
            int action = e.getDropAction();

            if ((action & DnDConstants.ACTION_MOVE) != 0) {
                context.setCursor(DragSource.DefaultMoveDrop);
            } else if ((action & DnDConstants.ACTION_COPY) != 0) {
                context.setCursor(DragSource.DefaultCopyDrop);
            } else {
                context.setCursor(DragSource.DefaultMoveNoDrop);
            }
        }
    }

    class DTListener implements DropTargetListener {
        public void dropActionChanged(DropTargetDragEvent e) {
            updateAccept(e);
        }

        public void dragEnter(DropTargetDragEvent e) {
            updateAccept(e);
        }

        public void dragExit(DropTargetEvent e) {
        }

        public void dragOver(DropTargetDragEvent e) {
            updateAccept(e);
        }

        private void updateAccept(DropTargetDragEvent e) {
            if (canDropTarget(e.getCurrentDataFlavorsAsList())) {
                e.acceptDrag(e.getDropAction());
            } else {
                e.rejectDrag();
            }
        }

        private boolean canDropTarget(List flavors) {
            boolean canDrop = false;
            boolean isImage = ImageTransferable.isDataFlavorSupported((DataFlavor[])flavors
                    .toArray(new DataFlavor[flavors.size()]));
            boolean isAnnotationView = AnnotationViewTransferable.isDataFlavorSupported((DataFlavor[])flavors
                    .toArray(new DataFlavor[flavors.size()]));

            canDrop = (isImage || isAnnotationView);

            return canDrop;
        }

        public void drop(DropTargetDropEvent e) {
            Component target = e.getDropTargetContext().getComponent();
            Transferable t = e.getTransferable();

            // The drop is accepted before its type is checked, so an unsupported payload is
            // reported through dropComplete(false) after acceptance.
            e.acceptDrop(e.getDropAction());

            // Check if image
            Object image;

            if ((image = ImageTransferable.getImage(t)) != null) {
                Image img = (Image)image;

                if (target instanceof DeviceImageView) {
                    DeviceImageView div = (DeviceImageView)target;
                    Image source = div.getDocument().getSourceImage();

                    if (source != null) {
                        // Dropping the image already shown, whether the same object or an equal
                        // one, completes the drop and returns without resetting the
                        // document image.
                        if (source == img) {
                            e.dropComplete(true);
                            return;
                        } else if (source.equals(img)) {
                            e.dropComplete(true);
                            return;
                        }
                    }

                    div.getDocument().setSourceImage(img);
                    e.dropComplete(true);
                }
            } else { // Check if AnnotationView
                Object annotationViewModel;

                if ((annotationViewModel = AnnotationViewTransferable
                        .getAnnotationViewModelType(t)) != null) {
                    AnnotationViewModel av = (AnnotationViewModel)annotationViewModel;

                    if (target instanceof DeviceImageView) {
                        DeviceImageView div = (DeviceImageView)target;
                        HotSpotAnnotation ha = av.m_hotSpotAnnotation;
                        // The drop location is in screen coordinates and must be unscaled before
                        // it is stored, so the moved hot spot is kept in original-image
                        // coordinates like every other annotation.
                        Point p = unscalePoint(e.getLocation());

                        div.getDocument().moveHotSpot(ha, new Point(p.x, p.y));
                    }

                    e.dropComplete(true);
                } else { // Do nothing
                    e.dropComplete(false);

                    if (m_imageEditorComponent != null
                            && m_imageEditorComponent.getUserInformationDisplayInterface() != null) {
                        Object[] args = {};
                        m_imageEditorComponent.getUserInformationDisplayInterface().displaySevere(
                            new ErrorInformation(
                                m_imageEditorComponent.getFrame(),
                                1,
                                ResourceManager.getString("ImageEditor.errors.invalidDropError", args),
                                null));
                    }
                }
            }
        }
    }
}
