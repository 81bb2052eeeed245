/*
 * Writes defaultProperties.txt into the AppData folder before the host starts, so the image format
 * and auto-refresh defaults come from it. It then adds a class and checks the defaults and that
 * the per-class folders are derived from the class id. Next it sets folders, CSV headers and
 * capture options, saves, and reads appProperties.txt directly to see which keys are written.
 * Finally a new PropertyManager loads the same folder and must return the saved values, while the
 * print options fall back to their defaults.
 */
package com.ti.eps.nav.host.propertyManager;

import static com.ti.eps.nav.integration.NavTestSupport.addClass;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.eps.nav.integration.NavHostExample;
import com.ti.eps.nav.integration.NavOneHomeFactory;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Preferences: defaults, per-class folders, the CSV header mapping and the capture
 * options and the locale are kept in appProperties.txt under the app-data folder and come back on the next load.
 */
class PropertyManagerTest {

	@TempDir
	File dataDir;

	@AfterEach
	void stop() throws Exception {
		NavHostExample.stop();
	}

	@Test
	void preferencesAreSavedUnderTheAppDataFolderAndLoadedAgain() throws Exception {
		File appData = new File(dataDir, "AppData");
		appData.mkdirs();
		// ISO 8859-1 is the encoding Properties.load reads from a byte stream.
		Files.write(new File(appData, "defaultProperties.txt").toPath(),
				"DefaultImageFormat=PNG\nscreenCapture.autoRefresh=10\n".getBytes(StandardCharsets.ISO_8859_1));
		NavOneHomeFactory factory = NavHostExample.start(dataDir);
		ClassPeriod algebra = addClass(factory.getNavDataStoreService(), "Algebra");
		PropertyManager pm = NavCompLocator.getInstance().getPropertyManager();

		// defaults
		assertEquals("PNG", pm.getDefaultImageFormat());
		assertTrue(pm.isRandomizeOrderOfScreens());
		assertTrue(pm.isDefaultForceFromHost());
		assertEquals(1, pm.getPrintOptionsComboIndex());
		// Per-class folders are AppData/<class period id>/UnpromptedCollect and AppData/<class
		// period id>/Portfolio.
		assertEquals(new File(appData, algebra.getClassPeriodID() + "/UnpromptedCollect"),
				pm.getUnsolicitedFileLocation(algebra));
		File portfolio = pm.getClassPortfolioFileLocation(algebra);
		assertEquals(new File(appData, algebra.getClassPeriodID() + "/Portfolio"), portfolio);
		// Asking for the portfolio location creates that folder.
		assertTrue(portfolio.isDirectory());

		File collect = new File(dataDir, "collected");
		pm.setUnsolicitedFileLocation(algebra, collect);
		pm.setStudentPortfolioFileLocation(algebra, new File(dataDir, "students"));
		pm.setFirstNameHeader("Vorname");
		pm.setUserNameHeader("Login");
		pm.setCSVHeaders("Vorname,Login");
		// "10" equals the default from defaultProperties.txt, so the saved file has no
		// screenCapture.autoRefresh key, as the check below shows.
		pm.setDefaultAutoRefresh("10"); // as the default: not written
		pm.setDefaultForceFromHost(false);
		pm.setDefaultImageFormat("JPG");
		// The first argument sets isPrintOptionsAll and the second the combo index; the third is
		// not checked here.
		pm.setScreenCapturePrintOptions(false, 3, false);
		assertFalse(pm.isPrintOptionsAll());
		assertEquals(3, pm.getPrintOptionsComboIndex());
		pm.saveAppProperties();

		Properties saved = new Properties();
		try (FileInputStream in = new FileInputStream(new File(appData, "appProperties.txt"))) {
			saved.load(in);
		}
		// The key is built from getID(), while the folders use getClassPeriodID().
		assertEquals(collect.getPath(), saved.getProperty(algebra.getID() + ".UnsolicitedLocation"));
		assertNull(saved.getProperty("screenCapture.autoRefresh"));

		// A separate instance on the same folder, so the values come from the saved file and not
		// from the host's manager.
		PropertyManager reloaded = new PropertyManager(appData);
		reloaded.loadAllProps();
		assertEquals(collect, reloaded.getUnsolicitedFileLocation(algebra));
		assertEquals(new File(dataDir, "students"), reloaded.getStudentPortfolioFileLocation(algebra));
		assertEquals("Vorname", reloaded.getFirstNameHeader());
		assertEquals("Login", reloaded.getUserNameHeader());
		assertEquals("Vorname,Login", reloaded.getCSVHeaders());
		assertEquals("10", reloaded.getDefaultAutoRefresh());
		assertFalse(reloaded.isDefaultForceFromHost());
		assertEquals("JPG", reloaded.getDefaultImageFormat());
		// the print options start from their defaults on every load
		assertTrue(reloaded.isPrintOptionsAll());
		assertEquals(1, reloaded.getPrintOptionsComboIndex());

		// no locale chosen and none installed: English, kept for the next start
		assertEquals("en", PropertyManager.getInstalledOrPreferredLocale());
		// Loading again after the locale was stored keeps "en" and leaves the other saved values
		// as they were.
		reloaded.loadAllProps();
		assertEquals("en", reloaded.getLocaleProperty());
		assertEquals("Login", reloaded.getUserNameHeader());
	}
}
