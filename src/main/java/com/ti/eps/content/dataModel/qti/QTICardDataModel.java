/*
 * Converts in both directions between a QTI section and this card model. updateDataModel reads the
 * identity, the title and the first metadata block's labelled fields, then walks the presentation
 * material with getImage and getText. updateQTIModel writes the identity, the title and one
 * metadata block of non-empty fields, then a presentation material whose flows hold image and text
 * in the order given by the image position. Image labels, size and filter travel as SVG text
 * wrapped in a CDATA marker inside the image data: addImageInfo writes it and getImageInfo reads
 * it back. Text from every text element is joined, while only the first image is read.
 */
package com.ti.eps.content.dataModel.qti;

import com.ti.datamodel.asi.v1.IFactory;
import com.ti.datamodel.asi.v1.IFlowMaterial;
import com.ti.datamodel.asi.v1.IMaterial;
import com.ti.datamodel.asi.v1.IMaterialImage;
import com.ti.datamodel.asi.v1.IMaterialText;
import com.ti.datamodel.asi.v1.IPresentationMaterial;
import com.ti.datamodel.asi.v1.IQtiMetaData;
import com.ti.datamodel.asi.v1.IQtiMetaDataField;
import com.ti.datamodel.asi.v1.ISection;
import com.ti.datamodel.asi.v1.adapter.ims_qti_asi_v1p2.Factory;
import com.ti.eps.content.dataModel.adapters.CardDataModelAdapter;
import com.ti.eps.content.dataModel.utilities.SVGParsingException;
import com.ti.eps.content.dataModel.utilities.SVGReader;
import com.ti.eps.content.dataModel.utilities.SVGWriter;
import com.ti.xml.binder.bind.LocalValidationException;

import java.awt.Component;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class translates the QTI section element to a CardDatamodel object.
 * Each section may contain zero or one image and zero or one text block. 
 * The image is carried in an SVG doc which also carries filter and label data.
 * The image position (before or after the text) follows from the order of
 * image and text in the presentation material.
 */
public class QTICardDataModel extends CardDataModelAdapter {
    private static final long serialVersionUID = 1336453019170303265L;

    /*
     *  stores the image labels, file, size and filter as an SVG document
     *  in the image data
     */
    protected void addImageInfo(IMaterialImage qtiImage) {        
    	// The model's current label vector is serialised into the SVG, which is how labels survive
    	// the round trip through getImageInfo.
    	Vector imageLabels = getImageLabels();
    	// Image.getHeight and getWidth need an ImageObserver, and Component is abstract, so an
    	// empty anonymous subclass serves as one. If the image size is not yet known, AWT returns
    	// -1 for that dimension.
    	Component cm = new Component(){
    			private static final long serialVersionUID = 1L;};
    	int height = getImage().getHeight(cm);
        int width = getImage().getWidth(cm);
        int imageFilter = getImageFilter();
        // getImageInfo only parses data that starts with this exact 9-character prefix and ends
        // with the 3-character suffix, so both must stay as written.
        qtiImage.setImageData("<![CDATA[" + SVGWriter.createSVG(imageLabels, getImageFile(), width, height, imageFilter) + "]]>");
     }

    /*
     * creates and fills the image data for the section
     */
    protected void addImageToPresentation(IPresentationMaterial qtiPresent) {
        IFactory factory = new Factory();
        // With no image file, nothing is added. A section with only text then gets a single text
        // flow.
        if ((getImageFile() == null) || getImageFile().equals(""))
            return;

        // The flow → material → image nesting is the same three-level shape that getImage walks
        // when reading back.
        IFlowMaterial qtiFlow = factory.createFlowMaterial();
        IMaterial qtiMaterial = factory.createMaterial();
        IMaterialImage qtiImage = factory.createMaterialImage();
        addImageInfo(qtiImage);
        qtiImage.setUri(getImageFile());
        qtiMaterial.getMaterials().add(qtiImage);
        qtiFlow.getMaterialsFlow().add(qtiMaterial);
        qtiPresent.getFlowMaterial().add(qtiFlow);

    }

