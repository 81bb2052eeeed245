/*
 * Holds one assessment analysis: a sorted map of item models keyed by ItemId, a sorted map of
 * student results models keyed by results-id string, an optional assignment document, and the file
 * the analysis is saved to. Data enters through open(), which reads a zip with an assessment.edc
 * entry, any number of .usf entries and an analysis.xml entry, or through addUsefile and
 * setDocumentDataModel. aaXmlOpen and aaXmlSave move the per-item and per-student settings to and
 * from analysis.xml. open() applies those settings only after every zip entry is read, so the
 * models they refer to already exist. Each change to either map is reported to registered
 * AnalysisModelListener objects, on the Swing event thread. The score getters walk the two maps
 * under their locks to build class-wide totals, averages and percentages.
 */
package com.ti.eps.content.dataModel.analysis;

import com.ti.datamodel.aa.v1.IItem;
import com.ti.datamodel.aa.v1.IStudent;
import com.ti.datamodel.aa.v1.ITiAssessmentAnalysis;
import com.ti.datamodel.aa.v1.adapter.tieps_aa_v1.Factory;
import com.ti.datamodel.aa.v1.adapter.tieps_aa_v1.TiAssessmentAnalysis;
import com.ti.datamodel.usefile.v1.IUsefile;
import com.ti.education.utils.files.FileUtilsGen;
import com.ti.eps.content.dataModel.Answer;
import com.ti.eps.content.dataModel.CardDataModel;
import com.ti.eps.content.dataModel.ChoiceAnswer;
import com.ti.eps.content.dataModel.ComponentDataModel;
import com.ti.eps.content.dataModel.ConnectPointsAnswer;
import com.ti.eps.content.dataModel.DataModelFactory;
import com.ti.eps.content.dataModel.DocumentDataModel;
import com.ti.eps.content.dataModel.EDCCompatabilityException;
import com.ti.eps.content.dataModel.FIBAnswer;
import com.ti.eps.content.dataModel.OrderAnswer;
import com.ti.eps.content.dataModel.StackDataModel;
import com.ti.eps.content.dataModel.qti.QTIParsingException;
import com.ti.eps.nav.archiveFile.ArchiveFileUtilities;
import com.ti.eps.nav.archiveFile.ArchiveInputStream;
import com.ti.eps.playerservices.PSModule;
import com.ti.eps.playerservices.ReturnCodes;
import com.ti.xml.binder.bind.StructureValidationException;
import com.ti.xml.binder.bind.UnmarshalException;

import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

/**
 * <code>AssessmentAnalysisModel</code> is the main container class for this 
 * navigator.  <code>AssessmentAnalysisModel</Code> instances can be created 
 * directly or with the {@link #open(File)} or 
 * {@link #open(InputStream, String)} methods.  Careful attention must be paid to 
 * the order of the opened data sources.  
 * <br><br>
 * When there is a choice of loading order, the following ordering will produce
 * the best results:
 * 
 * <ol>
 * <li>.aat file
 * <li>Assignment (.edc) file
 * <li>Results (.usf) files
 * </ol>
 */

