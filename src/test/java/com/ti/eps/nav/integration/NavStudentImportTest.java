package com.ti.eps.nav.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.ti.eps.nav.integration.NavStudentsTest.newClass;
import static com.ti.eps.nav.integration.NavStudentsTest.student;
import static com.ti.eps.nav.integration.NavStudentsTest.userNames;

import com.ti.eps.nav.exports.IErrorHandler;
import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.gui.ClassPeriodElement;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.model.roster.StudentRecordsParser;
import com.ti.eps.nav.host.model.roster.UserInfo;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 5: students imported from a CSV file into a class, bad rows skipped and reported through
 * the error-status handler, and the class stored by the start wizard.
 */
class NavStudentImportTest {

	@TempDir
	File dataDir;

	@AfterEach
	void stop() throws Exception {
		NavHostExample.stop();
	}

	@Test
	void importedStudentsAreStoredAndBadRowsReported() throws Exception {
		NavOneHomeFactory factory = NavHostExample.start(dataDir);
		INavDataStoreService db = factory.getNavDataStoreService();
		factory.getNavActionsFacade().addStudent(newClass(factory.getNavActionsFacade(), db, "Algebra"),
				student(db, "Grace", "Hopper", "grace"));
		StatusRecorder status = new StatusRecorder();
		factory.setErrorStatusDialog(status);
		File csv = new File(dataDir, "physics.csv");
		Files.write(csv.toPath(), ("First Name,Last Name,User Name,Password,Display Name,Student ID\n"
				+ "Ada,Lovelace,ada,engine,Countess,S1\n"
				+ "Alan,Turing,alan,,Al,S2\n"
				+ "Bad/Name,Smith,smith,secret,B,S3\n"
				+ "Grace,Hopper,grace,secret,G,S4\n"
				+ "Al,Short,ab,secret,A,S5\n"
				+ "Adam,Smith,ADA,secret,A,S6\n").getBytes(StandardCharsets.UTF_8));

		// the host's import: parse into a class, then add the class with the start wizard (rows are
		// numbered as the lines of the file)
		Vector<ClassPeriod> imported = new Vector<ClassPeriod>();
		StudentRecordsParser parser = new StudentRecordsParser(csv, db);
		imported.add(parser.createStudentRecords("Physics", 1, imported));
		factory.getNavActionsFacade().startupWizard(imported,
				new ClassPeriodElement[] { new ClassPeriodElement("Physics", 1, "handheld") });
		parser.displayStatus(null);

		assertEquals("app.name", status.key);
		assertEquals("2 of 6 students were imported.", status.text);
		String[] rows = status.report.toString().trim().split("\n\n");
		assertEquals(4, rows.length, status.report.toString());
		assertEquals("Row 4: The first name is not valid.Bad/Name", rows[0]);
		assertEquals("Row 5: The user name grace is already in use.", rows[1]);
		assertEquals("Row 6: The user name is not valid: ab", rows[2]);
		assertEquals("Row 7: The user name ada is already in use.", rows[3]);
		NavHostExample.stop();

		Roster roster = NavHostExample.start(dataDir).getHostModelManager().getRoster();
		ClassPeriod physics = roster.getAllClassPeriods().get(1);
		assertEquals("Physics", physics.getNameString());
		assertEquals(Arrays.asList("ada", "alan"), userNames(physics.getStudents()));
		Student ada = roster.getStudentById("ada");
		assertEquals(Arrays.asList("Countess", "S1"), Arrays.asList(ada.getNickName(), ada.getSchoolStudentID()));
		assertEquals(UserInfo.computeFingerprint("engine"), ada.getUserInfo().getPasswordCipherText());
		assertTrue(roster.getStudentById("alan").getUserInfo().getPasswordCipherText().isEmpty());
	}

	/** The host's error-status dialog, headless: it keeps what it was to show. */
	static final class StatusRecorder implements IErrorHandler {
		String key;
		String text;
		StringBuffer report;

		public void showError(String errorI18nKey, String fileName, StringBuffer path,
				IResourceManagement resourceManagement) {
			key = errorI18nKey;
			text = fileName;
			report = path;
		}

		public void showError(String errorI18nKeyName) {
			key = errorI18nKeyName;
		}

		public void showError(String errorI18nKeyName, Exception throwable) {
			key = errorI18nKeyName;
		}

		public void showNonLocalizedError(String error) {
			text = error;
		}

		public void showNonLocalizedError(String error, Exception exception) {
			text = error;
		}
	}
}