    /**
     * Adds a labelled metadata field to the list unless the entry is empty.
     */
    protected void addMetaDataField(String label, String entry, List<IQtiMetaDataField> fields) {
        // A null or empty entry produces no field, so on reading back, that model property keeps
        // whatever value it already had.
        if ((null == entry) || entry.equals(""))
            return;

        IFactory factory = new Factory();
        IQtiMetaDataField qtiMetaField = factory.createQtiMetaDataField();
        qtiMetaField.setLabel (label);
        qtiMetaField.setEntry (entry);
        fields.add (qtiMetaField);
    }

    /*
     * creates and fills the text data for the section
     */
    protected void addTextToPresentation(IPresentationMaterial qtiPresent) {
        String text = getText();
        // An empty or null text adds no flow, so the presentation may end up holding only the
        // image flow.
        if ((text == null) || text.equals(""))
            return;

        IFactory factory = new Factory();
        IFlowMaterial qtiFlow = factory.createFlowMaterial();
        IMaterial qtiMaterial = factory.createMaterial();
        IMaterialText qtiMaterialText = factory.createMaterialText();
        qtiMaterialText.setTextData(text);
        qtiMaterial.getMaterials().add(qtiMaterialText);
        qtiFlow.getMaterialsFlow().add(qtiMaterial);
        qtiPresent.getFlowMaterial().add(qtiFlow);
    }

    /**
     * this creates a clone of this object using the clone of the super class.
     */
    @Override
    public Object clone()  throws CloneNotSupportedException  {

        return super.clone();
    }

    /**
     * Stops at the first image found across flows, materials and their entries. If any text
     * element came earlier in that walk, the position becomes 0. Example: flows [text] then
     * [image] sets textFound before the image is reached, so the position is 0. With no image, the
     * file becomes "" and the position stays 1.
     */
    protected void getImage(IPresentationMaterial qtiPresent)
            throws QTIParsingException {
        String fileURI = "";
        boolean textFound = false;
        boolean imageFound = false;
        // 1: image before text, 0: image after text
        int imagePosition = 1;
        Iterator pos = qtiPresent.getFlowMaterial().iterator();
        // The !imageFound test appears in all three loops, so the whole walk ends once the first
        // image is handled.
        while (pos.hasNext() && !imageFound) {
            Object obj = pos.next();
            // Entries that are not flow materials are skipped rather than rejected.
            if (!(obj instanceof IFlowMaterial))
                continue;
            IFlowMaterial flow = (IFlowMaterial) obj;
            Iterator pos2 = flow.getMaterialsFlow().iterator();
            while (pos2.hasNext() && !imageFound) {
                obj = pos2.next();
                if (!(obj instanceof IMaterial))
                    continue;
                IMaterial material = (IMaterial) obj;

                Iterator pos3 = material.getMaterials().iterator();
                while (pos3.hasNext() && !imageFound) {
                    Object obj3 = pos3.next();
                    if (obj3 instanceof IMaterialText) {
                        textFound = true;
                    } else if (obj3 instanceof IMaterialImage) {
                        if (textFound)
                            imagePosition = 0;
                        fileURI = ((IMaterialImage) obj3).getUri();
                        // get image attributes
                        getImageInfo((IMaterialImage) obj3);
                        imageFound = true;
                    }
                }
            }
        }
        // Both values are set even when no image was found, which resets any earlier image file to
        // "".
        setImagePosition(imagePosition);
        setImageFile(fileURI);
    }