public class AssessmentAnalysisModel 
   {
      /**
       * Shared by every instance and advanced on each getDefaultFile call, so successive unnamed
       * analyses get NewAnalysis1, NewAnalysis2, and so on.
       */
      private static int fileCounter = 1;
      
      /**
       * Returned by getNavId as this navigator's id.
       */
      private static final String APPID = "TiNavAnalysisTool";
      
      private static final Logger LOG = Logger.getLogger ( AssessmentAnalysisModel.class.getName() );
      
      /**
       * @return Number of Answers for a given ComponentDataModel (Item).  This
       *    method should be used in place of Item.getAnswers().size().
       */
      public static int getNumAnswers ( ComponentDataModel cdm )
         {
            // Counts answers by scanning the list in order. FIBAnswer entries each add one and the
            // scan continues. A ChoiceAnswer, OrderAnswer, ConnectPointsAnswer or a plain Answer
            // adds one and stops the scan. For example, FIB, FIB, Choice, FIB gives 3, while a
            // lone ChoiceAnswer gives 1.
            int result = 0;
            
            for ( Iterator i = cdm.getAnswers().iterator(); i.hasNext(); /* empty */)
               {
                  Object answer = i.next();
                  if ( answer instanceof ChoiceAnswer )
                     {
                        result++;
                        break;
                     }
                  else if ( answer instanceof OrderAnswer )
                     {
                        result++;
                        break;
                     }
                  else if ( answer instanceof ConnectPointsAnswer )
                     {
                        result++;
                        break;
                     }
                  else if ( answer instanceof FIBAnswer )
                     {
                        // No break here, so consecutive fill-in-the-blank answers are all counted.
                        // Three blanks yield three ItemModels in addItemModel(byte, byte,
                        // ComponentDataModel).
                        result++;
                     }
                  else if ( answer.getClass() == Answer.class )
                     {
                        result++;
                        break;
                     }
                  else
                     {
                        // Unrecognised answer classes are logged at SEVERE and not counted.
                        String msg = "Unknown Answer Type '" + answer.getClass().getName() + "'";
                        LOG.severe (msg );
                     }
               }
            
            // The result is at least 1, so an item with an empty answer list, or only unknown
            // answers, still gets one ItemModel.
            return Math.max ( 1, result );
         }
      
      
      /**
       * Name of the assignment EDC file, used when no document data model is loaded.
       */
      private String edcFileName = null;
      
      /**
       * Keyed by ResultsId.getId() strings, not by ResultsId objects. Lookups and removals must
       * therefore go through getId(). The TreeMap keeps iteration in ascending id order, and that
       * order fixes the indices in events and the row order of csvSave.
       */
      private final Map < String, StudentResultsModel > studentResultsModels;
      
      /**
       * Sorted by ItemId, so iteration order is section, item, answer order as ItemId defines it.
       * Positions reported by getItemModelIndex and used by getQuestionNum depend on this order.
       * Iterating a synchronizedMap view requires holding the map's own lock, which is why loops
       * in this class are wrapped in synchronized (itemModels).
       */
      private final Map < ItemId, ItemModel >     itemModels;
      
      
      /**
       * A list of all listeners who are interested in analysis model changes (
       * add/remove of resultsXML and assessmentXML).
       */
      private EventListenerList  listeners          = new EventListenerList();
      
      /**
       * Null when only results are loaded. Otherwise child 0 is read as the StackDataModel whose
       * cards and components define the item models, the GUID, the version and the title.
       */
      private DocumentDataModel  documentDataModel;
      
      /**
       * has the data changed?
       */
      private boolean isDirty = false;
      
      /**
       * Saves the Printer information between print operations.
       */
      private PrinterJob printerJob;
      
      /**
       * Created lazily by getPageFormat and kept between print operations, like printerJob.
       */
      private PageFormat pageFormat;
      
      /**
       * Null until setFile or a successful open. save() writes to this field directly, so it must
       * be set first. getFile substitutes a generated default name when it is null.
       */
      private File file;
      
      /**
       * Only stored and returned here. Nothing in this class reads it for its own logic.
       */
      private boolean isTransferPending = false;
      
      /**
       * Create an empty <code>AssessmentAnalysisModel</code>.  This model should
       * be populated by adding or opening data that should be analyzed.
       */
      public AssessmentAnalysisModel () 
         {
            super();
            
            LOG.fine ( "Creating a new Assessment Analysis Model" );
            
            // A synchronized TreeMap gives sorted keys plus per-call locking. Compound operations
            // such as iteration or check-then-put must still lock the map object itself.
            this.studentResultsModels = Collections.synchronizedMap ( new TreeMap < String, StudentResultsModel > () );
            
            this.itemModels           = Collections.synchronizedMap ( new TreeMap < ItemId, ItemModel > () );               
            
            // Resets every field to its cleared state. It also fires analysisDataChanged, although
            // no listener can be registered yet at this point.
            this.empty();
         }
      
      /**
       * Constructs an <code>AssessmentAnalysisModel</code> from the open method.
       */
      public AssessmentAnalysisModel ( final File file ) throws FileNotFoundException, IOException 
         {
            this();
            
            // Empties the model and then loads the zip. An IOException is raised if the archive
            // has no analysis.xml entry.
            this.open ( file );
         }
      
      
      //----------------------------------------
      //  XML-backed Capabilities
      //----------------------------------------
      
      
      /**
       * This method initializes this object's state using the model from the XML
       * stored in the aat file format.
       * @param aatModel A DataModel used for storing persistent data between
       *    application runs.  Specifically, this property stores each individual
       *    session's (i.e. ItemModel) scored Boolean and Maximum Item Score.
       */
      private void aaXmlOpen ( final ITiAssessmentAnalysis aatModel ) 
         {
            // Applies saved settings to models that already exist. Both lists come from the
            // unmarshalled analysis.xml. Entries whose item or student is not present in this
            // model are silently skipped, so opening settings before the matching data loses them.
            final List items    = aatModel.getItem();
            final List students = aatModel.getStudent();
            
            ItemModel             itemModel;
            StudentResultsModel   studentResultsModel;
            IItem                    aaItem;
            IStudent                 aaStudent;
            ResultsId             resultsId;
            ItemId                itemId;
            
            // Without a loaded assignment, the EDC file name is kept in this model's field so that a
            // later save can still write it out.
            if (documentDataModel != null)
               documentDataModel.setFileName(aatModel.getEdcFile());
            else
               edcFileName = aatModel.getEdcFile();
            
            for ( Iterator i = items.iterator(); i.hasNext(); /*empty*/ )
               {
                  aaItem = ( IItem ) i.next();
                  
                  itemModel = null;
                  
                  try
                     {
                        // An id that ItemId.parseItemId rejects with IllegalArgumentException is
                        // logged at FINER. itemModel stays null, and that entry is skipped.
                        itemId    = ItemId.parseItemId ( this, aaItem.getId() );
                        itemModel = this.getItemModel ( itemId );
                     }
                  catch ( IllegalArgumentException iae )
                     {
                        LOG.log (Level.FINER, iae.getMessage(), iae );
                     }
                  
                  if ( itemModel != null )
                     {    
                        itemModel.initAaItem ( aaItem );
                     }
               }
            
            for ( Iterator i = students.iterator(); i.hasNext(); /*empty*/ )
               {
                  aaStudent = ( IStudent ) i.next();    
                  
                  resultsId         = new ResultsId ( aaStudent.getResultsId() );
                  // Students are matched by the results id string stored in analysis.xml. A
                  // missing StudentResultsModel means the settings for that student are dropped.
                  studentResultsModel = this.getStudentResultsModel ( resultsId );
                  
                  if ( studentResultsModel != null )
                     {    
                        studentResultsModel.initAaStudent ( aaStudent );
                     }
                  
               }
         }
      
      /**
       * Exports the current model to the aat XML format.  <em>The Adapter's 
       * template XML will be modified during this operation.</em>
       * @param outputStream The stream to write the XML to.  The stream is not 
       *    closed upon completion.
       */
      private void aaXmlSave ( final OutputStream outputStream ) throws IOException 
         {
            // Builds a fresh binder object from a new Factory, fills it from the current maps, and
            // marshals it. ItemModel.getAaItem and StudentResultsModel.getAaStudent may return
            // null, and null entries are not added, so those models contribute nothing to the
            // file.
            final Factory                       templateFactory  = new Factory();
            final ITiAssessmentAnalysis               tin              = templateFactory.createTiAssessmentAnalysis();
            final List                          items            = tin.getItem();
            final List                          students         = tin.getStudent();
            
            IItem                                  aaItem        = null;
            IStudent                               aaStudent     = null;
            ItemModel                           itemModel        = null;
            StudentResultsModel                 studentResultsModel = null;
            
            if (documentDataModel != null)
               tin.setEdcFile(documentDataModel.getFileName());
            else
               tin.setEdcFile(edcFileName);
            
            // Iterating the synchronized map views requires holding each map's lock for the whole
            // loop.
            synchronized (itemModels)
               {
                  for ( Iterator i = itemModels.values().iterator(); i.hasNext(); /*empty*/ )
                     {
                        itemModel = ( ItemModel ) i.next();
                        
                        aaItem = itemModel.getAaItem ( templateFactory );
                        if ( aaItem != null )
                           {
                              items.add ( aaItem );
                           }
                     }            
               }
            
            synchronized (studentResultsModels)
               {
                  for ( Iterator i = studentResultsModels.values().iterator(); i.hasNext(); /*empty*/ )
                     {
                        studentResultsModel = ( StudentResultsModel ) i.next();
                        
                        aaStudent = studentResultsModel.getAaStudent ( templateFactory );
                        if ( aaStudent != null )
                           {
                              students.add ( aaStudent );
                           }
                     }
               }
            
            // Without an assignment the document id falls back to the literal ERF and the version
            // stays null. With an assignment both come from child 0 of the document.
            String id           = "ERF";
            String version      = null;
            
            if (documentDataModel != null)
               {
                  StackDataModel childDataModel = documentDataModel.getChild(0);
                  id = childDataModel.getGUID();
                  version = childDataModel.getVersion();                
               }
            tin.setId(id);
            
            tin.setVersion(version);
            
            // validateAndMarshal checks structure before writing. A StructureValidationException
            // is rethrown unchecked, so callers such as save() see only IOException as checked.
            try
               {
                  tin.validateAndMarshal ( outputStream );
               }
            catch ( StructureValidationException sve )
               {
                  throw new RuntimeException ( "AssessmentAnalysis XML binder structure is invalid", sve );
               }
         }
      
      //----------------------------------------
      //  Listener Maintenance
      //----------------------------------------
      
      
      /**
       * Adds the specified analysisModelListener to receive analysisModelEvents 
       * from this component.
       * 
       * @param analysisModelListener The listener to be added.  May be
       *    <code>null</code>, in which case no changes will be made.
       * 
       * @see AnalysisModelListener
       */
      public void addAnalysisModelListener ( final AnalysisModelListener analysisModelListener )
         {
            // EventListenerList stores class/listener pairs. The fire methods below rely on that
            // layout when they walk the array two slots at a time.
            this.listeners.add ( AnalysisModelListener.class, analysisModelListener );
         }
      
      //--------------------------------------
      //  ItemModel collection maintenance
      //--------------------------------------
      
      
      /**
       * @see #addItemModel(ItemModel)
       */
      public void addItemModel ( final byte sectionNum, final byte itemNum, final ComponentDataModel item )
         {
            // Creates one ItemModel per answer, numbering answers from 1. For example, a component
            // with three fill-in-the-blank answers in section 2, item 4 gives ItemIds (2,4,1),
            // (2,4,2) and (2,4,3). Each one fires its own itemModelAdded event.
            final int cqAnswers = getNumAnswers(item);
            for (byte i = 1; i <= cqAnswers; i++)
               {
                  ItemId problemKey = new ItemId( this, sectionNum, itemNum, i);
                  ItemModel model = new ItemModel( this, problemKey, item );
                  addItemModel(model);
               }
         }
      
      /**
       * @see #addItemModel(ItemModel)
       */
      public void addItemModel ( final ItemId problemKey )
         {
            // Creates an ItemModel that has only an id and no ComponentDataModel behind it.
            ItemModel itemModel = new ItemModel( this, problemKey );
            addItemModel( itemModel );
         }
      
      /**
       * @see #addItemModel(ItemModel)
       */
      public void addItemModel ( final ItemId problemKey, boolean isERF )
         {
            ItemModel itemModel = new ItemModel( this, problemKey );
            // The open-response flag is set before insertion, so listeners that react to the added
            // event already see it.
            itemModel.setOpenResponseERF(isERF);
            addItemModel( itemModel );
         }
      
      
      /**
       * Adds an <code>ItemModel</code> for the analysis managed by this instance and 
       * fires an <code>AnalysisModelEvent</code>.
       * 
       * @param   itemModel the ItemModel to add
       * 
       * @see AnalysisModelEvent
       * @see #removeItemModel(ItemId)
       */
      public void addItemModel ( final ItemModel itemModel )
         {
            // put replaces any existing model with an equal ItemId without firing a removal event
            // for the old one. Adding does not mark the analysis dirty.
            this.itemModels.put ( itemModel.getItemId(), itemModel );
            
            // The index is looked up after insertion, so it is the new model's position in sorted
            // ItemId order at that moment.
            fireItemModelAdded ( itemModel, getItemModelIndex ( itemModel ) );
         }
      
      //--------------------------------------
      //  StudentResultsModel collection maintenance
      //--------------------------------------
      
      
      public void addStudentResultsModel ( final StudentResultsModel studentResultsModel )
         { 
            // The whole add runs under the map lock, so the duplicate check, put, index lookup and
            // event creation see a consistent map. Listener calls made off the event thread are
            // deferred, so they run after the lock is released.
            synchronized ( this.studentResultsModels )
               {
                  studentResultsModel.setAssessmentAnalysisModel ( this );            
                  
                  final String resultsId = studentResultsModel.getResultsId().getId();
                  // When the id is already in use, setResultsId(null) is called on the incoming
                  // model before its id is read again for the key. The key that results depends on
                  // StudentResultsModel, which decides what a null id becomes.
                  if ( this.studentResultsModels.containsKey ( resultsId  ) )
                     {
                        studentResultsModel.setResultsId ( null );
                     }
                  
                  this.studentResultsModels.put ( studentResultsModel.getResultsId().getId(), studentResultsModel );
                  
                  // Computed after the put, so it is the model's position in ascending id order.
                  final int id = getStudentResultsModelIndex ( studentResultsModel );
                  
                  this.isDirty = true;
                  this.fireStudentResultsModelAdded ( studentResultsModel, id );
               }
         }
      
      
      public StudentResultsModel addUsefile ( final InputStream inputStream,
                                              final ResultsId    resultsId )
         {
            // Parses the results from the stream through the StudentResultsModel constructor and
            // registers the model. open() uses this to read each .usf zip entry in place.
            final StudentResultsModel studentResultsModel = new StudentResultsModel ( this, inputStream, resultsId );
            
            this.addStudentResultsModel ( studentResultsModel );
            
            return studentResultsModel;
         }
      
      
      public StudentResultsModel addUsefile ( final String usefilePath ) throws IOException
         {
            StudentResultsModel result = null;
            
            // A path that does not exist on disk is still accepted when ArchiveFileUtilities
            // reports it as part of an archive file. Otherwise a missing path gives
            // FileNotFoundException, and a directory gives IOException.
            final File usefile = new File ( usefilePath );
            if (!usefile.exists() && ! ArchiveFileUtilities.isPartOfArchiveFile ( usefile )  )
               {
                  throw new FileNotFoundException();
               }
            
            if (!usefile.isFile() && ! ArchiveFileUtilities.isPartOfArchiveFile ( usefile ))
               {
                  throw new IOException ( "usefilepath must be a file" );
               }
            
//          this is a USF file, so attempt to load it
            if ( usefilePath.toLowerCase ( ).endsWith ( "usf" ) )
               {
                  // The suffix test is lowercase and has no dot, so any path whose lowercased form
                  // ends in usf is parsed directly as XML results.
                  result = new StudentResultsModel ( this, usefilePath );
                  
                  this.addStudentResultsModel ( result );
               }
            
//          otherwise attempt to load the usefile AppVar using the Player Services
//          dll
            else
               {
                  // Every other extension goes through conversion to a temporary USF file, which
                  // is then loaded by a nested call to addUsefile.
                  result = addUsefileAppVar ( usefilePath );
               }
            
            return result;
         }
      
      
      private StudentResultsModel addUsefileAppVar ( final String usefilePath )
         {
            StudentResultsModel result = null;
            
            String deviceName   = null;
            
            String absolutePath = null;
            
            // The text after the last dot, lowercased. A path with no dot yields the whole path,
            // which then matches none of the known extensions.
            String extension    = usefilePath.substring ( usefilePath.lastIndexOf ( '.' ) + 1 ).toLowerCase();
            
            final String V200_EXTENSION      = "v2y";
            
            final String TI_92_PLUS_EXTENSION   = "9xy";
            
            final String TI_89_EXTENSION        = "89y";
            
            final String TI_83_PLUS_EXTENSION   = "8xv";
            
            // Each supported extension selects the device name that PSModule uses to find the
            // converter. Any other extension ends the method in the else branch, so past this
            // chain deviceName is always set.
            if ( extension.equals ( TI_83_PLUS_EXTENSION ) )
               {
                  deviceName = "TI-83P";
               }
            else if ( extension.equals ( TI_89_EXTENSION ) )
               {
                  deviceName = "TI-89";
               }
            
            else if ( extension.equals ( TI_92_PLUS_EXTENSION ) )
               {
                  deviceName =  "TI-92P";
               }
            
            else if ( extension.equals ( V200_EXTENSION ) )
               {
                  deviceName =  "V200";
               }
            
            else
               {
                  // Unchecked, so callers of addUsefile(String) see this as a RuntimeException
                  // rather than an IOException.
                  throw new RuntimeException ( "Invalid File Type" );
               }
            
            if ( deviceName != null )
               {
                  LOG.fine ( "Attempting to load usefile AppVar '" + usefilePath + "'" );
                  
                  // This fallback path is used only if the temp-folder lookup below throws. The
                  // lookup's failure is logged at WARNING and the fallback is kept.
                  absolutePath = File.separator + "temp" + File.separator;
                  String slash = File.separator;
                  
                  try
                     {
                        // When the lookup succeeds, the temporary folder from FileUtilsGen and the
                        // file.separator property replace both fallback values.
                        File dir = FileUtilsGen.getNspireTempFolder();
                        String strDir = dir.getAbsolutePath();
                        slash = System.getProperty("file.separator");
                        absolutePath = strDir;
                     }
                  catch (Exception e)
                     {
                        LOG.log ( Level.WARNING, "Couldn't get system properties", e);
                     }
                  
                  // Joining the thread name and the current milliseconds gives each conversion its
                  // own directory. For example, a call on thread main at time 1000 uses a folder
                  // named main_1000 inside the temp folder.
                  String tempDirPath = absolutePath + slash + Thread.currentThread().getName() + '_' + System.currentTimeMillis() + slash;
                  LOG.fine ("tempDir = " + tempDirPath);
                  
                  File tempDir = new File(tempDirPath);
                  
                  tempDir.mkdir();
                  LOG.fine("tempDirFile = " + tempDir);
                  
                  // Holds the output directory with a trailing separator. It is passed to
                  // usefiletoXML, and its contents after the call are taken as the path of the XML
                  // file produced.
                  StringBuffer tempFilePath = new StringBuffer ( tempDir.getAbsolutePath() );
                  tempFilePath.append(slash);
                  
                  
                  try
                     {
                        // A non-zero return code means conversion failed. Any checked exception
                        // from PlayerServices is wrapped below, with this class's message.
                        long retCode = new PSModule ( ).getDeviceObject ( deviceName ).usefiletoXML ( usefilePath, tempFilePath, new StringBuffer ( "" ) );
                        LOG.fine ( "iplay.usefiletoXML(...) returned: " + retCode );
                        
                        if ( retCode != 0 )
                           {
                              // iterate over all the playerservices return codes to match up with the error code
                              
                              final Field[] fields = ReturnCodes.class.getFields();
                              String symbolicName = null;
                              
                              // Finds a symbolic name for the return code by scanning the public
                              // fields of ReturnCodes. The first field whose long value equals the
                              // code wins.
                              for ( int i = 0; i < fields.length; i++ )
                                 {
                                    try
                                       {
                                          // getLong(null) reads a static field. Fields that are
                                          // not static or not convertible to long throw, and those
                                          // are logged at FINER and skipped.
                                          final long errCode = fields[i].getLong ( null );
                                          if ( errCode == retCode )
                                             {
                                                symbolicName = fields[i].getName();
                                                break;
                                             }
                                       }
                                    catch (Exception e)
                                       {
                                          // catch a numbers of exceptions, but just log
                                          LOG.log (Level.FINER, e.getMessage(), e );
                                       }
                                 }
                              
                              if ( symbolicName == null )
                                 {
                                    // With no matching constant, the code is shown as uppercase
                                    // hex. For example, 26 becomes 0x1A.
                                    symbolicName = "0x" + Long.toHexString ( retCode ).toUpperCase();
                                 }
                              
                              // The exception message is a lookup key of the form
                              // PlayerServices.Error.NAME, not user text.
                              String msgKey = "PlayerServices.Error." + symbolicName;
                              
                              // Runs MessageFormat only when the key contains a brace, supplying
                              // the numeric code as argument 0 and the symbolic name as argument
                              // 1.
                              if ( msgKey.indexOf ( '{' ) >= 0 )
                                 {
                                    msgKey = MessageFormat.format ( msgKey, new Long ( retCode ), symbolicName );
                                 }
                              
                              throw new RuntimeException ( msgKey );
                           }
                     }
                  catch ( RuntimeException e )
                     {
                        // Passes RuntimeExceptions, including the one built above, through
                        // unchanged, so the generic handler below does not wrap them.
                        throw e;
                     }
                  catch ( Exception e )
                     {
                        throw new RuntimeException ( "Problem converting usefile AppVar to XML (in PlayerServices)", e );
                     }
                  
                  // The buffer now holds whatever path usefiletoXML left in it. That path is used
                  // for logging, the existence check and loading.
                  final String xmlFilePath = tempFilePath.toString();
                  LOG.fine ( "usefilePath = '" + xmlFilePath + "'" );
                  
                  final File temp = new File(xmlFilePath);
                  
                  try
                     {
                        // Reads the converted file only to log its contents at FINE. A failure
                        // here is logged at FINER and does not stop the load.
                        final BufferedReader reader = new BufferedReader ( new FileReader ( temp ) );
                        StringBuffer sb = new StringBuffer(4 * 1024);
                        String line = null;
                        
                        while ( (line = reader.readLine()) != null)
                           {
                              sb.append ( line );
                           }
                        
                        LOG.fine ( sb.toString() );
                        
                        reader.close();
                     }
                  catch ( Exception e )
                     {
                        LOG.log (Level.FINER, e.getMessage(), e );
                     }
                  
                  // The converted file must exist. If it is missing, the method throws even though
                  // PlayerServices reported success.
                  if ( temp.exists() )
                     {
                        try
                           {
                              Thread.yield();
                              // Loads the converted file through addUsefile(String), which checks
                              // it again and dispatches on its extension. The returned model is
                              // the one already added to this analysis.
                              result = this.addUsefile ( xmlFilePath );
                           }
                        catch ( IOException ioe )
                           {
                              throw new RuntimeException ( "Error loading usefile", ioe );
                           }
                        
                        try
                           {
                              // Cleanup runs only after a successful load. The temporary file is
                              // deleted before its directory, because the directory cannot be
                              // removed while it still holds the file.
                              temp.delete();
                              tempDir.delete();
                           }
                        catch ( Exception e )
                           {
                              LOG.log ( Level.WARNING, "Problem deleting temp files", e );
                           }   
                     }
                  else
                     {
                        throw new RuntimeException ( "Player Services conversion succeded, but USF file is missing", new FileNotFoundException ( temp.toString() ) );
                     }
               }
            
            return result;
         }
      
      /**
       * Saves the student scores to the specified file as CSV.<br>
       * 
       * Format:<br>
       * Student Name, score <br>
       * Student Name, score <br>
       * ...<br>
       * 
       * @param csvFile file that is to be written
       */
      public void csvSave ( final File csvFile ) throws IOException 
         {
            // Opens, writes and closes the file. If csvSave(OutputStream) throws, the close is
            // skipped.
            OutputStream os = new FileOutputStream ( csvFile );
            this.csvSave ( os );
            os.close();
         }
      
      
      /**
       * Saves the student scores to the specified stream as CSV.<br>
       * 
       * Format:<br>
       * Student Name, score <br>
       * Student Name, score <br>
       * ...<br>
       * 
       * @param outputStream stream to write CSV data
       */
      public void csvSave ( final OutputStream outputStream ) 
         {
            // Writes one row per student in ascending results-id order, with no header row.
            // Excluded students are written too, since the loop does not check getExcluded.
            final CsvPrintWriter   csvPrintWriter           = new CsvPrintWriter ( outputStream );
            final Object[]            objArray               = new Object[2];
            // The percent format uses the default locale and at most two fraction digits. For
            // example, 0.87654 is formatted as 87.65% in an English locale.
            final NumberFormat      percentageFormat = NumberFormat.getPercentInstance();    
            StudentResultsModel    model   = null;
            String                  studentId;
            String                  studentScore;
            
            percentageFormat.setMaximumFractionDigits ( 2 );
            
            synchronized ( this.studentResultsModels )
               {
                  for ( final Iterator i = this.studentResultsModels.values().iterator(); i.hasNext(); /*empty*/ )
                     {                 
                        model = ( StudentResultsModel ) i.next();
                        studentId  = model.getStudentId();                   
                        studentScore = percentageFormat.format ( model.getStudentAssessmentPercentageScore() );
                        
                        objArray [0] =  studentId;
                        objArray [1] =  studentScore;
                        
                        csvPrintWriter.printRow ( objArray );
                     }
               }
            
            // Closing the writer ends the output. The caller should not write further to the
            // stream.
            csvPrintWriter.close();
         }
      
      public void empty() 
         {
            // Students and items are removed one by one, so listeners receive a removal event for
            // each model before the combined analysisDataChanged. Removing students sets isDirty,
            // and the flag is cleared again just after.
            this.emptyStudentResultsModels();
            this.emptyItemModels();
            
            documentDataModel = null;
            
            isDirty = false;
            file = null;
            
            // Listeners are told about the cleared state before the EDC file name is reset.
            fireAnalysisDataChanged();
            edcFileName = null;
            
            // Asks the JVM to collect the objects just released.
            System.gc();    
         }
      
      public void emptyItemModels() throws IllegalStateException
         {
            
            // Copies the keys first, so removeItemModel can change the map without disturbing the
            // iteration.
            final Object[] itemIds = this.itemModels.keySet().toArray();
            
            for ( int i = 0; i < itemIds.length; i++ )
               {
                  this.removeItemModel ( ( ItemId ) itemIds[i] );
               }
         }
      
      public void emptyStudentResultsModels()
         {
            final Object[] resultsIds = this.studentResultsModels.keySet().toArray();
            
            // Removing from the last key down means each removal event reports the current last
            // index, so the positions of models not yet removed stay valid for listeners.
            for ( int i = resultsIds.length - 1; i >= 0; i-- )
               {
                  this.removeStudentResultsModel ( new ResultsId ( ( String ) resultsIds[i] ) );
               }
         }
      
      /**
       * Fires an {@link AnalysisModelEvent} announcing changed analysis data.
       *
       * @see AnalysisModelEvent
       */
      void fireAnalysisDataChanged()
         {
            // Uses an event that carries only this model as its source.
            fireAnalysisDataChanged ( new AnalysisModelEvent ( this ) );
         }
      
      
      /**
       * Fires an {@link AnalysisModelEvent} announcing changed analysis data.
       * 
       * @param anAnalysisModelEvent The definition of the fired 
       *    AnalysisModelEvent.
       *
       * @see AnalysisModelEvent
       */
      void fireAnalysisDataChanged ( final AnalysisModelEvent anAnalysisModelEvent )
         {
            // getListenerList returns class/listener pairs, so i steps by 2 from the last pair,
            // and listeners[i + 1] is the listener. Walking backwards notifies the most recently
            // added listener first.
            final Object[] listeners = this.listeners.getListenerList();
            
            for ( int i = listeners.length - 2; i >= 0; i -= 2 )
               {
                  if ( listeners[i] == AnalysisModelListener.class )
                     {    
                        final AnalysisModelListener tmpListener = ( AnalysisModelListener ) listeners[i + 1];
                        // Off the event dispatch thread, the call is queued with invokeLater and
                        // runs later on that thread. On the event thread it runs immediately, so
                        // listeners can update Swing components directly in either case.
                        if ( !SwingUtilities.isEventDispatchThread() )
                           {
                              SwingUtilities.invokeLater ( new Runnable()
                                 {
                                    public void run()
                                       {
                                          tmpListener.analysisDataChanged ( anAnalysisModelEvent );
                                       }
                                 });
                           }
                        else
                           {
                              tmpListener.analysisDataChanged ( anAnalysisModelEvent );
                           }
                     }
               }
         }
      
      
      /**
       * Fires an {@link AnalysisModelEvent} announcing a changed assignment.
       *
       * @see AnalysisModelEvent
       */
      void fireAssignmentChanged()
         {
            fireAssignmentChanged ( new AnalysisModelEvent ( this ) );
         }
      
      
      /**
       * Fires an {@link AnalysisModelEvent} announcing a changed assignment.
       * 
       * @param anAnalysisModelEvent The definition of the fired 
       *    AnalysisModelEvent.
       *
       * @see AnalysisModelEvent
       */
      void fireAssignmentChanged ( final AnalysisModelEvent anAnalysisModelEvent )
         {
            // Follows the same pair walk and thread hand-off as fireAnalysisDataChanged, but calls
            // assignmentChanged.
            final Object[] listeners = this.listeners.getListenerList();
            
            for ( int i = listeners.length - 2; i >= 0; i -= 2 )
               {
                  if ( listeners[i] == AnalysisModelListener.class )
                     {    
                        final AnalysisModelListener tmpListener = ( AnalysisModelListener ) listeners[i + 1];
                        if ( !SwingUtilities.isEventDispatchThread() )
                           {
                              SwingUtilities.invokeLater ( new Runnable()
                                 {
                                    public void run()
                                       {
                                          tmpListener.assignmentChanged ( anAnalysisModelEvent );
                                       }
                                 });
                           }
                        else
                           {
                              tmpListener.assignmentChanged ( anAnalysisModelEvent );
                           }
                     }
               }
         }
      
      void fireItemModelAdded ( final ItemModel itemModel, final int itemIndex )
         {
            final Object[] listeners = this.listeners.getListenerList();
            // One event object is shared by every listener, and it carries the added model and its
            // sorted index.
            final AnalysisModelEvent anAnalysisModelEvent = new AnalysisModelEvent ( this, itemModel, itemIndex );
            
            for ( int i = listeners.length - 2; i >= 0; i -= 2 )
               {
                  if ( listeners[i] == AnalysisModelListener.class )
                     {
                        final AnalysisModelListener tmpListener = ( AnalysisModelListener ) listeners[i + 1];
                        if ( !SwingUtilities.isEventDispatchThread() )
                           {
                              SwingUtilities.invokeLater ( new Runnable()
                                 {
                                    public void run()
                                       {
                                          tmpListener.itemModelAdded ( anAnalysisModelEvent );
                                       }
                                 });
                           }
                        else
                           {
                              tmpListener.itemModelAdded ( anAnalysisModelEvent );
                           }
                     }
               }
         }
      
      
      void fireItemModelRemoved ( final ItemModel itemModel, final int itemIndex )
         {
            final Object[] listeners = this.listeners.getListenerList();
            // The index passed in is the position the model had before it was removed from the
            // map.
            final AnalysisModelEvent anAnalysisModelEvent =  new AnalysisModelEvent ( this, itemModel, itemIndex );
            
            for ( int i = listeners.length - 2; i >= 0; i -= 2 )
               {
                  if ( listeners[i] == AnalysisModelListener.class )
                     {
                        final AnalysisModelListener tmpListener = ( AnalysisModelListener ) listeners[i + 1];
                        if ( !SwingUtilities.isEventDispatchThread() )
                           {
                              SwingUtilities.invokeLater ( new Runnable()
                                 {
                                    public void run()
                                       {
                                          tmpListener.itemModelRemoved  ( anAnalysisModelEvent );
                                       }
                                 });
                           }
                        else
                           {
                              tmpListener.itemModelRemoved ( anAnalysisModelEvent );
                           }
                     }
               }
         }
      
      
      void fireStudentResultsModelAdded ( final StudentResultsModel studentResultsModel, final int studentResultsIndex )
         {
            final Object[] listeners = this.listeners.getListenerList();
            // Follows the same pattern for studentResultsModelAdded. The index is the student's
            // position in ascending results-id order.
            final AnalysisModelEvent anAnalysisModelEvent = new AnalysisModelEvent ( this, studentResultsModel, studentResultsIndex );
            
            for ( int i = listeners.length - 2; i >= 0; i -= 2 )
               {
                  if ( listeners[i] == AnalysisModelListener.class )
                     {
                        final AnalysisModelListener tmpListener = ( AnalysisModelListener ) listeners[i + 1];
                        if ( !SwingUtilities.isEventDispatchThread() )
                           {
                              SwingUtilities.invokeLater ( new Runnable()
                                 {
                                    public void run()
                                       {
                                          tmpListener.studentResultsModelAdded ( anAnalysisModelEvent );
                                       }
                                 });
                           }
                        else
                           {
                              tmpListener.studentResultsModelAdded ( anAnalysisModelEvent );
                           }
                     }
               }
         }
      
      
      void fireStudentResultsModelRemoved ( final StudentResultsModel studentResultsModel, final int studentResultsIndex )
         {
            final Object[] listeners = this.listeners.getListenerList();
            // The index is taken before removal by removeStudentResultsModel.
            final AnalysisModelEvent anAnalysisModelEvent =  new AnalysisModelEvent ( this, studentResultsModel, studentResultsIndex );
            
            for ( int i = listeners.length - 2; i >= 0; i -= 2 )
               {
                  if ( listeners[i] == AnalysisModelListener.class )
                     {
                        final AnalysisModelListener tmpListener = ( AnalysisModelListener ) listeners[i + 1];
                        if ( !SwingUtilities.isEventDispatchThread() )
                           {
                              SwingUtilities.invokeLater ( new Runnable()
                                 {
                                    public void run()
                                       {
                                          tmpListener.studentResultsModelRemoved ( anAnalysisModelEvent );
                                       }
                                 });
                           }
                        else
                           {
                              tmpListener.studentResultsModelRemoved ( anAnalysisModelEvent );
                           }
                     }
               }
         }
      
      
      /**
       * @return the number of <code>StudentResultsModel</code> objects, 
       *    including excluded ones.
       */
      public Integer getActualNumberOfStudents()
         {
            // Counts every entry, whatever its excluded flag. getNumberOfStudents counts only
            // entries whose excluded flag is false.
            return new Integer( this.studentResultsModels.size() );
         }
      
      
      /**
       * @return average score for a specified <code>ItemModel</code> for all 
       *    student
       * taking the test (Value Object attribute)
       */
      public Double getAverageItemScore ( final ItemId problemKey )
         {
            // Returns null when no model has the given id. Otherwise the value comes from the
            // ItemModel.
            Double result = null;
            final ItemModel itemModel = this.getItemModel ( problemKey );
            
            if ( itemModel != null )
               {
                  result = itemModel.getAverageItemScore();
               }
            
            return result;
         }
      
      
      /**
       * The average student score reported in the assessment.
       * 
       * @return the average student assessment score as a fraction of the 
       *    maximum assessment score.
       */
      public Percentage getAverageStudentAssessmentPercentageScore()
         {
            Percentage result = null;
            
            // Divides the plain student average by the summed maximum of the scored items. When no
            // student is loaded, the average is null and the result is a Percentage of 0.0.
            final Double maximumAssessmentScore = this.getMaximumAssessmentScore();
            final Double averageStudentAssessmentScore = this.getAverageStudentAssessmentScore();
            if ( maximumAssessmentScore != null && averageStudentAssessmentScore != null )
               {
                  result = new Percentage(averageStudentAssessmentScore.doubleValue() / maximumAssessmentScore.doubleValue());
               }
            else
               {
                  result = new Percentage(0.0);
               }
            
            return result;
         }
      
      
      /**
       * @return the average student assessment score.
       */
      public Double getAverageStudentAssessmentScore()
         {
            Double result = null;
            
            double average = 0.0;
            final int size = this.studentResultsModels.size();
            
            // With no students the method returns null rather than zero, and
            // getAverageStudentAssessmentPercentageScore checks for that.
            if ( size > 0 )
               {
                  synchronized ( this.studentResultsModels )
                     {
                        for ( Iterator i = this.studentResultsModels.values().iterator(); i.hasNext(); /*empty*/ )
                           {
                              final StudentResultsModel srm = ( StudentResultsModel ) i.next();
                              
                              Double tmp = srm.getStudentAssessmentScore();
                              
                              // A null student score adds nothing, yet that student still counts
                              // in the divisor below.
                              if ( tmp != null ) 
                                 {
                                    average = average + tmp.doubleValue();
                                 }
                           }
                     }
                  // Divides by all students, excluded ones included. For example, scores 8, null
                  // and 10 give 18 / 3 = 6.0.
                  result = new Double( average / size );
               }
            
            return result;
         }
      
      
      /**
       * @return the score achieved by the group of students (i.e. class) 
       *    associated with this Value Object as a percentage
       *    of the maximum possible assessment score.
       */
      public Percentage getClassAssessmentPercentageScore()
         {
            Percentage result = null;
            // NaN stays in place when the maximum score is exactly zero, so the resulting
            // Percentage holds NaN rather than raising an error.
            double percentage = Double.NaN;
            
            final Double maximumAssessmentScore = this.getMaximumAssessmentScore();
            final Double classAssessmentScore = this.getClassAssessmentScore();
            if ( maximumAssessmentScore != null && classAssessmentScore != null )
               {
                  if ( maximumAssessmentScore.compareTo( new Double( 0.0) ) != 0 )
                     {
                        // For example, a class score of 7.5 against a maximum of 10 gives 0.75.
                        percentage = classAssessmentScore.doubleValue() / maximumAssessmentScore.doubleValue();
                     }
               }
            else
               {
                  percentage = 0.0;
               }
            
            result = new Percentage( percentage );
            
            return result;
         }
      
      
      /**
       * @return Score as a <code>Double</code>. The score value is not bound about 
       *    its upper limits, but is always positive (& starts with zero).
       */
      public Double getClassAssessmentScore()
         {
            double assessmentScore = 0.0;
            double studentAssessmentScore;
            
            // Only students whose excluded flag is Boolean.FALSE are counted here and summed
            // below. A null flag counts as excluded in both places, so the divisor matches the
            // summed set.
            final int numStudents = this.getNumberOfStudents();
            if ( numStudents > 0 )
               {
                  StudentResultsModel studentResultsModel;
                  synchronized ( this.studentResultsModels )
                     {
                        for ( Iterator i = this.studentResultsModels.values().iterator(); i.hasNext(); /*empty*/ )
                           {
                              studentResultsModel = ( StudentResultsModel ) i.next();
                              // Each included student's getStudentAssessmentScore is unboxed here,
                              // so it must be non-null.
                              if ( Boolean.FALSE.equals ( studentResultsModel.getExcluded() ) )
                                 {
                                    studentAssessmentScore = studentResultsModel.getStudentAssessmentScore().doubleValue();
                                    assessmentScore += studentAssessmentScore;
                                 }
                           }
                        // This gives the mean over included students. For example, 6 and 9 give
                        // 7.5. The result stays 0.0 when no student is included.
                        assessmentScore /= numStudents;
                     }
               }
            return new Double ( assessmentScore );
         }
      
      private File getDefaultFile()
         {
            // The post-increment returns the current number and then advances the shared counter.
            return new File ( "NewAnalysis" + fileCounter++ );
         }
      
      public DocumentDataModel getDocumentDataModel()
         {
            return this.documentDataModel;
         }
      
      /**
       * @return The current file-name of an EDC file
       */
      public String getEdcFileName()
      {
         return edcFileName;
      }
      
      public File getFile()
         {
            File _file = this.file;
            
            // The default name is generated on every call while no file is set. Two calls can
            // therefore return different names, such as NewAnalysis3 and then NewAnalysis4.
            if (_file == null)
               _file = getDefaultFile();
            
            return _file;
         }
      
      
      /**
       * Return the GUID of the Assessment Card (ERF) based on the assignment EDC file. 
       * If there is no EDC file (i.e. analysing USF files without the assignment EDC file), then 
       * will return null (to allow the AAT to open EDC files using the most recent version)
       * @return String
       */
      public String getGUID() 
         {
            // With an assignment loaded, the GUID comes from child 0 of the document.
            String guid = null;
            
            if (this.documentDataModel != null ) 
               guid = documentDataModel.getChild(0).getGUID();
            
            return guid;
         }
      
      
      /**
       * The id's are sorted in ascending order, as kept by the sorted Map.
       */
      public ItemId[] getItemIds()
         {
            // The array follows the map's ascending key order. An empty map gives an empty array.
            return this.itemModels.keySet().toArray ( new ItemId[0] );
         }
      
      
      /**
       * @param cdm The CDM to search for
       * @return  the <code>ItemModel</code> whose <code>ComponentDataModel</code>
       *    is <code>cdm</code>.  Will return <code>null</code> if not found.
       */
      public ItemModel getItemModel ( final ComponentDataModel cdm )
         {
            // A linear search under the map lock. It returns the first match in ItemId order, so
            // for an item with several answers it returns the model with the lowest answer number.
            synchronized ( this.itemModels )
               {
                  for ( Iterator i = this.itemModels.values().iterator(); i.hasNext(); /*empty*/ )
                     {
                        final ItemModel tmpItemModel = ( ItemModel ) i.next();
                        // The comparison is by identity, so an equal but distinct
                        // ComponentDataModel does not match.
                        if ( tmpItemModel.getComponentDataModel() == cdm )
                           {
                              return tmpItemModel;
                           }
                     }
                  return null;
               }
         }
      
      
      /**
       * @return the <code>ItemModel</code> with the specified <code>ItemId</code>.
       *    Will return <code>null</code> if not found.
       */
      public synchronized ItemModel getItemModel ( final ItemId itemId )
         {
            // Synchronizes on this instance. The map get is already guarded by the synchronized
            // wrapper.
            return this.itemModels.get ( itemId );
         }
      
      
      /**
       * @return index of specified <code>ItemModel</code>.
       */
      public int getItemModelIndex ( final ItemModel itemModel )
         {
            // The position is found by walking the map in key order, because a TreeMap offers no
            // index lookup. It changes as models with smaller ids are added or removed.
            boolean match = false;
            int i = 0;
            
            // only a slow search works, because the item's don't have a fixed
            // index
            
            synchronized ( this.itemModels )
               {
                  for ( final Iterator j = itemModels.values().iterator(); j.hasNext(); /*empty*/  )
                     {
                        if ( j.next() == itemModel )
                           {
                              match = true;
                              break;
                           }
                        i++;
                     }
               }
            
            // Returns -1 when the model is not in the map, for example after it has been removed.
            return match ? i : -1;
         }
      
      
      /**
       * @return a List of ItemModel objects associated with the
       * AssessmentAnalysisModel.
       */
      public List < ItemModel > getItemModels()
         {
            // A copy in ItemId order. Changing the list does not change the model.
            return new ArrayList < ItemModel > (this.itemModels.values() );
         }
      
      
      public Locale getLocale()
         {
            // Always the JVM default locale. csvSave formats percentages with the same default.
            return Locale.getDefault();
         }
      
      
      /**
       * 
       * @return maximum possible achievement score (i.e. roll up of max possible 
       * achievement score for each individual assignment item) of the assignment.
       */
      public Double getMaximumAssessmentScore()
         {
            // Sums getMaximumItemScore over items flagged as scored. A null maximum is skipped.
            // For example, scored maxima 2, 3 and null give 5.0. With no scored items the result
            // is 0.0, never null.
            Double result = new Double( 0.0 );
            double assessmentScore = 0.0;
            
            if ( this.getNumberOfScoredItems().intValue() > 0 )
               {
                  synchronized ( this.itemModels )
                     {
                        ItemModel im;
                        Double score;
                        for ( Iterator i = this.itemModels.values().iterator(); i.hasNext(); /*empty*/ )
                           {
                              im = ( ItemModel ) i.next();
                              // Only Boolean.TRUE counts as scored. A null flag counts as
                              // unscored, as it does in getNumberOfScoredItems.
                              if ( Boolean.TRUE.equals ( im.getScored() ) )
                                 {
                                    score = im.getMaximumItemScore();
                                    if ( score != null )
                                       {
                                          assessmentScore += score.doubleValue();
                                       }
                                 }
                           }
                     }
                  
                  result = new Double( assessmentScore );
               }
            return result;
         }
      
      
      public String getNavId()
         {
            // The constant APPID, the same for every instance.
            return APPID;
         }
      
      
      /**
       * @return The number of <code>ChoiceQuestion</code> objects contained in a 
       * given <code>CompositeQuestion</code>.  Note the this can differ from 
       * the size of <code>itemModels</code>.
       */
      public int getNumAnswers ( final ItemId problemKey )
         {
            // Starts at 1 and scans every item model. Each non-explanation model with answer
            // number 0 adds one. Models with the same section and item as problemKey raise the
            // result to their largest answer number. For example, with ids (1,1,1), (1,1,2) and
            // (1,2,1) and no zero answer numbers, a key for section 1, item 1 gives 2.
            int result = 1;
            
            ItemId tmpProblemKey = null;
            
            ItemModel questionContainerModel = null;
            
            for ( Iterator i = this.itemModels.values().iterator(); i.hasNext(); /* empty */ )
               {
                  questionContainerModel = ( ItemModel ) i.next();
                  
                  tmpProblemKey = questionContainerModel.getItemId();
                  
                  //skip any explanation items
                  if ( !  questionContainerModel.isExplanation () )
                     {                
                        if ( tmpProblemKey.getAnswerNum() == 0 )
                           {
                              result++;
                           }
                     }
                  
                  // The answer number of problemKey itself is ignored. Only the section and item
                  // numbers select the matching models.
                  if ( problemKey.getSectionNum() == tmpProblemKey.getSectionNum() &&
                        problemKey.getItemNum()    == tmpProblemKey.getItemNum() )
                     {
                        final byte answerNum = tmpProblemKey.getAnswerNum();
                        
                        if ( answerNum > result )
                           {
                              result = answerNum;
                           }
                     }
               }
            
            return result;
         }
      
      
      /**
       * This gives you the actual scorable items that will be used to figure the
       * assessment score.
       * @return the number of <code>ItemModel</code> objects (including those that
       * that are used by the Excluded item model) that are marked as scorable.
       */
      public Integer getNumberOfScoredItems()
         {
            // Counts models whose scored flag is Boolean.TRUE. An empty map returns 0 without
            // taking the lock.
            int result = 0;
            if ( this.itemModels.size() > 0 )
               {
                  synchronized ( this.itemModels )
                     {
                        for ( Iterator i = this.itemModels.values().iterator(); i.hasNext(); /*empty*/ )
                           {
                              final ItemModel itemModel = ( ItemModel ) i.next();
                              if ( Boolean.TRUE.equals ( itemModel.getScored() ) )
                                 {
                                    result++;
                                 }
                           }
                     }
               }
            return result;
         }
      
      
      /**
       * @return the number of <code>StudentResultsModel</code>, not including 
       *    those that are excluded.
       */
      public Integer getNumberOfStudents()
         {
            int result = 0;
            synchronized ( this.studentResultsModels )
               {
                  for ( Iterator i = this.studentResultsModels.values().iterator(); i.hasNext(); /*empty*/ )
                     {
                        // A null excluded flag is not counted, so only an explicit Boolean.FALSE
                        // makes a student count.
                        if ( Boolean.FALSE.equals ( ( ( StudentResultsModel ) i.next() ).getExcluded() ) )
                           {
                              result++;
                           }
                     }
               }
            
            return new Integer ( result );
         }
      
      
      public int getNumItemModels () 
         {
            // Counts one ItemModel per answer, not one per question.
            return itemModels.size();
         }
      
      
      public PageFormat getPageFormat()
         {
            // Created on first use. The same instance is then returned until setPageFormat
            // replaces it.
            if ( this.pageFormat == null )
               {
                  this.pageFormat = new PageFormat();
               }
            
            return this.pageFormat;
         }
      
      
      
      /**
       * convenience method to return the print job container    
       * @return PrinterJob
       */
      public PrinterJob getPrinterJob()
         {
            // Obtained once from PrinterJob.getPrinterJob and kept, so printer choices persist
            // between print operations.
            if ( this.printerJob == null )
               {
                  this.printerJob = PrinterJob.getPrinterJob();
               }
            
            return this.printerJob;
         }
      
      /**
       * @return The <code>questionNum</code> associated with this itemModel,
       *    "Info" for explanation items, or <code>null</code> if not found.
       */
      public String getQuestionNum ( final ItemModel itemModel )
         {
            // Walks the item models in ItemId order and advances the counter sectionNum at each
            // non-explanation model with answer number 1, so the counter numbers questions rather
            // than sections. Explanation items return Info, and a model not in the map returns
            // null.
            String result = null;
            
            ItemModel pc = null;
            
            if ( ! itemModel.isExplanation() )
               {
                  int sectionNum = 0;        
                  
                  synchronized ( itemModels )
                     {
                        for ( Iterator i = itemModels.values().iterator(); i.hasNext(); /*empty*/  )
                           {
                              pc = ( ItemModel ) i.next();
                              final ItemId itemId = pc.getItemId();
                              
                              if ( ! pc.isExplanation() )
                                 {
                                    if (itemId.getAnswerNum() == 1)
                                       sectionNum++;
                                 }
                              
                              if ( itemModel == pc )
                                 {
                                    if ( pc.getNumAnswers() > 1 )
                                       {
                                          // Items with more than one answer get a letter for the
                                          // answer number. For example, the third counted
                                          // question's second answer becomes 3b.
                                          result = "" + sectionNum + (char)('a' + (itemId.getAnswerNum() - 1));
                                       }
                                    else
                                       {
                                          result =  Integer.toString ( sectionNum ); 
                                       }
                                    
                                    break;
                                 }    
                           }
                     }
               }
            else
               {
                  result = "Info";
               }
            
            return result;
         }
      
      
      /**
       * @return a <code>List</code> of <code>ResultsId</code> objects associated 
       *    with the <code>AssessmentAnalysisModel</code>.
       */
      public List getResultsIds()
         {
            // Holds the map's String keys, not ResultsId objects. The list is a fixed-size
            // snapshot in ascending order.
            return Arrays.asList ( this.studentResultsModels.keySet().toArray() );
         }
      
      
      /**
       * @return a student's score for a specified result (Value Object attribute)
       */
      public Double getStudentAssessmentScore ( final ResultsId resultsId )
         {
            // Returns null either when no such student exists or when the student's own score is
            // null.
            Double result = null;
            
            StudentResultsModel studentResultsModel = this.getStudentResultsModel ( resultsId );
            
            if ( studentResultsModel != null )
               {
                  result = studentResultsModel.getStudentAssessmentScore();
               }
            
            return result;
         }
      
      
      /**
       * The StudentResultsModel returned will match the object equals value not 
       * the identity. This is now handled internally with references.
       */
      public StudentResultsModel getStudentResultsModel ( final ResultsId resultsId )
         {
            // Looks up by the id string, so any ResultsId with the same getId() finds the model.
            return this.studentResultsModels.get ( resultsId.getId() );
         }
      
      
      /**
       * @return an integer representing the shortest distance from the beginning
       *    of the Map.
       */
      public int getStudentResultsModelIndex ( final StudentResultsModel studentResultsModel )
         {
            // The position of the model in ascending id order, matched by identity. If the model
            // is not present, the loop runs to the end and the result equals the map size.
            int i = 0;
            
            synchronized ( this.studentResultsModels )
               {
                  for ( Iterator j = this.studentResultsModels.values().iterator(); j.hasNext(); /*empty*/ )
                     {
                        if ( (StudentResultsModel) j.next() == studentResultsModel)
                           {
                              break;
                           }
                        i++;
                     }
               }
            return i;
         }
      
      
      /**
       * @return a List of StudentResultsModel objects associated with
       * the AssessmentAnalysis.
       */
      public List<StudentResultsModel > getStudentResultsModels()
         {
            // A copy in ascending results-id order. Changing the list does not change the model.
            return new ArrayList < StudentResultsModel >(this.studentResultsModels.values() );
         }
      
      /**
       * In general, we want this title to be the title of the EDC (or ERF) file. In the case where
       * we only have the USF file, we should use a generic title.
       */
      public String getTitle () 
         {
            // The title of child 0 when an assignment is loaded. Without one, the title is
            // ResponseForm if an EDC file name was recorded or any usefile-based student has type
            // erf (case-insensitive). Otherwise it is null.
            String title = null;
            
            if (this.documentDataModel != null ) 
               {
                  title = documentDataModel.getChild(0).getTitle();
               }
            else
               {
                  if (getEdcFileName() != null)
                     title = "ResponseForm";
                  else
                     {
                        Iterator i;
                        StudentResultsModel srm;
                        for (i=getStudentResultsModels().iterator(); i.hasNext();)
                           {
                              srm = (StudentResultsModel) i.next();
                              // Only results loaded from a usefile are checked. getUsefile is read
                              // only after isFromUseFile returns true.
                              if (srm.isFromUseFile() && "erf".equalsIgnoreCase(srm.getUsefile().getType())) 
                                 {
                                    title = "ResponseForm";
                                    break;
                                 }
                           }
                     }
               }
            return title;
         }
      
      
      /**
       * 
       * @return <code>true</code> if the state of the AssessmentAnalysisModel 
       * has changed, and a <code>save</code> operation is needed.
       */
      public boolean isDirty()
         {
            // Returns true if this model's own flag is set or any student or item model reports
            // isDirty. Each loop stops at the first dirty model.
            boolean result = this.isDirty;
            
            if ( !result )
               {
                  synchronized ( this.studentResultsModels )
                     {
                        for ( Iterator i = this.studentResultsModels.values().iterator(); i.hasNext() && !result; /* empty */ )
                           {
                              result = ( ( StudentResultsModel ) i.next() ).isDirty();
                           }
                     }
                  
                  synchronized ( this.itemModels )
                     {
                        for ( Iterator i = this.itemModels.values().iterator(); i.hasNext() && !result; /* empty */ )
                           {
                              result = ( ( ItemModel ) i.next() ).isDirty();
                           }
                     }
               }
            
            return result;
         }
      
      
      public boolean isEmpty()
         {
            // Only the assignment and the students are checked. Item models are not checked,
            // because they are built from the assignment.
            boolean result = true;
            
            if ( this.documentDataModel != null )
               {
                  result = false;
               }
            else if ( !this.studentResultsModels.isEmpty() )
               {
                  result = false;
               }
            
            return result;
         }
      
      public boolean isFileSet()
         {
            // Unlike getFile, this does not substitute a default name, so it tells whether save()
            // has a real target.
            return file != null;
         }
      
      
      /**
       * is this model currently pending a transfer
       * @return pending transfer
       */
      public boolean isTransferPending()
         {
            // Only the value last given to setTransferPending.
            return this.isTransferPending;
         }
      
      
      //----------------------------------------
      //  Load/Save Capabilities
      //----------------------------------------
      
      public void open ( final File aatFile ) throws FileNotFoundException, IOException
         {
            // empty the navigator's data, which should free up any file handles
            // and place all of the internal data in a state from which new
            // data source can be loaded and data can be shared between them.
            
            this.empty();
            
            InputStream is = null;
            NonClosingZipInputStream zis = null;
            ZipEntry nextEntry = null;
            TiAssessmentAnalysis        aaTin  = null;
            String currentEntryName = null;
            
            try 
               {
                  is = new FileInputStream ( aatFile );
                  // NonClosingZipInputStream wraps the file stream so each entry can be handed to
                  // a parser. After the loop, the underlying file stream is closed explicitly.
                  zis = new NonClosingZipInputStream ( is );
                  
                  // iterate over all of the zip entries, and take the appropriate action
                  // for each entry type
                  
                  for (;;)
                     {
                        try
                           {
                              // Entries are read in archive order. An IOException names the last
                              // entry read successfully, or the first entry if none was read.
                              nextEntry = zis.getNextEntry();
                              
                              if ( nextEntry != null )
                                 {    
                                    currentEntryName = nextEntry.getName();
                                 }
                           }
                        catch ( IOException ioe )
                           {          
                              if ( currentEntryName != null )
                                 {    
                                    throw new RuntimeException ( "Problem reading the Zip Entry after '" + currentEntryName + "'", ioe );
                                 }
                              
                              throw new RuntimeException ( "Problem reading the first Zip Entry", ioe );
                           }    
                        
                        if ( nextEntry == null )
                           {
                              break;
                           }
                        
                        // Entry names are matched exactly and case-sensitively. Entries that match
                        // neither name and do not end in usf are ignored.
                        if ( "assessment.edc".equals ( currentEntryName ) )
                           {
                              try
                                 {        
                                    LOG.fine( "Loading assessment.edc" );  
                                    final DocumentDataModel assignmentXml = DataModelFactory.unmarshallDocumentData ( zis );
                                    // The EDC inside an archive has no separate file of its own.
                                    // Its name is then set from analysis.xml by aaXmlOpen.
                                    assignmentXml.setFileName(null);
                                    // Building the assignment replaces all item models and fires
                                    // analysisDataChanged and assignmentChanged.
                                    setDocumentDataModel ( assignmentXml );
                                 }        
                              catch ( IOException ioe )
                                 {
                                    throw new RuntimeException ( "An I/O error occured while reading the EDC file", ioe );
                                 }
                              catch ( QTIParsingException qpe )
                                 {
                                    throw new RuntimeException ( "Problem parsing QTI XML", qpe );
                                 }
                              catch (EDCCompatabilityException eae)
                              {
                                 throw new RuntimeException( "Incompatibile EDC Version", eae );
                              }
                           }        
                        else if ( "analysis.xml".equals ( currentEntryName ) )
                           {
                              try
                                 {        
                                    LOG.fine( "Unmarshalling analysis.xml" );     
                                    // Only held here. The settings are applied after the loop,
                                    // when all items and students exist.
                                    aaTin = TiAssessmentAnalysis.unmarshal ( zis );
                                 }        
                              catch ( UnmarshalException ue )
                                 {
                                    throw new RuntimeException ( "Problem unmarshalling AssessmentAnalysis XML", ue );
                                 }        
                           }    
                        else if ( currentEntryName.toLowerCase().endsWith ( "usf" ) )
                           {
                              int tmpIndex = currentEntryName.indexOf ( ".usf" );
                              // The results id is the entry name up to .usf. For example,
                              // student7.usf gives the id student7, which is also the key save()
                              // uses to write the entry.
                              ResultsId resultsId = new ResultsId ( currentEntryName.substring ( 0, tmpIndex ) );
                              LOG.fine( "Adding usefile " + currentEntryName );    
                              this.addUsefile ( zis, resultsId );    
                           }    
                     }
                  
                  // Closed only on the normal path. is is then set to null.
                  is.close();
                  is = null;
               }
            catch ( FileNotFoundException fnfe )
               {
                  // FileNotFoundException from opening the file passes through unchanged. Other
                  // IOExceptions raised in the try block are wrapped.
                  throw fnfe;
               }
            catch ( IOException ioe )
               {
                  throw new RuntimeException ( "An I/O error occured while closing the AAT file", ioe );
               }
            
            LOG.fine( "Applying settings from analysis.xml" );
            
            // if there is an aat XML file, then add any the additional 
            // aat-specific settings to the Student Results Models that were
            // loaded earlier
            
            if ( aaTin != null )
               {
                  // setFile sets the dirty flag and fires an event. aaXmlOpen then applies the
                  // settings, and the dirty flag is cleared afterwards.
                  setFile(aatFile);
                  this.aaXmlOpen ( aaTin );
                  
                  isDirty = false;
                  
                  fireAnalysisDataChanged();
               }
            else
               {
                  // An archive without analysis.xml ends in IOException. The data already loaded
                  // from its other entries stays in the model.
                  throw new IOException();
               }
         }
      
      
      public void open ( final InputStream inputStream, final String filePath )
         {
            // empty the navigator's data, which should free up any file handles
            // and place all of the internal data in a state from which new
            // data source can be loaded and data can be shared between them.
            
            this.empty();
            
            // Reads the archive from a stream supplied by the caller. filePath is used only to set
            // the save target.
            final NonClosingZipInputStream zis = new NonClosingZipInputStream ( inputStream );
            ZipEntry nextEntry;
            TiAssessmentAnalysis aaTin = null;
            String currentEntryName = null;
            
            // iterate over all of the zip entries, and take the appropriate action for each entry type
            
            for (;;)
               {
                  try
                     {
                        nextEntry = zis.getNextEntry();
                        
                        if ( nextEntry != null )
                           {    
                              currentEntryName = nextEntry.getName();
                           }
                     }
                  catch ( IOException ioe )
                     {          
                        if ( currentEntryName != null )
                           {    
                              throw new RuntimeException ( "Problem reading the Zip Entry after '" + currentEntryName + "'", ioe );
                           }
                        
                        throw new RuntimeException ( "Problem reading the first Zip Entry", ioe );
                     }    
                  
                  if ( nextEntry == null )
                     {
                        break;
                     }
                  
                  if ( "assessment.edc".equals ( currentEntryName ) )
                     {
                        try
                           {        
                              LOG.fine( "Loading assessment.edc" );     
                              final DocumentDataModel assignmentXml = DataModelFactory.unmarshallDocumentData ( zis );
                              // The EDC file name is left as the parser set it here, whereas the
                              // File version of open sets it to null.
                              setDocumentDataModel ( assignmentXml );
                           }        
                        catch ( IOException ioe )
                           {
                              throw new RuntimeException ( "An I/O error occured while reading the EDC file", ioe );
                           }        
                        catch ( QTIParsingException qpe )
                           {
                              throw new RuntimeException ( "Problem parsing QTI XML", qpe );
                           }        
                        catch (EDCCompatabilityException eae)
                        {
                           throw new RuntimeException( "Incompatibile EDC Version", eae );
                        } 
                     }        
                  else if ( "analysis.xml".equals ( currentEntryName ) )
                     {
                        try
                           {        
                              LOG.fine( "Unmarshalling analysis.xml" );     
                              aaTin = TiAssessmentAnalysis.unmarshal ( zis );
                           }        
                        catch ( UnmarshalException ue )
                           {
                              throw new RuntimeException  ( "Problem unmarshalling AssessmentAnalysis XML", ue );
                           }        
                     }    
                  else if ( currentEntryName.toLowerCase().endsWith ( "usf" ) )
                     {
                        final int tmpIndex = currentEntryName.indexOf ( ".usf" );
                        // Derives the id from the entry name the same way as open(File), for
                        // example class1.usf gives class1.
                        final ResultsId resultsId = new ResultsId ( currentEntryName.substring ( 0, tmpIndex ) );
                        
                        LOG.fine( "Adding usefile " + currentEntryName );    
                        this.addUsefile ( zis, resultsId );    
                     }    
               }
            
            try 
               {
                  // This method closes the caller's stream after all entries are read.
                  inputStream.close();
               }
            catch ( IOException ioe )
               {
                  throw new RuntimeException ( "An I/O error occured while closing the AAT file", ioe );
               }
            
            LOG.fine( "Applying settings from analysis.xml" );
            
            // if there is an aa XML file, then add any the additional aa specific settings to the Student Results Models that were loaded earlier
            if ( aaTin != null )
               {
                  // The save target is set only when analysis.xml was present. Without it, getFile
                  // keeps returning generated default names.
                  setFile(new File(filePath));
                  this.aaXmlOpen ( aaTin );
               }
            
            // Unlike the file version, a missing analysis entry does not throw here; the settings
            // are simply not applied.
            this.isDirty = false;
            this.fireAnalysisDataChanged();
         }
      
      
      //-------------------------------------
      //  Listener Maintenance
      //-------------------------------------
      
      public void removeAllAnalysisModelListener()
         {
            // Replaces the whole list, so every registered listener stops receiving events.
            this.listeners = new EventListenerList();
         }
      
      /**
       * Removed the specified analysisModelListener from receiving analysisModelEvents from this component.
       * 
       * @param analysisModelListener The listener to be removed.  May be <code>null</code>, in which case no changes will be made.
       * 
       * @see AnalysisModelListener
       */
      public void removeAnalysisModelListener ( final AnalysisModelListener analysisModelListener )
         {
            // EventListenerList.remove ignores a listener that is not registered.
            this.listeners.remove ( AnalysisModelListener.class, analysisModelListener );
         }
      
      //--------------------------------------
      //  ItemModel collection maintenance
      //--------------------------------------
      
      /**
       * Removes the <code>ItemModel</code> with the given <code>ItemId</code>
       * from the analyses contained by this instance and fires an
       * {@link AnalysisModelEvent} for it.  Does nothing if there is no such
       * model.
       * 
       * @param   itemId the id of the <code>ItemModel</code> to remove
       * 
       * @see AnalysisModelEvent
       */    
      public void removeItemModel ( final ItemId itemId )
         {
            final ItemModel itemModel = this.itemModels.get ( itemId );
            
            if ( itemModel != null )
               {
                  // The index is read before removal, so it reports the position the model had.
                  // Removal does not set the dirty flag.
                  final int index =  this.getItemModelIndex ( itemModel );
                  this.itemModels.remove ( itemId );
                  this.fireItemModelRemoved ( itemModel, index  );
               }
         }
      
      public void removeStudentResultsModel ( final ResultsId resultsId )
         {
            synchronized ( this.studentResultsModels )
               {
                  final StudentResultsModel studentResultsModel = this.studentResultsModels.get ( resultsId.getId() );
                  
                  if ( studentResultsModel != null )
                     {
                        // Lookup, index, removal and event creation all run under the map lock,
                        // with the index taken before removal.
                        final int index = this.getStudentResultsModelIndex ( studentResultsModel );
                        
                        this.studentResultsModels.remove ( resultsId.getId() );
                        
                        // Removing a student marks the analysis dirty. Removing an item does not.
                        this.isDirty = true;
                        this.fireStudentResultsModelRemoved ( studentResultsModel, index );
                     }
               }
         }
      
      /**
       * Save the current <code>AssessmentAnalysisModel</code> to the file
       * specified by the property <code>file</code>.
       */
      public void save() throws FileNotFoundException
         {
            ZipOutputStream zos = null;
            
            // Precondition: the file must be set, by setFile or a successful open. Opening the
            // output stream creates or truncates that file before any entry is written.
            final OutputStream fileStream = new FileOutputStream ( this.file );
            zos = new ZipOutputStream ( fileStream );
            
            // Entries are written in this order: assessment.edc, then each student's .usf, then
            // analysis.xml. The names match what open() looks for, so a saved file can be read
            // back.
            if ( this.documentDataModel != null )
               {
                  final ZipEntry assessmentEntry = new ZipEntry ( "assessment.edc" );
                  
                  try 
                     {
                        zos.putNextEntry ( assessmentEntry );
                        final boolean useIdsOnly = false;
                        // The document is marshalled into memory first and then copied into the
                        // open zip entry.
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        this.documentDataModel.marshall ( baos, useIdsOnly );
                        baos.writeTo ( zos );
                        zos.closeEntry();
                     }
                  catch ( IOException ioe )
                     {
                        throw new RuntimeException ( "Error while creating ZipEntry for assessment.edc", ioe );
                     }
               }
            
            StudentResultsModel tmpStudentResultsModel = null;
            
            synchronized ( this.studentResultsModels )
               {
                  for ( final Iterator i = this.studentResultsModels.values().iterator(); i.hasNext(); /* empty */ )
                     {
                        tmpStudentResultsModel = ( StudentResultsModel ) i.next();
                        
                        final IUsefile usefile = tmpStudentResultsModel.getUsefile();
                        
                        // Each student's results are written as its results id plus .usf. For
                        // example, student7 becomes student7.usf, which open() turns back into the
                        // id student7.
                        final String resultsNameId = tmpStudentResultsModel.getResultsId().getId() + ".usf";
                        final ZipEntry resultsEntry = new ZipEntry ( resultsNameId );
                        
                        try 
                           {
                              zos.putNextEntry ( resultsEntry );
                              usefile.validateAndMarshal ( zos );
                              zos.closeEntry();
                           }
                        catch ( IOException ioe )
                           {
                              throw new RuntimeException ( "Error while creating ZipEntry for " + resultsNameId, ioe );
                           }
                        catch ( StructureValidationException sve )
                           {
                              throw new RuntimeException ( "XML Validation Error while creating Usefile XML for " + resultsNameId, sve );
                           }
                     }
               }
            
            final ZipEntry aaEntry = new ZipEntry ( "analysis.xml" );
            try 
               {
                  zos.putNextEntry ( aaEntry );
                  // aaXmlSave does not close the stream, so the zip stays open for closeEntry and
                  // finish.
                  this.aaXmlSave ( zos );
                  zos.closeEntry();
               }
            catch ( IOException ioe )
               {
                  throw new RuntimeException ( "Error while creating ZipEntry for analysis.xml", ioe );
               }
            
            try 
               {
                  // finish writes the zip's central directory. The file stream is then flushed and
                  // closed.
                  zos.finish();
                  fileStream.flush();
                  fileStream.close();
               }
            catch ( IOException ioe )
               {
                  throw new RuntimeException ( "Error while closing Zip file", ioe );
               }
            
            // The model's own flag is cleared. isDirty() can still report true if a student or
            // item model keeps its own dirty flag.
            isDirty = false; 
            fireAnalysisDataChanged();
         }
      
      public void saveEdcFileName(String fileName)
      {
         // Stores the EDC file name used by aaXmlSave and getTitle when no assignment document is
         // loaded.
         edcFileName = fileName;
      }
      
      /**
       * Note: This method initializes the ItemModels based on the parsed
       * DocumentDataModel contents.
       */
      public void setDocumentDataModel ( final DocumentDataModel documentDataModel )
         {
            // Remove the current item models before building the new ones.
            
            this.emptyItemModels();
            
            // Existing item models are removed first, with one removal event each, so item models
            // from an earlier assignment are never mixed with the new one.
            this.documentDataModel = documentDataModel;
            
            // With no assignment, each student is asked to initItemModels instead. The loop holds
            // the student map's lock.
            if (documentDataModel == null)
               {
                  synchronized ( this.studentResultsModels )
                     {
                        for ( Iterator i = this.studentResultsModels.values().iterator(); i.hasNext(); /*empty*/ )
                           {
                              ( ( StudentResultsModel ) i.next() ).initItemModels();
                           }
                     }
               }
            else
               {    
                  // Initialize the quiz based on the parsed content
                  
                  final StackDataModel stack = documentDataModel.getChild(0);
                  
                  // Section numbers count the cards of child 0 from 1, and item numbers count each
                  // card's components from 1. For example, the second card's third component
                  // becomes section 2, item 3, and each of its answers then gets its own answer
                  // number.
                  byte sectionNum = 0;
                  
                  for ( Iterator i = stack.getChildIterator(); i.hasNext(); /*empty*/  )
                     {    
                        sectionNum++;
                        
                        byte itemNum = 0;    
                        
                        final CardDataModel card = ( CardDataModel )i.next();
                        for ( Iterator j = card.getChildIterator(); j.hasNext(); /*empty*/  )
                           {    
                              itemNum++;
                              
                              final ComponentDataModel cdm = ( ComponentDataModel )j.next();
                              
                              // Each component becomes one or more item models through
                              // getNumAnswers, with an itemModelAdded event for each.
                              this.addItemModel ( sectionNum, itemNum, cdm );
                           }    
                     }    
               } 
            
            // Assigning or clearing the assignment marks the analysis dirty, even when the same
            // document is set again.
            this.isDirty = true;
            this.fireAnalysisDataChanged();
            this.fireAssignmentChanged();
         }
      
      
      public void setDocumentDataModel ( String edcFilePath ) throws IOException, QTIParsingException, EDCCompatabilityException
         {
            try 
               {
                  InputStream inputStream = null;
                  File edcFile = new File ( edcFilePath );
                  // A path inside an archive file is read through ArchiveInputStream. Any other
                  // path is read as a plain file.
                  if ( ArchiveFileUtilities.isPartOfArchiveFile ( new File ( edcFilePath ) ) )
                     {
                        inputStream = new ArchiveInputStream ( new File ( edcFilePath ) );
                     }
                  else
                     {
                        inputStream = new FileInputStream ( edcFilePath );
                     }
                  
                  final DocumentDataModel edcDataModel = DataModelFactory.unmarshallDocumentData ( inputStream );
                  // Only the bare file name, without its directories, is stored on the document.
                  edcDataModel.setFileName(edcFile.getName());
                  inputStream.close();
                  
                  this.setDocumentDataModel ( edcDataModel );
                  // The setDocumentDataModel call above already fired both events, so listeners
                  // receive each notification a second time here.
                  this.fireAnalysisDataChanged();
                  this.fireAssignmentChanged();
               }
            catch ( EDCCompatabilityException eae )
               {
                  throw eae;
               }
            catch ( QTIParsingException qpe )
               {
                  throw qpe;
               }
            catch ( IOException ioe )
               {
                  throw ioe;
               }
            catch ( Exception e )
               {
                  // IOException, QTIParsingException and EDCCompatabilityException are rethrown as
                  // they are. Any other exception, including runtime ones, is wrapped in a
                  // QTIParsingException.
                  throw new QTIParsingException ( e );
               }
         }
      
      /**
       * @param file   location to save the model
       */
      public void setFile(File file)
         {
            // Changing the target file marks the analysis dirty and notifies listeners.
            this.file = file;
            isDirty = true;
            fireAnalysisDataChanged();
         }
      
      public void setPageFormat ( final PageFormat pageFormat )
         {
            // Replaces the page format that getPageFormat returns. A null value makes the next
            // getPageFormat call create a new default.
            this.pageFormat = pageFormat;
         }
      
      
      public void setTransferPending ( final boolean transferPending )
         {
            // Stored as given. Only isTransferPending reads it.
            this.isTransferPending = transferPending;
         }
   }
