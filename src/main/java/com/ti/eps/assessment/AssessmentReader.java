/*
 * Loads a native library when the class initializes, first by name from the library path and then
 * from a fixed series of paths under the working directory. It wraps two native methods, one that
 * reads a file into a ByteBuffer and one that hands that buffer back to the native side. Each
 * buffer from readAssessmentFile is meant to go to freeQuestionBuffer once its contents have been
 * used. main shows the full sequence: read, decode as UTF-8, print, free.
 */
package com.ti.eps.assessment;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

public final class AssessmentReader
{
	/**
	 * Runs once, before any native method can be called. Each failed attempt prints its stack
	 * trace and falls through to the next candidate, in the order lib, build/lib, host/build/lib,
	 * nav/host/build/lib.
	 */
	static
	{

		try
		{
			// loadLibrary maps the bare name to the platform's file name and searches
			// java.library.path.
			System.loadLibrary("questionextractor");
		}
		catch (UnsatisfiedLinkError e1)
		{
			e1.printStackTrace();
			
			String absoluteLibLocation = ""; 
			// The fallbacks are absolute paths built from the working directory, because
			// System.load only accepts absolute paths.
			String absoluteSystemDir = System.getProperty("user.dir"); 
			String relativeBuildLib = "/build/lib/questionextractor.dll";
			String relativeLib = "/lib/questionextractor.dll";
			String relativeNavLib = "/nav/host/build/lib/questionextractor.dll";
			String relativeHostLib = "/host/build/lib/questionextractor.dll";

			try
			{
				absoluteLibLocation = absoluteSystemDir + relativeLib;
				// Slashes become the platform separator, so a working directory of C:\app gives
				// C:\app\lib\questionextractor.dll.
				absoluteLibLocation = absoluteLibLocation.replace("/", File.separator);
				System.load(absoluteLibLocation);			
			}
			catch (UnsatisfiedLinkError e)
			{
				e.printStackTrace();
				try
				{
					absoluteLibLocation = absoluteSystemDir + relativeBuildLib;
					absoluteLibLocation = absoluteLibLocation.replace("/", File.separator);
					System.load(absoluteLibLocation);					
				}
				catch (UnsatisfiedLinkError e2)
				{
					e2.printStackTrace();
					try
					{
						absoluteLibLocation = absoluteSystemDir + relativeHostLib;							
						absoluteLibLocation = absoluteLibLocation.replace("/", File.separator);
						System.load(absoluteLibLocation);
					}
					catch (UnsatisfiedLinkError e3)
					{
						e3.printStackTrace();
						absoluteLibLocation = absoluteSystemDir + relativeNavLib;
						absoluteLibLocation = absoluteLibLocation.replace("/", File.separator);
						// This last attempt is not caught, so if it fails the UnsatisfiedLinkError
						// leaves the initializer and the class fails to initialize.
						System.load(absoluteLibLocation);						
					}
				}
			}
		}
	}
		

	/**
	 * Returns null when reading fails; the public wrapper turns that into an IOException.
	 */
	private native static ByteBuffer readAssessmentFileN(String unencryptedpath);
	private native static void freeQuestionBufferN(ByteBuffer questionBuffer);
	

    /**
     * Both wrappers are synchronized on the class, so a read and a free never run at the same time
     * in different threads.
     */
    public synchronized static ByteBuffer readAssessmentFile(String assessmentFilePath)
        throws IOException
    {
        ByteBuffer result = null;
     	result = readAssessmentFileN(assessmentFilePath);

        if (result == null)
            throw new IOException("Unable to read TNS file");
        return result;
    }
    
    public synchronized static void freeQuestionBuffer(ByteBuffer questionBuffer)
    {
    	freeQuestionBufferN(questionBuffer);
    } 
    
    
    public static void main(String[] args)
	{
    	 ByteBuffer tnsBuffer = null;
    	 try
         {
    		 tnsBuffer = AssessmentReader.readAssessmentFile("C:\\unencrypted-qwidget.tns");
         }
         catch(IOException e)
         {
       	   e.printStackTrace();
         }         
         
         Charset charset = Charset.forName("UTF-8");
         // Decoding consumes the buffer's remaining bytes and advances its position.
         CharBuffer cb = charset.decode(tnsBuffer);
         char[] array = new char[cb.remaining()];
         cb.get(array, 0, array.length);
         String input = new String(array);
         System.out.println("Reading TNS file");
         System.out.println(input);
         System.out.println();
         
         // The text is already copied into a String, so the buffer can be released here.
         if (tnsBuffer != null) {
    	     AssessmentReader.freeQuestionBuffer(tnsBuffer);
         }

	}

}
