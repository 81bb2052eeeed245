package com.ti.eps.nav.host.model.device.playerservices;

import com.ti.eps.content.dataModel.DocumentDataModel;
import com.ti.eps.content.dataModel.StackDataModel;

import java.util.Iterator;

/********************************************
 * This class will make sure a proposed appvar name is valid
 * and return the Validated Name.
 * 
 * Validate routine returns passed in name or modifies given name
 * to conform to following rules
 * Checks:
 *  must begin with a letter
 *  consist of letters A-Z, a-z, 0-9, no punctuation no dashes etc
 *   
 * AppVar name processing
 * + remove illegal characters from assessment name
 * + limit name to MAX_NAMELENGTH characters or less
 * + convert to upper case
 * + use "UNTITLE" if no valid characters remain
 * 
 *********************************************/
public class AppvarUtilities 
{

	public static final int MAX_NAMELENGTH = 7;
	
/************************************************************
 * Check input name for conformance to rules
 *   - drops illegal characters and truncates
 *   - converts the result to upper case
 *   
 * @param sAppVarName	proposed appVar name
 * @return				name that will be
 *  + started with a letter
 *  + upper case letters and digits
 *  + truncated to MAX_NAMELENGTH
 *  + "UNTITLE" if no valid characters were found
 * 		
 ************************************************************/
	public static String validateName(String sAppVarName) {
	    // Accumulates the filtered name; applyNamingRules appends to it, so it must start empty
	    // for the length check below to mean "nothing valid was found".
	    StringBuffer sValid = new StringBuffer("");
	    applyNamingRules(sAppVarName, sValid);
	    if (sValid.length() <= 0) 
	    {
	        sValid.append("UNTITLE");
	    }
	    // Upper-casing happens after filtering and truncation, so input "ab-c1234x" becomes
	    // "ABC1234": seven characters kept, and the dash was dropped.
	    return sValid.toString().toUpperCase();
	}


	/************************************************************
	 * Check input name for conformance to rules
	 *   - drops illegal characters and truncates
	 *   - converts the result to upper case
	 *   
	 * @param sAppVarName	proposed appVar name
	 * @param sDefaultName	use if appVarName has no valid characters
	 * @return				name that will be
	 *  + started with a letter
	 *  + upper case letters and digits
	 *  + truncated to MAX_NAMELENGTH
	 *  + "UNTITLE" if neither name has valid characters
	 * 		
	 ************************************************************/
		public static String validateName(String sAppVarName, String sDefaultName) {
		    StringBuffer sValid = new StringBuffer("");
		    applyNamingRules(sAppVarName, sValid);
		    if (sValid.length() <= 0) 
		    {
		    	// The default name is filtered with the same rules and only used when the proposed
		    	// name yielded nothing; an empty or all-punctuation first name falls through to
		    	// it.
		    	applyNamingRules(sDefaultName, sValid);
		    }
		    if (sValid.length() <= 0) 
		    {
		        // Reached only when neither name has a leading ASCII letter, so the result is
		        // never empty.
		        sValid.append("UNTITLE");
		    }
		    return sValid.toString().toUpperCase();
		}

	    
	/************************************************************
	 * 	Get appvar name from the last child stackDataModel if it has one else
	 * 	use stackDataModel.getTitle() as the appvar name
	 * 	Returned value may need to be uniquified by caller
	 *  if they wish to insure appvar name is unique
	 * 
	 * @param oDocDataModel		documentDataModel containing stackDataModel
	 * @return String			name for appvar
	 * 
	 * @exception				AssessmentIncompleteException
	 ************************************************************/
	  	public static String getValidName(DocumentDataModel oDocDataModel) 
	  			throws AssessmentIncompleteException
	  	{
		    String name = "";
		    Iterator i = oDocDataModel.getChildIterator();
		    StackDataModel oStackDataModel = null;
		    // Walks the whole iterator so only the last child remains; a document with no children
		    // leaves oStackDataModel null.
		    while (i.hasNext()) {
		    	oStackDataModel = (StackDataModel) i.next();
		    }
		    if (oStackDataModel != null)
		    {
		    	name = oStackDataModel.getAppVarName();
		    }
		    // The title is the fallback only when the appvar name is empty and a last child
		    // exists.
		    if( name.length() <= 0 && oStackDataModel != null )
		    {
		    	name = oStackDataModel.getTitle();
		    }
		    if (name.length() > 0)
		    {
		    	// A non-empty name can still filter down to nothing, and validateName then returns
		    	// "UNTITLE" rather than throwing.
		    	return validateName(name);
		    }
		    else
		    {
		    	// Thrown when there are no children or both the appvar name and the title are
		    	// empty.
		    	throw new AssessmentIncompleteException("Assessment Title not present.");
		    }
		    
		}
	  	
	/**********************************************************
	 * This method will parse the name applying naming rules:
	 *  + first char must a letter
	 *  + only letters and digits
	 *  + limited to MAX_NAMELENGTH characters
	 * @param sName			Name to Parse
	 * @param sbValidName	Validated Name after rules are applied
	 ***********************************************************/
		private static void applyNamingRules(String sName, StringBuffer sbValidName) {

			
		    if (sName != null) 
		    {
		        for (int i = 0; i < sName.length(); i++) {
		            char ch = sName.charAt(i);
		            if (sbValidName.length() == 0) {
		                // Both checks must pass, so non-ASCII letters such as accented ones are
		                // skipped and cannot start the name.
		                if (Character.isLetter(ch) && isAlpha(ch)) {
		                    sbValidName.append(ch);
		                }
		            } else if (Character.isLetterOrDigit(ch) && isalphaOrNumeric(ch) ) {
		            	sbValidName.append(ch);
		            }
		            // Stops at MAX_NAMELENGTH; since applyNamingRules may be called a second time
		            // on the same buffer, it only runs while the buffer is still short.
		            if (sbValidName.length() >= MAX_NAMELENGTH) 
		            {
		                break;
		            }
		        }
		    }

		}

		
	/*************************************************************
	 * Function isAlpha
	 * c - character
	 * return boolean - true if c is upper or lower alphabet char
	 *********************************************************/
	public static boolean isAlpha(char c)  {
		boolean bRtn = false;
		long lTemp = c;
		// 65-90 is 'A'-'Z' and 97-122 is 'a'-'z' in ASCII.
		if( (lTemp >= 65 && lTemp <= 90 ) || 
			(lTemp >= 97 && lTemp <= 122) ) {
				bRtn = true;
		}
		return bRtn;
	}

	
	/*************************************************************
	 * Function isalphaOrNumeric
	 * c - character
	 * return boolean - true if c is an ASCII letter or digit
	 *********************************************************/
	public static boolean isalphaOrNumeric(char c)  {
		boolean bRtn = false;
		long lTemp = (long)c;
		if( (lTemp >= 65 && lTemp <= 90 ) || //A-Z
			(lTemp >= 97 && lTemp <= 122)  ||//a-z
			(lTemp >= 48 && lTemp <= 57) ) {  //0-9
				bRtn = true;
		}
		return bRtn;
	}
}
