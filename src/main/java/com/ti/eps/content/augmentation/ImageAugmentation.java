/*
 * Produces a copy of a question's image with its answers or labels drawn on it. augmentImage takes
 * the image and the image labels or answers from the model, then lets the first answer's type pick
 * one of three markup routines. Each routine loads hot spots and paths into a fresh image editor
 * document tied to a device view. When something was added, the view's image component is painted
 * into an off-screen buffer inside a frame that claims to be showing, and the buffer is copied
 * into an image of the view's preferred size. A null model, an unsupported model type or a model
 * without an image gives null.
 */
package com.ti.eps.content.augmentation;

import com.ti.eps.awt.imageEditor.CorrectHotSpotAnnotation;
import com.ti.eps.awt.imageEditor.DeviceImageView;
import com.ti.eps.awt.imageEditor.DeviceView;
import com.ti.eps.awt.imageEditor.DeviceViewSettings;
import com.ti.eps.awt.imageEditor.HotSpotAnnotation;
import com.ti.eps.awt.imageEditor.ImageEditorDocument;
import com.ti.eps.awt.imageEditor.IncorrectHotSpotAnnotation;
import com.ti.eps.content.dataModel.CardDataModel;
import com.ti.eps.content.dataModel.ComponentDataModel;
import com.ti.eps.content.dataModel.ConnectPointsAnswer;
import com.ti.eps.content.dataModel.DataModel;
import com.ti.eps.content.dataModel.DataModelFactory;
import com.ti.eps.content.dataModel.DocumentDataModel;
import com.ti.eps.content.dataModel.ImageLabel;
import com.ti.eps.content.dataModel.XYAnswer;
import com.ti.eps.device.CustomDeviceSettings;
import com.ti.eps.device.DeviceFactory;
import com.ti.eps.device.DeviceSettings;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ImageAugmentation {

	/**
	 * Private so the class, which has only static members, cannot be instantiated.
	 */
	private ImageAugmentation() {}
	
    /**
     * Delegates with correctAnswers set to true, so hot-spot answers flagged correct are drawn as
     * correct.
     */
    public static Image augmentImage(DataModel model){
        return augmentImage(model, true);
    }
	
	/**
	 * correctAnswers matters only for hot-spot answers; when it is false, every XYAnswer is drawn
	 * as incorrect. Connect-the-points answers and image labels ignore it.
	 */
	public static Image augmentImage(DataModel model, boolean correctAnswers) {

		if (model == null)
			return null;

                
		Image image = null;
		Vector questionImageLabels = null;
		Vector answers = null;
		ConnectPointsAnswer connectPointsAnswer = null;
		Vector<XYAnswer> hotSpotAnswer = null;
                
		if (model instanceof CardDataModel) {
			CardDataModel card = (CardDataModel) model;
			questionImageLabels = card.getImageLabels();
			image = card.getImage();
		}
		else if (model instanceof ComponentDataModel) {
			ComponentDataModel componentModel = (ComponentDataModel) model;
			image = componentModel.getImage();
			questionImageLabels = componentModel.getQuestionImageLabels();
			answers = componentModel.getAnswers();
                        
            // The type of the first answer alone selects the markup for the whole vector. An empty
            // or null answer list leaves both answer fields null, so the image labels are used
            // instead.
            if (answers != null && answers.size() > 0) {
                Object answer = answers.get(0);
                if (answer instanceof ConnectPointsAnswer) 
                    connectPointsAnswer = (ConnectPointsAnswer)answer;
                else if (answer instanceof XYAnswer)
                    hotSpotAnswer = answers;
            }
			
		}
		else
			return null;

		if (image == null)
			return null;

		ImageEditorDocument imageEditorDoc = new ImageEditorDocument(null);
		DeviceSettings deviceSettings = DeviceFactory.getDeviceSettings(0);
		CustomDeviceSettings customDeviceSettings = new CustomDeviceSettings(deviceSettings);
		DeviceViewSettings deviceViewSettings = new DeviceViewSettings(customDeviceSettings);
		
		DeviceView deviceView = new DeviceView(null, imageEditorDoc, deviceViewSettings);
		DeviceImageView iv = (DeviceImageView) deviceView.getDeviceImageView();

	/*
	 * Set the image and then wrap the whole thing in a catch just because
	 */
		try { imageEditorDoc.setSourceImage(image); }
		catch (Exception e) { }

	/*
	 * Allow multiple correct responses
	 */
		try { imageEditorDoc.setMultiCorrectResponse(true); }
		catch (Exception e) { }

            int i = 0;
	
	/*
	 * Add the answers or image labels of the question to the image editor document. 
	 */
            boolean answersAdded = false;
            
	// Connect-the-points answers take precedence over hot spots. The question's image labels are
	// used only when neither is present, which is always the case for cards.
	if (connectPointsAnswer != null) {
              answersAdded = markupConnectThePoints(connectPointsAnswer,imageEditorDoc);
    } else if (hotSpotAnswer != null) {
          answersAdded = markupHotSpot(hotSpotAnswer,imageEditorDoc, correctAnswers);
      } else {
        answersAdded = markupObject(questionImageLabels,imageEditorDoc);
    }
    
    // Without any annotation the source image is returned as is, and the off-screen rendering is
    // skipped.
    if (answersAdded == false)
        return image;
         
	// The following bit of code converts an image editor DeviceImageView
	// into an image.
	
        Component observer = new Component() {
            private static final long serialVersionUID = 1L;
        };
        
	BufferedImage im = new BufferedImage(image.getWidth(observer), image.getHeight(observer), BufferedImage.TYPE_4BYTE_ABGR);
	// This frame is never made visible, yet it reports itself as showing, so any isShowing check
	// on it passes while the view is painted.
	JFrame fr = new JFrame() {
            private static final long serialVersionUID = 1L;
            @Override
            public boolean isShowing(){
                return true;
            }
        };
	
	iv.updateImage(true);
	// The view and frame get very large sizes before pack, which makes the frame displayable and
	// lays it out from its contents' preferred sizes.
	iv.setSize(new Dimension(10000, 10000));
	iv.setVisible(true);
	fr.getContentPane().add(iv);
	fr.setSize(new Dimension(10000, 10000));
	fr.pack();
	// Painting targets a buffer the size of the source image, so anything the view draws beyond
	// that area is dropped.
	iv.paint(im.getGraphics());

	// The result takes the view's preferred size. A new ABGR buffer starts fully transparent, so
	// if the view is larger than the source image the extra area stays transparent; if it is
	// smaller, the drawn buffer is cropped.
	BufferedImage returnImage = new BufferedImage((int)iv.getPreferredSize().getWidth(), (int)iv.getPreferredSize().getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
	
	returnImage.getGraphics().drawImage(im,0,0,observer);
	fr.dispose();
	
        return returnImage;
	}

  /**
   * Adds one plain hot spot per image label, at the label's coordinate and with its text. Returns
   * true once at least one addHotSpot succeeds; a failing add is printed and skipped, and an empty
   * vector returns false.
   */
  private static boolean markupObject(Vector questionImageLabels, ImageEditorDocument imageEditorDoc) {
      
      boolean answerAdded = false;
      HotSpotAnnotation annotation;
      
    for (Enumeration en = questionImageLabels.elements(); en.hasMoreElements(); ) {
	        ImageLabel label = (ImageLabel) en.nextElement();
	        annotation = new HotSpotAnnotation(label.getCoordinate());
	        annotation.setLabel(label.getText());
                try {
                    imageEditorDoc.addHotSpot(annotation);
                    answerAdded = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
      }        
    
    return answerAdded;
  }
    
  /**
   * Clears existing annotations, then adds one hot spot per answer, marked correct only when the
   * answer is correct and correctAnswers is true. The flag is set before addHotSpot is tried, so
   * any non-empty vector yields true even if every add throws.
   */
  private static boolean markupHotSpot(Vector<XYAnswer> hotSpotAnswer, ImageEditorDocument imageEditorDoc, boolean correctAnswers) {
      
      boolean answerAdded = false;
      HotSpotAnnotation annotation;
      
      imageEditorDoc.clearAnnotations();
      for (XYAnswer xyAnswer : hotSpotAnswer) {
          if (xyAnswer.getCorrect() && correctAnswers)
              annotation = new CorrectHotSpotAnnotation(xyAnswer.getCoordinate());
          else
              annotation = new IncorrectHotSpotAnnotation(xyAnswer.getCoordinate());
          answerAdded = true;
          annotation.setLabel(xyAnswer.getText());
          try {
              imageEditorDoc.addHotSpot(annotation);
          } catch (Exception e) { }
      }

      return answerAdded;
  }

  /**
   * First adds a hot spot for each named target point and indexes it by name. Then, for each path,
   * it creates a numbered path and appends the hot spots named by its user path, in order. Only
   * the target points decide the return value, paths never change it, and a null point map returns
   * false.
   */
  private static boolean markupConnectThePoints(ConnectPointsAnswer connectPointsAnswer, ImageEditorDocument imageEditorDoc) {
      
      ConnectPointsAnswer.TargetPoint targetPoint;
      // HashMap gives no set iteration order, so the hot spots are added in no particular order.
      HashMap<String,ConnectPointsAnswer.TargetPoint> points = (HashMap<String,ConnectPointsAnswer.TargetPoint>) connectPointsAnswer.getAllPoints();
      HashMap<String,HotSpotAnnotation> annotations = new HashMap();
      ConnectPointsAnswer.Path path;
      String pointName;
      boolean answerAdded = false;
        
        if (points != null) {
            for (Iterator i = points.keySet().iterator(); i.hasNext();) {
                pointName = (String)i.next();
                targetPoint = points.get(pointName);
                HotSpotAnnotation ha = new HotSpotAnnotation(new Point(targetPoint.getX(),targetPoint.getY()));
                ha.setLabel(targetPoint.getText());
                try {
                    imageEditorDoc.addHotSpot(ha);
                    answerAdded = true;
                } catch (Exception e) { }
                annotations.put(pointName, ha);
            }
            
            Vector<String> userPath = null;
            Vector<String> genPaths = null;
            int pathNumber = 1;
            
            Vector<ConnectPointsAnswer.Path>paths = connectPointsAnswer.getPaths();
            if (paths != null) {
                for (Iterator p = paths.iterator(); p.hasNext();) {
                    path = (ConnectPointsAnswer.Path)p.next();
                    userPath = path.getUserPath();
                    genPaths = path.getGenPaths();
                    
                    try {
                        // Post-increment names the paths Path 1, Path 2 and so on, in list order.
                        imageEditorDoc.addPath("Path " + pathNumber++);
                    } catch (Exception e) { }
                    
                    // Applied to whatever path is active right after the add, flagged by whether
                    // the path has generated alternatives.
                    imageEditorDoc.updatePathAlts(imageEditorDoc.getActivePath(),genPaths != null);
                    
                    for (Iterator u = userPath.iterator(); u.hasNext();) {
                        pointName = (String)u.next();
                        HotSpotAnnotation hpAnnotation = annotations.get(pointName);
                        try {
                            imageEditorDoc.addToPath(hpAnnotation);
                        } catch (Exception e) { }
                    }
                }
            }
        }
        
        return answerAdded;
    }

        /**
         * Manual viewer that reads a document from a fixed file and augments two models: the first
         * grandchild of the document and that grandchild's first child. It shows both as 100x100
         * thumbnails in a frame. If unmarshalling fails, the error is printed and documentData
         * stays null.
         */
        public static void main(String []args){
            try {
                FileInputStream stream = new FileInputStream("c://temp/ia.edc");
                DocumentDataModel documentData = null;
                try {
                    documentData = DataModelFactory.unmarshallDocumentData(stream);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Image i1 = augmentImage(documentData.getChild(0).getChild(0));
                Image i2 = augmentImage(documentData.getChild(0).getChild(0).getChild(0));

                JFrame frame = new JFrame();
                JPanel panel = new JPanel();
                panel.add(new JLabel(new ImageIcon(i1.getScaledInstance(100, 100, Image.SCALE_AREA_AVERAGING))));
                panel.add(new JLabel(new ImageIcon(i2.getScaledInstance(100, 100, Image.SCALE_AREA_AVERAGING))));
                frame.getContentPane().add(panel);
                frame.pack();
                frame.setVisible(true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        
}
