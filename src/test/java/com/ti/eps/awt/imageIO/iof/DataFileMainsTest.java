/*
 * Runs the data-file classes of six calculator models against sample airplane pictures from the
 * test resources. The first test swaps System.in and System.out around a reflective call to each
 * class's main. It expects the output to equal the input byte for byte. The second test stores a
 * file holding two pictures and parses it again.
 */
package com.ti.eps.awt.imageIO.iof;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.ti.eps.awt.imageIO.iof.share.TIGenericDevice.CalcDatum;
import com.ti.eps.awt.imageIO.iof.share.TIGenericDevice.TiGLDataFile;

/** Each data-file main reads a graph-link file on standard input and writes it back on standard output. */
class DataFileMainsTest
{
	@ParameterizedTest
	@CsvSource({ "TI83.TI83DataFile,83i", "TI83Plus.TI83PlusDataFile,8xi", "TI89.Ti89DataFile,89i",
			"TI92.Ti92DataFile,92i", "TI92Plus.Ti92PlusDataFile,9xi", "TIVoyage200.TiVoyage200DataFile,v2i" })
	void mainEchoesTheFile(String mainClass, String extension) throws Exception
	{
		byte[] file = getClass().getResourceAsStream("/com/ti/eps/awt/imageIO/airplane." + extension).readAllBytes();
		// The real streams are restored in finally, so later tests print normally even when main
		// throws.
		InputStream stdin = System.in;
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			System.setIn(new ByteArrayInputStream(file));
			System.setOut(new PrintStream(out));
			// The cast to Object passes the empty array as the single String[] argument instead of
			// spreading it as the varargs list.
			Class.forName("com.ti.eps.awt.imageIO.iof." + mainClass).getMethod("main", String[].class)
					.invoke(null, (Object) new String[0]);
		}
		finally
		{
			System.setIn(stdin);
			System.setOut(stdout);
		}
		assertArrayEquals(file, out.toByteArray());
	}

	/** Each data block is followed by a 2-byte checksum, so a second picture must read back whole. */
	@ParameterizedTest
	@CsvSource({ "TI89.Ti89DataFile,89i", "TI92.Ti92DataFile,92i", "TI92Plus.Ti92PlusDataFile,9xi",
			"TIVoyage200.TiVoyage200DataFile,v2i" })
	void secondPictureOfAFileReadsBack(String dataFileClass, String extension) throws Exception
	{
		Class<?> type = Class.forName("com.ti.eps.awt.imageIO.iof." + dataFileClass);
		TiGLDataFile file = (TiGLDataFile) type.getConstructor(InputStream.class)
				.newInstance(getClass().getResourceAsStream("/com/ti/eps/awt/imageIO/airplane." + extension));
		// Clones the first picture and appends it, so the stored file holds two data blocks. The
		// copy read back must equal the original second entry.
		file.add((CalcDatum) file.get(0).clone());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		file.store(out);
		TiGLDataFile back = (TiGLDataFile) type.getConstructor(InputStream.class)
				.newInstance(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(file.get(1), back.get(1));
	}
}
