/*
 * Collects the run-time options for sending an assessment to a device. The boxed options (stack
 * type, echo, delete option, device folder and file names) start as null, so an option never set
 * differs from one set to zero or false. Memory type, question order and the two flags start with
 * primitive defaults. Some accessors are aliases for others: assessment type for stack type,
 * memory location for memory type, and device file name for internal name.
 */
package com.ti.eps.nav.host.model.device.playerservices;

public class RuntimeParamObj {
	
	// Default values for RuntimeParams
	public static final int MEMORY_TYPE_RAM = 0x0000;	
	/**
	 * 0x0080 is 128, which does not fit in a signed byte, so setMemoryLocation(0x0080) stores -128
	 * and getMemoryLocation then returns -128.
	 */
	public static final int MEMORY_TYPE_ARCHIVE = 0x0080; // archive 

	public static final int STACKTYPE_SELFASSES = 0; 	//0=selfassessment vs Exam
	public static final int STACKTYPE_EXAM = 1; 	//1=Exam

	public static final boolean ECHO_ON = true;
	public static final boolean ECHO_OFF = false; 	
	
	public static final int NO_DELETE = 0;
	public static final int DELETE_WITH_NOTICE = 1;
	public static final int DELETE_WITHOUT_NOTICE = 2;
	
	public static final String DEFAULT_DEVICE_FOLDER = "main";

	public static final int QUESTION_ORDER_SEQUENTIAL = 1; // Assessment documents order of question per QTI content.
	public static final int QUESTION_ORDER_RANDOM = 2; // Tests questions are presentation is randomized.
	
	Integer mStackType =null;
	Boolean mStackEcho =null;	// T=Echo ON F=Echo OFF
	Integer mAutoDelete=null;	// 0=nodelete 1=with notice 2=quiet
	String mdevicefolder=null;  // specifies device folder to receive assessment
	String mInternalName =null; // name of file on user's device
	String mFileName =null; 	// name of file on desktop
	byte memType;	// 0x00 = ram 0x80 = archive

	int mQuestionOrder; // 1 = Sequential Order in Assessment Doc
	                   // 2 = Random Order 
	private boolean misLoginRequired;
	private boolean misSendToClassroom;
	
    /**
     * Restates the field defaults: boxed options null, RAM memory, sequential question order, and
     * both flags off.
     */
    public RuntimeParamObj() {
       
    	mStackType =null;
    	mStackEcho =null;
    	mAutoDelete=null;
    	mdevicefolder=null;  
    	mInternalName =null; 
    	mFileName =null;
    	memType = MEMORY_TYPE_RAM;

    	mQuestionOrder = QUESTION_ORDER_SEQUENTIAL;
    	
    	misLoginRequired = false;
    	misSendToClassroom = false;
     }
    
    
    
    
    
    /**
     * Creates a new Byte box on each call, so unlike the other option getters this one never
     * returns null.
     */
    public Byte getMemoryType(){
    	return new Byte(memType);
    }
    
    public void setMemoryType(byte btype){
    	memType =  btype;
    }

    /**
     * Widens the signed byte to an int, so RAM gives 0 and archive gives -128.
     */
    public int getMemoryLocation(){
    	return getMemoryType().byteValue();
    }
    
    public void setMemoryLocation(int eMemLoc){
    	setMemoryType((byte) eMemLoc);
    }

    /**
     * Unboxes getStackType, so calling this before setStackType or setAssessmentType throws a
     * NullPointerException.
     */
    public int getAssessmentType(){
    	return getStackType();
    }
    
    public void setAssessmentType(int i){
    	setStackType( i);
    }
    public boolean getRequireDeviceLogin(){
    	return misLoginRequired;
    }
    
    public void setRequireDeviceLogin( boolean bLog){
    	misLoginRequired =  bLog;
    }
    
    public int getQuestionOrder ()	{ return mQuestionOrder; }
    public void setQuestionOrder ( int i )	{ mQuestionOrder = i; }  
    // device folder
    public String getDeviceFolder()
    {
    	return mdevicefolder; 
    }
    
    /**
     * Keeps only the first 8 characters, so "Chemistry1" becomes "Chemistr". Passing null selects
     * "main" rather than clearing the folder.
     */
    public void setDeviceFolder( String s ){
    	if( s != null )	
    	{
    		if( s.length() > 8)
    		{
    			s = s.substring( 0, 8 );
    		}
    		mdevicefolder = new String(s); 
    	}
    	else
    		mdevicefolder = new String( DEFAULT_DEVICE_FOLDER );
    }
    
    //exam vs selfassessment
    public Integer getStackType()
    {
    	return mStackType; 
    }
    /**
     * Any int is accepted; the value is not checked against the STACKTYPE constants.
     */
    public void setStackType( int  i){
    	 
    	mStackType = new Integer(i); 
    }

    
    //echo on/echo off
    public Boolean getStackEcho()
    {
    	return mStackEcho; 
    }
    public void setStackEcho( boolean  b){
    	 
    	mStackEcho = new Boolean(b);
    }
    
    //auto delete option
    public Integer getDeleteOption()
    {
    	return  mAutoDelete; 
    }
    /**
     * Any int is accepted; the value is not checked against the three delete constants.
     */
    public void setDeleteOption( int i ){
    	mAutoDelete = new Integer(i);  
    }
    
    //deviceAppvarName
    public void setInternalName(String s){ 
    	// Passing null clears the name, unlike setDeviceFolder, which puts in the default instead.
    	if( s != null )
    		mInternalName = new String( s ); 
    	else
    		mInternalName=null;
    }
    public String getInternalName(){
    	return mInternalName ;
    }
    //aliases for setInternalName and getInternalName
    public void setDeviceFileName(String s){ setInternalName( s );}
    public String getDeviceFileName(){ return getInternalName(); }
  
    
    //desktop file name
    public void setFileName(String s){ 
    	if( s != null )
    		mFileName = new String( s ); 
    	else
    		mFileName = null;
    }
    public String getFileName(){
    	return mFileName; 
    }

	public boolean isSendToClassroom() {
		return misSendToClassroom;
	}

	public void setIsSendToClassroom(boolean isSendToClassroom) {
		this.misSendToClassroom = isSendToClassroom;
	}
    
    
}
