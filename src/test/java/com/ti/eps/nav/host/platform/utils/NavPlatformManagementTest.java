/*
 * Starts the example host in a temporary folder and points the nav.appdata and nav.documents
 * properties at subfolders of it. It then checks where the platform instance places the app-data,
 * documents and help folders, and that opening a file is logged. A handler on the root logger
 * collects log records, and it is attached only just before the open so that setup messages are
 * not counted. After each test the properties are cleared, the handler removed and the host
 * stopped.
 */
package com.ti.eps.nav.host.platform.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.ti.eps.nav.integration.NavHostExample;
import com.ti.eps.nav.integration.NavOneHomeFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Platform: the app-data, documents and help folders, and opening a file the way
 * launchFileOS does it; where this system has no opener, the failure is reported in the log.
 */
class NavPlatformManagementTest {

	@TempDir
	File dataDir;

	private final List<LogRecord> records = new ArrayList<LogRecord>();
	private final Handler handler = new Handler() {
		public void publish(LogRecord record) {
			records.add(record);
		}

		public void flush() {
		}

		public void close() {
		}
	};

	@AfterEach
	void stop() throws Exception {
		System.clearProperty("nav.appdata");
		System.clearProperty("nav.documents");
		Logger.getLogger("").removeHandler(handler);
		NavHostExample.stop();
	}

	@Test
	void theFoldersLieWhereThePropertiesSayAndAFileIsOpened() throws Exception {
		NavOneHomeFactory factory = NavHostExample.start(dataDir);
		System.setProperty("nav.appdata", new File(dataDir, "appdata").getPath());
		File docs = new File(dataDir, "docs");
		docs.mkdirs(); // the documents root exists; its app folder is made
		System.setProperty("nav.documents", docs.getPath());
		IPlatformManager platform = NavPlatformManagement.getInstance();

		// The app-data folder lies under the property's folder, below a vendor folder and the app
		// name, and asking for it creates it.
		File appData = new File(dataDir, "appdata/Texas Instruments/" + factory.getAppUtils().getAppName());
		assertEquals(appData, platform.getAppDataDirectory());
		assertTrue(appData.isDirectory());
		File documents = new File(docs, "My Classroom Teacher");
		assertEquals(documents, platform.getDocumentsDirectory());
		assertTrue(documents.isDirectory());
		// The help root is a folder named "help" beside the directory or archive that holds the
		// compiled platform classes.
		File classes = new File(NavPlatformManagement.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		assertEquals(new File(classes.getParentFile(), "help"), platform.getHelpRoot());

		File lesson = new File(documents, "lesson.txt");
		Files.write(lesson.toPath(), "x".getBytes());
		Logger.getLogger("").addHandler(handler);
		factory.getNavActionsFacade().launchFileOS(lesson);
		assertTrue(records.stream().anyMatch(r -> r.getMessage().startsWith("About to call")), "the open is logged");
	}

	@Test
	void aFailedOpenCommandIsReported() throws Exception {
		// Runs only off Windows, where the Windows open command cannot run, so the open is sure to
		// fail.
		assumeFalse(System.getProperty("os.name").startsWith("Windows"));
		NavHostExample.start(dataDir);
		// The cast holds only if the host's platform instance is the Windows one; otherwise the
		// test fails here.
		final WindowsPlatformManager windows = (WindowsPlatformManager) NavPlatformManagement.getInstance();
		// the open that both platforms share, with the command the Windows platform gives
		NavPlatformManagement shared = new MacPlatformManager() {
			protected String[] getExecFileOpenCmdArgs(String path) {
				return windows.getExecFileOpenCmdArgs(path);
			}
		};
		Logger.getLogger("").addHandler(handler);
		File lesson = new File(dataDir, "lesson.txt");
		// The file is never written; the test expects a WARNING with the path and the thrown
		// exception attached.
		shared.open(lesson);
		assertTrue(records.stream().anyMatch(r -> r.getLevel() == Level.WARNING
				&& r.getMessage().equals("Failed to open file: " + lesson) && r.getThrown() != null));
	}
}