    protected void getImageInfo(IMaterialImage qtiImage)
            throws QTIParsingException {

        // Null image data leaves the labels and the filter unchanged.
        String sqtiImageData = qtiImage.getImageData();
        if (sqtiImageData == null)
            return;

        StringBuffer sbqtiImageData = new StringBuffer(sqtiImageData);
        // Data not wrapped in the CDATA marker is silently ignored, and the filter and labels are
        // left as they were.
        if (sbqtiImageData.toString().startsWith("<![CDATA[")
                && sbqtiImageData.toString().endsWith("]]>")) {
            // Strips the 9 characters of "<![CDATA[" and the 3 characters of "]]>" added by
            // addImageInfo.
            sbqtiImageData = new StringBuffer(sbqtiImageData.substring(9,
                    sbqtiImageData.length() - 3));
            // If no DOCTYPE exists, index is -1, and indexOf(">", -1) searches from the start, so
            // end may still be found. The index >= 0 test keeps that case from deleting anything.
            int index = sbqtiImageData.indexOf("<!DOCTYPE");
            int end = sbqtiImageData.indexOf(">", index);
            if (index >= 0 && end >= 0) {
                sbqtiImageData.delete(index, end+1);
            }            
            try {
                // SVGReader fills the model's own label vector in place and returns the filter
                // value.
                setImageFilter(SVGReader.getSVGInfo(sbqtiImageData.toString(), getImageLabels()));
            } catch (SVGParsingException e) {
                throw new QTIParsingException(
                        "Unable to read image information.  SVG Parsing Problem",
                        e);
            }
        }
    }

    /**
     * Joins the text of every text element in every flow, with no separator. For example, "A" and
     * "B" become "AB". With no text, the text is set to "".
     */
    protected void getText(IPresentationMaterial qtiPresent) {
        Iterator pos = qtiPresent.getFlowMaterial().iterator();
        String text = "";
        while (pos.hasNext()) {
            Object obj = pos.next();
            if (!(obj instanceof IFlowMaterial))
                continue;
            IFlowMaterial flow = (IFlowMaterial) obj;
            Iterator pos2 = flow.getMaterialsFlow().iterator();
            while (pos2.hasNext()) {
                obj = pos2.next();
                if (!(obj instanceof IMaterial))
                    continue;
                IMaterial material = (IMaterial) obj;

                Iterator pos3 = material.getMaterials().iterator();
                while (pos3.hasNext()) {
                    Object obj3 = pos3.next();
                    if (obj3 instanceof IMaterialText) {
                        text = text
                                .concat(((IMaterialText) obj3).getTextData());
                    }
                }
            }

        }
        setText(text);
    }

    // this is the top level call to turn a section into a CardData object
    // throws QTIParsingException if the section cannot be translated
    void updateDataModel(ISection qtiSection) throws QTIParsingException {
        // A null section is an error here, whereas updateQTIModel silently ignores one.
        if (qtiSection == null)
            throw new QTIParsingException(
                    "Internal Error - updateDataModel(ISection null)");

        setGUID(qtiSection.getIdentity());
        setTitle(qtiSection.getTitle());
        // A title read from QTI is always marked as user specified.
        setTitleUserSpecified(true);

        List metaList = qtiSection.getQtiMetaData();
        if ((metaList != null) && (0 < metaList.size())) {
            // Only the first metadata block is read, and labels not listed below are ignored. A
            // field with a null label makes label.equals throw, which the catch below turns into a
            // QTIParsingException.
            IQtiMetaData metaData = (IQtiMetaData) metaList.get(0);
            List fields = metaData.getMetaDataFields();
            IQtiMetaDataField field = null;
            String label = null;
            try {
                for (Iterator i = fields.iterator(); i.hasNext();) {
                    field = (IQtiMetaDataField) i.next();
                    label = field.getLabel();
                    if (label.equals("author")) {
                        setAuthor(field.getEntry());
                    } else if (label.equals("copyrightOwner")) {
                        setCopyrightOwner(field.getEntry());
                    } else if (label.equals("copyrightYear")) {
                        setCopyrightYear(field.getEntry());
                    } else if (label.equals("curriculumObjective")) {
                        setCurriculumObj(field.getEntry());
                    } else if (label.equals("date")) {
                        setDate(field.getEntry());
                    } else if (label.equals("gradeLevel")) {
                        setGradeLevel(field.getEntry());
                    } else if (label.equals("learningTool")) {
                        setLearningTool(field.getEntry());
                    } else if (label.equals("note")) {
                        setNote(field.getEntry());
                    } else if (label.equals("rubric")) {
                        setRubric(field.getEntry());
                    } else if (label.equals("source")) {
                        setSource(field.getEntry());
                    } else if (label.equals("topic")) {
                        // Topic is the only multi-valued field; its writer counterpart is
                        // QTIItemBuilder.getFieldAsString in updateQTIModel.
                        setTopic(QTIItemParser.getFieldAsVector(field));
                    } else if (label.equals("version")) {
                        setVersion(field.getEntry());
                    } else if (label.equals("complete")) {
                        // Boolean.valueOf gives true only for "true" (in any case); any other
                        // entry, including null, gives false.
                        setComplete (Boolean.valueOf (field.getEntry()));
                    } 

                }
            } catch (Exception e) {
                throw new QTIParsingException("Internal Error - "
                        + e.getMessage(), e);
            }
        }
        // Without presentation material, the model's image and text keep their earlier values.
        if (qtiSection.getPresentationMaterial() != null) {
            getImage(qtiSection.getPresentationMaterial());
            getText(qtiSection.getPresentationMaterial());
        }
    }

