/*
 * Checks AssessmentReader: reading a file into a direct buffer byte for byte, the message of the
 * IOException for a missing file, and its main run as a separate JVM printing a fixed file from
 * its working folder.
 */
package com.ti.eps.assessment;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AssessmentReaderTest
{
    @TempDir
    Path dir;

    @Test
    void readAssessmentFileHandsBackTheFileBytesInADirectBuffer() throws Exception
    {
        // Larger than one read block, with zero bytes in it.
        byte[] content = new byte[100_000];
        // A fixed seed keeps the content the same on every run.
        new Random(15).nextBytes(content);
        Path file = Files.write(dir.resolve("quiz.tns"), content);

        ByteBuffer buffer = AssessmentReader.readAssessmentFile(file.toString());
        assertTrue(buffer.isDirect());
        byte[] read = new byte[buffer.remaining()];
        buffer.get(read);
        assertArrayEquals(content, read);
        // The buffer is given back through freeQuestionBuffer after its bytes are compared.
        AssessmentReader.freeQuestionBuffer(buffer);
    }

    @Test
    void missingFileIsAnIOException()
    {
        IOException e = assertThrows(IOException.class,
            () -> AssessmentReader.readAssessmentFile(dir.resolve("missing.tns").toString()));
        assertEquals("Unable to read TNS file", e.getMessage());
    }

    @Test
    void mainPrintsTheFileNamedInItFromTheWorkingFolder() throws Exception
    {
        String text = "Question 1: 2 + 2 = ?\nAnswer: 4 (\u00e9t\u00e9 \u03c0)";
        // Main opens this fixed name, so the file is written here and the child is started with
        // dir as its working folder.
        Files.writeString(dir.resolve("C:\\unencrypted-qwidget.tns"), text, StandardCharsets.UTF_8);

        String classes = Path.of(AssessmentReader.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
        // The child gets the test JVM's library path and, as its class path, the folder the reader
        // class was loaded from.
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-Djava.library.path=" + System.getProperty("java.library.path"), "-cp", classes,
            AssessmentReader.class.getName())
            .directory(dir.toFile()).redirectErrorStream(true).start();
        // All output is read before waitFor, so the child cannot block on a full pipe.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));

        assertEquals(0, p.exitValue(), out);
        assertTrue(out.contains("Reading TNS file\n" + text + "\n"), out);
    }
}
