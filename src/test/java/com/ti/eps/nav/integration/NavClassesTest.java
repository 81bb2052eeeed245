package com.ti.eps.nav.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.ti.eps.nav.integration.NavTestSupport.rowCount;

import com.ti.eps.nav.exports.INavActionsFacade;
import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.ClassPeriodName;
import com.ti.eps.nav.host.model.roster.Roster;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 3: classes added, removed (hidden, or with cascade deleted with their folder) and restored
 * through the actions facade, as the host calls it, and kept in the class database.
 */
class NavClassesTest {

	@TempDir
	File dataDir;

	@AfterEach
	void stop() throws Exception {
		NavHostExample.stop();
	}

	@Test
	void classesAddedRemovedAndRestoredAreKeptAcrossARestart() throws Exception {
		NavOneHomeFactory factory = NavHostExample.start(dataDir);
		INavActionsFacade facade = factory.getNavActionsFacade();
		INavDataStoreService db = factory.getNavDataStoreService();
		Roster roster = factory.getHostModelManager().getRoster();
		ClassPeriod algebra = newClass(facade, db, "Algebra");
		ClassPeriod biology = newClass(facade, db, "Biology");
		ClassPeriod chemistry = newClass(facade, db, "Chemistry");
		ClassPeriod drama = newClass(facade, db, "Drama");
		assertTrue(algebra.getClassPeriodID() > 0);
		assertEquals(4, rowCount(db, "SELECT * FROM ClassPeriods"));

		// without cascade the class is hidden; with it, the class and its folder are gone
		facade.removeClass(biology, null, false);
		facade.removeClass(drama, null, false);
		File chemistryFolder = new File(dataDir, "Chemistry");
		assertTrue(new File(chemistryFolder, "work").mkdirs());
		facade.removeClass(chemistry, chemistryFolder, true);
		facade.restoreClass(drama);

		assertTrue(biology.isHidden());
		assertFalse(drama.isHidden());
		assertFalse(chemistryFolder.exists());
		assertEquals(Arrays.asList("Algebra", "Biology", "Drama"), names(roster.getAllClassPeriods()));
		assertEquals(Arrays.asList("Biology"), names(roster.getHiddenClassPeriods()));
		NavHostExample.stop();

		roster = NavHostExample.start(dataDir).getHostModelManager().getRoster();
		assertEquals(Arrays.asList("Algebra", "Biology", "Drama"), names(roster.getAllClassPeriods()));
		assertEquals(Arrays.asList("Algebra", "Drama"), names(roster.getActiveClassPeriods()));
		assertEquals(Arrays.asList("Biology"), names(roster.getHiddenClassPeriods()));
	}

	private static ClassPeriod newClass(INavActionsFacade facade, INavDataStoreService db, String name) {
		ClassPeriod classPeriod = new ClassPeriod(new ClassPeriodName(name), 1, db);
		facade.addClassPeriod(classPeriod);
		return classPeriod;
	}

	private static List<String> names(List<ClassPeriod> classPeriods) {
		List<String> names = new ArrayList<String>();
		for (ClassPeriod classPeriod : classPeriods) {
			names.add(classPeriod.getNameString());
		}
		return names;
	}
}