    // this builds the QTI elements for the section
    void updateQTIModel(ISection qtiSection) {
        if (qtiSection == null)
            return;

        qtiSection.setIdentity(this.getGUID());
        qtiSection.setTitle(this.getTitle());

        IFactory factory = new Factory();
        IQtiMetaData metaData = factory.createQtiMetaData();
        // Fields are appended directly to the list owned by the new metadata object.
        List fields = metaData.getMetaDataFields();

        addMetaDataField("author", getAuthor(), fields);
        addMetaDataField("copyrightOwner", getCopyrightOwner(), fields);
        addMetaDataField("copyrightYear", getCopyrightYear(), fields);
        addMetaDataField("curriculumObjective", getCurriculumObj(), fields);
        addMetaDataField("date", getDate(), fields);
        addMetaDataField("gradeLevel", getGradeLevel(), fields);
        addMetaDataField("learningTool", getLearningTool(), fields);
        addMetaDataField("note", getNote(), fields);
        addMetaDataField("rubric", getRubric(), fields);
        addMetaDataField("source", getSource(), fields);
        // getTopic() is dereferenced here, so the topic vector must be non-null when the section
        // is written.
        addMetaDataField("topic", QTIItemBuilder
                .getFieldAsString(getTopic().iterator()).toString(), fields);
        addMetaDataField("version", getVersion(), fields);
        // This entry is never empty, so the metadata block always holds at least the complete
        // field.
        addMetaDataField("complete", Boolean.toString(getComplete()), fields);

        qtiSection.getQtiMetaData().add(metaData);

        // the presentation material is written when the section has
        // an image or text; their order follows the image position
        if (getImageFile() != null && !getImageFile().equals("")
        		||  getText() != null && !getText().equals("")) {

	        IPresentationMaterial presentMaterial = factory
	                .createPresentationMaterial();
	        // Position 1 puts the image first; any other value puts the text first. This matches
	        // the 1/0 values that getImage derives.
	        if (this.getImagePosition() == 1) {
	            // image before text
	            addImageToPresentation(presentMaterial);
	            addTextToPresentation(presentMaterial);
	        } else {
	            // image after text
	            addTextToPresentation(presentMaterial);
	            addImageToPresentation(presentMaterial);
	        }
	        qtiSection.getContent().add(presentMaterial);
        }

        try {
			// A validation failure is only printed, and the method returns normally with the
			// section as built.
			qtiSection.validateThis();
		} catch (LocalValidationException e) {
			e.printStackTrace();
		}
    };
}
