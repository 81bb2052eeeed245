/*
 * Reads and writes a zip package holding a qti.xml question stack, an imsmanifest.xml and image
 * files. unmarshall copies each entry to a temporary file and routes it by name: qti.xml becomes
 * the stack child, the manifest sets tool name and version after a file-format check, and any
 * other entry is read as an image and registered under its entry name. Card and component images
 * are then looked up by filename. marshall drops images that no card or component uses, then
 * writes the manifest, each remaining image as PNG, and finally qti.xml. Both directions share the
 * image-to-filename and filename-to-image maps.
 */
package com.ti.eps.content.dataModel.qti;

import com.ti.education.utils.files.FileUtilsGen;
import com.ti.eps.awt.imageIO.ImageReaderWriter;
import com.ti.eps.content.dataModel.CardDataModel;
import com.ti.eps.content.dataModel.ComponentDataModel;
import com.ti.eps.content.dataModel.DataModel;
import com.ti.eps.content.dataModel.DataModelFactory;
import com.ti.eps.content.dataModel.DocumentDataModel;
import com.ti.eps.content.dataModel.EDCCompatabilityException;
import com.ti.eps.content.dataModel.StackDataModel;
import com.ti.eps.content.dataModel.adapters.DocumentDataModelAdapter;

import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class QTIDocumentDataModel extends DocumentDataModelAdapter {
    static final long serialVersionUID = 2843974000303420643L;

    public QTIDocumentDataModel() {
        super();
    }

    /**
     * Builds a new document from a zip stream. Entries may come in any order, because images are
     * linked to cards only after the last entry is read. The stream must hold a qti.xml entry,
     * since the card loop walks the stack it produces.
     */
    public static DocumentDataModel unmarshall(InputStream in)
            throws IOException, QTIParsingException, EDCCompatabilityException {
        DocumentDataModel document = new QTIDocumentDataModel();
        StackDataModel stack = null;

        ZipInputStream zin = new ZipInputStream(in);
        File tmpFile = null;
        ZipEntry ze = zin.getNextEntry();
        while (ze != null) {
            String name = ze.getName();
            String extension = "";
            // The suffix runs from the last dot, so "pics/a.b.gif" gives ".gif" and a name with no
            // dot gives an empty suffix. Each temporary copy thus keeps its entry's file type for
            // the image reader.
            int dotIndex = name.lastIndexOf(".");
            if (dotIndex >= 0) {
                extension = name.substring(dotIndex);
            }
            tmpFile = FileUtilsGen.createTmpFile("LCC", extension);
            tmpFile.deleteOnExit();
            FileOutputStream fos = new FileOutputStream(tmpFile);
            int b;
            int BLOCK_SIZE = 10 * 1024;
            byte[] buffer = new byte[BLOCK_SIZE];
            // Copies the current entry in 10 KB blocks; read returns -1 at the end of this entry,
            // not at the end of the whole zip.
            while ((b = zin.read(buffer)) != -1) {
                fos.write(buffer, 0, b);
                fos.flush();
            }
            fos.close();
            if (name.equals("qti.xml")) {
                InputStream tmpInStream = null;
                try {
                    tmpInStream = new FileInputStream(tmpFile);
                } catch (FileNotFoundException e) {
                    // ignore
                }
                // marshall and writeManifest later take the first child as the stack.
                stack = DataModelFactory.unmarshallStackData(tmpInStream);
                document.addChild(stack);
            } else if (name.equals("imsmanifest.xml")) {
                InputStream tmpInStream = new FileInputStream(tmpFile);
                ((QTIDocumentDataModel) document).parseManifest(tmpInStream);
            } else {
                // Any entry other than the two XML files is treated as an image.
                // addResourceWithName skips a null result, so an entry the reader returns null for
                // is never registered.
                Image im = ImageReaderWriter.read(tmpFile);
                ((QTIDocumentDataModel) document).addResourceWithName(im, name);
            }
            zin.closeEntry();
            ze = zin.getNextEntry();

        }

        // copy image data into cards

        Iterator<CardDataModel> cardItr = (Iterator<CardDataModel>) stack.getChildIterator();
        // Links images by name: each card's image file name and each component's question image
        // file name are looked up in the filename map filled above.
        while (cardItr.hasNext()) {
            CardDataModel card = cardItr.next();

            card.setImage(document.getImageByName(card.getImageFile()));

            Iterator<ComponentDataModel> componentItr = (Iterator<ComponentDataModel>) card.getChildIterator();
            while (componentItr.hasNext()) {
                ComponentDataModel component = componentItr.next();

                component.setImage(document.getImageByName(component
                        .getQuestionImageFile()));
            }
        }

        return document;
    }

    /**
     * Registers an image in both maps so it can be found by image and by name; a null image is
     * skipped. A second image under a name already in use replaces the name-to-image entry but
     * leaves the older image-to-name entry in place.
     */
    protected void addResourceWithName(Image resource, String filename) {
        if (resource == null) {
            return;
        }

        m_resourceToFilenameMap.put(resource, filename);
        m_filenameToResourceMap.put(filename, resource);
    }

    /**
     * Writes manifest, images and qti.xml in that order, firing progress events from 0 to 100. The
     * list holds either cards or bare components, and its first element decides which, so it must
     * be non-empty and start with one of the two. Closing the zip stream at the end also closes
     * out.
     */
    @Override
    public void marshall(ArrayList<? extends DataModel> cards,
            OutputStream out, boolean releaseMode) throws IOException {
        this.fireMarshallProgressEvent(this, 0f);

        ZipOutputStream zout = null;

        zout = new ZipOutputStream(out);
        StackDataModel stack = this.getChildIterator().next();

        Iterator<? extends DataModel> itr = null;
        Iterator itr2 = null;
        // set when components are given without cards
        boolean fillinTheBlanks = false;
        if (cards.size() > 0) {
            DataModel inputModel = cards.get(0);
            if (inputModel instanceof CardDataModel) {
                itr = cards.iterator();
            } else {
                if (inputModel instanceof ComponentDataModel) {
                    // Bare components are walked under one blank card marked complete; itr2 then
                    // iterates the caller's list directly, so the inner loop visits every
                    // component once.
                    CardDataModel blankCard = new QTICardDataModel();
                    blankCard.setComplete(true);
                    ArrayList<CardDataModel> blankList = new ArrayList<CardDataModel>(
                            1);
                    blankList.add(blankCard);
                    itr = blankList.iterator();
                    itr2 = cards.iterator();
                    fillinTheBlanks = true;
                }
            }
        }

        this.fireMarshallProgressEvent(this, 5f);

        // clean up unused resources
        // clone image to filename map
        HashMap<Image, String> unusedResources = (HashMap<Image, String>) m_resourceToFilenameMap
        .clone();
        // Starts from a copy of every registered image and strikes out each image a card or
        // component still uses; whatever is left is unused. An image whose registered name is
        // empty is not struck out but handed back to its owner's setImage.
        while (itr.hasNext()) {
            CardDataModel card = (CardDataModel) itr.next();
            Image im = card.getImage();
            if (im != null) {

                if (resourceFilename(im).equals("")) {
                    // add this resource back in with a new name
                    card.setImage(im);
                } else {
                    // it is ok to remove this image from the unused.
                    unusedResources.remove(im);
                }
            }
            // For real cards the inner iterator is reset to each card's own components.
            if (!fillinTheBlanks) {
            Iterator<ComponentDataModel> componentItr = (Iterator<ComponentDataModel>) card
            .getChildIterator();
            itr2 = componentItr;
            }

            while (itr2.hasNext()) {
                ComponentDataModel component = (ComponentDataModel) itr2.next();

                im = component.getImage();
                if (im != null) {
                    if (resourceFilename(im).equals("")) {
                        // add this resource back in with a new name
                        component.setImage(im);
                    } else {
                        // it is ok to remove this image from the unused.
                        unusedResources.remove(im);
                    }
                }
            }
        }

        this.fireMarshallProgressEvent(this, 10f);

        // remove unused resources out of the resources map
        Set<Image> unusedImages = unusedResources.keySet();
        // Removes each leftover image from both maps, using its filename to clear the reverse
        // entry. This runs before the image entries are written, so pruned images are not stored.
        Iterator<Image> unusedImageItr = unusedImages.iterator();
        while (unusedImageItr.hasNext()) {
            Image unusedIm = unusedImageItr.next();
            String unusedFile = m_resourceToFilenameMap.get(unusedIm);

            m_resourceToFilenameMap.remove(unusedIm);
            m_filenameToResourceMap.remove(unusedFile);
        }

        this.fireMarshallProgressEvent(this, 15f);

        zout.putNextEntry(new ZipEntry("imsmanifest.xml"));
        writeManifest(zout);
        zout.closeEntry();

        this.fireMarshallProgressEvent(this, 20f);

        Set<Image> resourceSet = m_resourceToFilenameMap.keySet();
        Iterator<Image> resourceItr = resourceSet.iterator();
        while (resourceItr.hasNext()) {
            Image im = resourceItr.next();

            String filename = m_resourceToFilenameMap.get(im);
            // Every image is re-encoded as PNG through a temporary file and stored under its
            // registered name, whatever extension that name carries. A failed encode aborts the
            // whole write with an IOException.
            File imageFile = FileUtilsGen.createTmpFile("LCC", ".png");
            imageFile.deleteOnExit();
            if (!ImageReaderWriter.write(im, "image/png", imageFile)) {
                throw new IOException("Unable To write image file " + filename);
            }

            zout.putNextEntry(new ZipEntry(filename));
            InputStream iis = new FileInputStream(imageFile);

            int BLOCK_SIZE = 10 * 1024;
            byte[] buffer = new byte[BLOCK_SIZE];
            int b;
            while ((b = iis.read(buffer)) != -1) {
                zout.write(buffer, 0, b);
                zout.flush();
            }
            zout.closeEntry();
            iis.close();
        }

        this.fireMarshallProgressEvent(this, 30f);

        // now write qti
        zout.putNextEntry(new ZipEntry("qti.xml"));

        // The stack writes its question XML into the open qti.xml entry, which must stay the last
        // entry before the zip is closed.
        stack.marshall(cards, zout, releaseMode);

        zout.close();

        this.fireMarshallProgressEvent(this, 100f);

    }

    /**
     * Collects every card of the first stack child, in iteration order, and passes them to the
     * list-based marshall, so the whole stack is written.
     */
    @Override
    public void marshall(OutputStream out, boolean releaseMode)
            throws IOException {
        StackDataModel stack = this.getChildIterator().next();
        ArrayList<CardDataModel> cards = new ArrayList<CardDataModel>();
        Iterator<CardDataModel> it = (Iterator<CardDataModel>) stack.getChildIterator();
        while (it.hasNext()) {
            CardDataModel card = it.next();

            cards.add(card);
        }

        marshall(cards, out, releaseMode);
    }

    /**
     * Checks the manifest's creator comment and stores the tool name and version it names; only a
     * single read of up to 10000 bytes is searched. Example: "<!-- Created with Tool version 3.1
     * fileformat 2 -->" gives name "Tool", version "3.1" and format "2"; without the fileformat
     * part the format defaults to "1". An empty manifest, a missing comment or a format other than
     * 1 or 2 throws EDCCompatabilityException before anything is stored.
     */
    protected void parseManifest(InputStream is) throws IOException,
            EDCCompatabilityException {
        byte[] headerArray = new byte[10000];
        String toolname = "";
        String toolversion = "";
        String fileformat = "";

        if (is.read(headerArray) == -1) {
            // manifest is empty
        } else {
            // look for comment
            String header = new String(headerArray);
            int startIndex = header.indexOf("<!-- Created with ");
            if (startIndex != -1) {
                int endIndex = header.indexOf("version", startIndex);
                if (endIndex != -1) {
                    // 18 is the length of "<!-- Created with ", so the name is the text between
                    // that marker and the first "version" after it.
                    toolname = header.substring(startIndex + 18, endIndex)
                            .trim();

                    startIndex = endIndex;
                    endIndex = header.indexOf("-->", startIndex);
                    // 7 skips the word "version"; this text up to "-->" still holds any fileformat
                    // part, which is split off next.
                    toolversion = header.substring(startIndex + 7, endIndex)
                            .trim();

                    startIndex = toolversion.indexOf("fileformat");
                    if (startIndex != -1) {
                        fileformat = toolversion.substring(startIndex + 10)
                                .trim();
                        toolversion = toolversion.substring(0, startIndex)
                                .trim();
                    } else {
                        // default switch
                        fileformat = "1";
                    }
                }
            }
        }

        if (fileformat.equals("1") || fileformat.equals("2")) {
            // same tool, slightly different fileformat
        } else {
            throw new EDCCompatabilityException();
        }

        this.setToolname(toolname);
        this.setToolversion(toolversion);
    }

    /**
     * Builds the manifest as one string and writes it into the open zip entry; the organization
     * title is the stack title, inserted as is.
     */
    protected void writeManifest(OutputStream os) throws IOException {
        StackDataModel stack = this.getChildIterator().next();
        Object[] resources = this.getAllImages();
        String filename;

        StringBuffer qtiStr = new StringBuffer(500);

        qtiStr.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

        // The comment always declares fileformat 2 and uses the markers parseManifest looks for,
        // so a written package reads back as format 2.
        qtiStr.append("<!-- Created with " + this.getToolname() + " version "
                + this.getToolversion() + " fileformat 2 -->");
        qtiStr.append("<manifest identifier=\"MANIFEST1\">");
        qtiStr.append("  <metadata><schema>IMS Content</schema>");
        qtiStr.append("    <schemaversion>1.1.3</schemaversion>");
        qtiStr.append("  </metadata>");
        qtiStr.append("  <organizations default=\"ORG1\">");
        qtiStr.append("    <organization identifier=\"ORG1\">");
        qtiStr.append("      <title>" + stack.getTitle() + "</title>");
        qtiStr
                .append("      <item identifier=\"Assessment1\" identifierref=\"RESOURCE1\" isvisible=\"true\" />");
        qtiStr.append("    </organization>");
        qtiStr.append("  </organizations>");
        qtiStr.append("  <resources>");
        qtiStr
                .append("    <resource identifier=\"RESOURCE1\" type=\"webcontent\" href=\"qti.xml\">");
        qtiStr.append("      <file href=\"qti.xml\" />");

        // One file element per image with a non-empty name, listed beside qti.xml under the single
        // resource RESOURCE1.
        for (Object resource : resources) {
            filename = this.resourceFilename((Image) resource);
            if (filename == null || filename.equals("")) {
                continue;
            }

            qtiStr.append("      <file href=\"" + filename + "\" />");
        }

        qtiStr.append("    </resource>");
        qtiStr.append("  </resources>");
        qtiStr.append("</manifest>");

        os.write(qtiStr.toString().getBytes());
    }
}
