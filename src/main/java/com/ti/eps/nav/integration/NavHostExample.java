package com.ti.eps.nav.integration;

import com.ti.eps.nav.exports.IErrorHandler;
import com.ti.eps.nav.host.LoggerUtils;
import com.ti.eps.nav.host.MessageUtils;
import com.ti.eps.nav.host.model.HostModelManager;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryModel;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.navnet.NavnetServiceManager;
import com.ti.eps.nav.host.navnet.NavnetSocket;
import com.ti.et.platformManagement.implementation.PlatformManagementFactory;
import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.et.resourceManagement.implementation.ResourceManagement;

import java.io.File;
import java.io.PrintStream;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListSelectionModel;

/**
 * The host's part in starting the teacher component, and no more: it configures the resources,
 * the factory with a data folder, the locator and an error handler, loads the roster from the
 * class database and creates the class history model. The component's jobs are then called
 * through {@link com.ti.eps.nav.exports.INavFactory} and its actions facade.
 * <p>
 * Run with the data folder as argument; it prints the classes and students it loaded.
 */
public final class NavHostExample {

	/** The names of the class database, its backup and failed copies, and its folder. */
	public static final String DB_NAME = "NavNSpireDB";
	public static final String BACKUP_DB_NAME = "NavNSpireDBBackup";
	public static final String FAIL_DB_NAME = "NavNSpireDBFailed";
	public static final String NAV_FOLDER = "NavStudentDb";
	public static final String C2C_DB_NAME = "C2CDB";

	/** The component's message bundle and the class-path folder of its images. */
	public static final String MESSAGES = "com.ti.eps.nav.resources.NavMessages";
	public static final String IMAGES = "com/ti/eps/nav/resources/images/";

	private NavHostExample() {
	}

	public static void main(String[] args) {
		if (args.length != 1) {
			System.err.println("usage: NavHostExample <data folder>");
			System.exit(2);
		}
		NavOneHomeFactory factory = start(new File(args[0]));
		print(factory.getHostModelManager(), System.out);
		System.exit(0);
	}

	/**
	 * Starts the component on the data folder: the class database, the preferences, the documents
	 * and the logs are kept under it.
	 *
	 * @return the configured factory, its roster loaded
	 */
	public static NavOneHomeFactory start(File dataFolder) {
		File dataDir = dataFolder.getAbsoluteFile();
		// the host's folders: settings.properties in <data>/res, the platform folders and the logs
		new File(dataDir, "res").mkdirs();
		System.setProperty("app.slas.licDir", dataDir.getPath());
		System.setProperty(PlatformManagementFactory.BASE_DIR_PROPERTY, dataDir.getPath());
		System.setProperty(LoggerUtils.LOG_DIR_PROPERTY, new File(dataDir, "logs").getPath());

		IResourceManagement resources = new ResourceManagement(MESSAGES, IMAGES);
		ResUtilsConfigurator.config(resources);
		ResUtilsConfigurator.setNavAppRes(resources);

		NavOneHomeFactory factory = (NavOneHomeFactory) NavOneHomeFactory.getInstance();
		NavCompLocator.config(factory);
		factory.config(databaseConfig(), databaseConfig(), new AppUtils(), new TestSupportedFilesService(), false);
		factory.setErrorStatusDialog(new ConsoleErrorHandler(System.err));

		NavnetServiceManager.init();
		NavnetSocket.registerShutdownHook();

		HostModelManager hostModelManager = factory.getHostModelManager();
		hostModelManager.loadAll();
		hostModelManager.setClassQueueHistoryModel(
				new ClassQueueHistoryModel(new DefaultListSelectionModel(), factory.getNavDataStoreService()));
		return factory;
	}

	/**
	 * Ends what {@link #start(File)} began, so that it can run again in the same program.
	 */
	public static void stop() throws SQLException {
		NavOneHomeFactory factory = (NavOneHomeFactory) NavOneHomeFactory.getInstance();
		try {
			if (factory.getNavDataStoreService() != null) {
				factory.getNavDataStoreService().shutdownDatabase();
			}
		} finally {
			NavCompLocator.clear();
		}
	}

	static Map<String, String> databaseConfig() {
		Map<String, String> config = new HashMap<String, String>();
		config.put("DBNAME", DB_NAME);
		config.put("BACKUP_DBNAME", BACKUP_DB_NAME);
		config.put("FAIL_DBNAME", FAIL_DB_NAME);
		config.put("NAV_FOLDER", NAV_FOLDER);
		config.put("C2C_DBNAME", C2C_DB_NAME);
		return config;
	}

	/**
	 * Prints each class with its students, and the teacher.
	 */
	public static void print(HostModelManager hostModelManager, PrintStream out) {
		Roster roster = hostModelManager.getRoster();
		out.println("Teacher: " + ((roster.getTeacher() != null && roster.getTeacher().getUserInfo() != null)
				? roster.getTeacher().getUserInfo().getUserName() : "-"));
		out.println("Classes: " + roster.getAllClassPeriods().size());
		for (ClassPeriod classPeriod : roster.getAllClassPeriods()) {
			out.println(classPeriod.getNameString() + (classPeriod.isHidden() ? " (hidden)" : "") + ": "
					+ classPeriod.getStudents().size() + " students");
			for (Student student : classPeriod.getStudents()) {
				out.println("  " + student.getLastName() + ", " + student.getFirstName() + " ("
						+ student.getUserInfo().getUserName() + ")");
			}
		}
	}

	/**
	 * The host's error handler: it writes the messages instead of showing dialogs.
	 */
	static final class ConsoleErrorHandler implements IErrorHandler {
		private final PrintStream out;

		ConsoleErrorHandler(PrintStream out) {
			this.out = out;
		}

		public void showError(String errorI18nKeyName) {
			out.println("Error: " + MessageUtils.lookupMessage(errorI18nKeyName));
		}

		public void showError(String errorI18nKeyName, Exception throwable) {
			out.println("Error: " + MessageUtils.lookupMessage(errorI18nKeyName) + " (" + throwable + ")");
		}

		public void showError(String errorI18nKey, String fileName, StringBuffer path,
				IResourceManagement resourceManagement) {
			out.println(MessageUtils.lookupMessage(errorI18nKey) + ": " + fileName);
			if (path != null && path.length() > 0) {
				out.println(path);
			}
		}

		public void showNonLocalizedError(String error) {
			out.println("Error: " + error);
		}

		public void showNonLocalizedError(String error, Exception exception) {
			out.println("Error: " + error + " (" + exception + ")");
		}
	}
}
