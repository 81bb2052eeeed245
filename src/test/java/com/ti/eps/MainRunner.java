/*
 * Starts a child JVM with the test's own java binary and class path, waits up to a minute, and
 * returns its combined output or throws when it hangs or fails.
 */
package com.ti.eps;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Runs a class's main in a new headless JVM inside a given folder and returns what it printed. */
public final class MainRunner
{
    private MainRunner()
    {
    }

    public static String run(Path folder, Class<?> mainClass, String... args) throws Exception
    {
        List<String> command = new ArrayList<>(List.of(
                Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), mainClass.getName()));
        command.addAll(List.of(args));
        // Standard error is merged into the same main.out file in the folder, so the returned text
        // holds both streams.
        Process p = new ProcessBuilder(command).directory(folder.toFile()).redirectErrorStream(true)
                .redirectOutput(folder.resolve("main.out").toFile()).start();
        if (!p.waitFor(60, TimeUnit.SECONDS))
        {
            p.destroyForcibly();
            throw new IllegalStateException(mainClass.getName() + " did not end");
        }
        String out = new String(java.nio.file.Files.readAllBytes(folder.resolve("main.out")), StandardCharsets.UTF_8);
        // A non-zero exit throws with the output attached, so a caller only gets text back from a
        // run that exited with 0.
        if (p.exitValue() != 0)
            throw new IllegalStateException(mainClass.getName() + " exited with " + p.exitValue() + ":\n" + out);
        return out;
    }
}
