/*
 * STAND-IN for the maker's comm proxy (CommProxyMux, the link between the teacher's host and the
 * handhelds of a class), which is not here. It simulates handhelds as folders:
 *
 *   <commproxy.handhelds>/            the folder the system property "commproxy.handhelds" names
 *                                     (default: <java.io.tmpdir>/commproxy-handhelds)
 *       <handheld name>/              one folder per handheld
 *           login.properties          user=<user name>, password=<password> it logs in with;
 *                                     optional type=<node type code>, pttId=<press-to-test id>,
 *                                     hub=true (a hub handheld, see below)
 *           login-answer.properties   a hub handheld's last answer: status, handle, userType
 *           files/                    the handheld's files; device path "/A/b.tns" is files/A/b.tns
 *           outbox/                   a file put here is sent to the host unprompted
 *
 * A handheld folder is connected when startClassSession or rescanHandhelds finds it (or
 * connectHandheld is called); it stays connected until disconnectHandheld or reset. While a class
 * runs, each connected handheld logs in through the class's IAuthenticator: authenticate(user,
 * password), then login(user, node), keeping the handle login returns; after a login the handheld
 * asks for its queue (a ProcessQueueEvent to the listeners). Which login succeeds is the
 * authenticator's call alone. A hub handheld logs in over the hub network instead: it raises a
 * LoginRequestEvent (and, for validateHandheld, a ValidateSessionRequestEvent with the handle it
 * holds) to the listeners, registered with NavLoginService as the LoginValidationListener of its
 * node, and keeps the answer in login-answer.properties. File operations copy between host paths
 * and the files/ folders; sendPendingQueuedItemsNotification raises a ProcessQueueEvent;
 * pollOutboxes turns outbox files into UnpromptedSendEvents. With the system property
 * "commproxy.pollMillis" > 0, a thread started with the class rescans the folder and polls the
 * outboxes that often.
 */
package com.ti.et.education.commproxy;

import com.ti.eps.nav.host.classlink.LoginRequestEvent;
import com.ti.eps.nav.host.classlink.LoginValidationEvent;
import com.ti.eps.nav.host.classlink.LoginValidationListener;
import com.ti.eps.nav.host.classlink.NavLoginService;
import com.ti.eps.nav.host.classlink.ValidateSessionRequestEvent;
import com.ti.eps.nav.host.navnet.NavnetAddress;
import com.ti.eps.navnet.NodeHandle;
import com.ti.et.education.commproxy.events.NodeRequestEvent;
import com.ti.et.education.commproxy.events.ProcessQueueEvent;
import com.ti.et.education.commproxy.events.UnpromptedSendEvent;
import com.ti.et.education.commproxy.exceptions.DeviceFileException;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CommProxyMux implements ICommProxy
{
	/** System property naming the folder of simulated handhelds. */
	public static final String HANDHELDS_PROPERTY = "commproxy.handhelds";
	/** System property: milliseconds between rescans and outbox polls while a class runs; 0 = none. */
	public static final String POLL_PROPERTY = "commproxy.pollMillis";
	/** System property: the largest file size in bytes (default 10 MB). */
	public static final String MAX_FILE_SIZE_PROPERTY = "commproxy.maxFileSize";
	public static final String LOGIN_FILE = "login.properties";
	public static final String ANSWER_FILE = "login-answer.properties";
	public static final String FILES_FOLDER = "files";
	public static final String OUTBOX_FOLDER = "outbox";

	private static final Logger LOGGER = Logger.getLogger(CommProxyMux.class.getName());
	private static final String SEPARATOR = "/";
	private static final long FIRST_NODE = 0x100;
	private static CommProxyMux instance;

	private final List<INodeRequestListener> listeners = new CopyOnWriteArrayList<INodeRequestListener>();
	/** Every handheld seen, by canonical folder path; each keeps its one INodeID. */
	private final Map<String, Handheld> handhelds = new LinkedHashMap<String, Handheld>();
	private volatile IAuthenticator authenticator;
	private volatile boolean syncServiceRunning;
	private volatile String tmpRootLocation;
	private volatile Thread poller;
	private long nextNode = FIRST_NODE;

	/** The identity of a simulated handheld. */
	private static final class SimulatedNodeID implements INodeID
	{
		private final String key;
		private final String name;
		private final NodeHandle handle;
		private final int typeCode;

		SimulatedNodeID(String key, String name, NodeHandle handle, int typeCode)
		{
			this.key = key;
			this.name = name;
			this.handle = handle;
			this.typeCode = typeCode;
		}

		public Object getHandle()
		{
			return handle;
		}

		public String getIDDisplayString()
		{
			return name;
		}

		public int getNodeTypeCode()
		{
			return typeCode;
		}

		public boolean equals(Object other)
		{
			return other instanceof SimulatedNodeID && ((SimulatedNodeID) other).key.equals(key);
		}

		public int hashCode()
		{
			return key.hashCode();
		}

		public String toString()
		{
			return "Handheld[" + name + "]";
		}
	}

	/** A simulated handheld and its state; a hub handheld listens for its login answers. */
	private final class Handheld implements LoginValidationListener
	{
		final File folder;
		final SimulatedNodeID id;
		boolean connected;
		int handle;
		int lastLoginResult;
		boolean paused;
		INodeInfo cachedInfo;

		Handheld(File folder, SimulatedNodeID id)
		{
			this.folder = folder;
			this.id = id;
		}

		/** The answer to a hub login or validation: the handle is kept, the answer written out. */
		public void loginValidation(LoginValidationEvent answer)
		{
			synchronized (CommProxyMux.this)
			{
				handle = answer.getStatus() == 1 ? answer.getSessionHandle() : 0;
			}
			Properties kept = new Properties();
			kept.setProperty("status", String.valueOf(answer.getStatus()));
			kept.setProperty("handle", String.valueOf(answer.getSessionHandle()));
			kept.setProperty("userType", String.valueOf(answer.getUserType()));
			try
			{
				store(kept, new File(folder, ANSWER_FILE), "answer to " + id);
			}
			catch (IOException e)
			{
				LOGGER.log(Level.WARNING, "cannot keep the answer of " + id, e);
			}
			LOGGER.info(id + " hub answer: " + kept);
			if (answer.getStatus() == 1)
				fire(new ProcessQueueEvent(id));
		}
	}

	public static synchronized CommProxyMux getInstance()
	{
		if (instance == null)
			instance = new CommProxyMux();
		return instance;
	}

	/** The folder of simulated handhelds, read from the system property on each call. */
	public static File getHandheldsFolder()
	{
		String path = System.getProperty(HANDHELDS_PROPERTY);
		if (path == null || path.length() == 0)
			return new File(System.getProperty("java.io.tmpdir"), "commproxy-handhelds");
		return new File(path);
	}

	/**
	 * Test/host hook: makes the folder of a simulated handheld (login file, files/ and outbox/)
	 * under the given folder of handhelds.
	 * @return the handheld's folder
	 */
	public static File createHandheld(File handheldsFolder, String name, String user, String password) throws IOException
	{
		File folder = new File(handheldsFolder, name);
		new File(folder, FILES_FOLDER).mkdirs();
		new File(folder, OUTBOX_FOLDER).mkdirs();
		Properties login = new Properties();
		login.setProperty("user", user);
		login.setProperty("password", password);
		store(login, new File(folder, LOGIN_FILE), "simulated handheld " + name);
		return folder;
	}

	// ------------------------------------------------------------------ listeners, services

	public void addNodeRequestListener(INodeRequestListener listener)
	{
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeNodeRequestListener(INodeRequestListener listener)
	{
		listeners.remove(listener);
	}

	public void startSyncService()
	{
		syncServiceRunning = true;
	}

	public void stopSyncService()
	{
		syncServiceRunning = false;
	}

	/** Test hook: whether startSyncService ran more recently than stopSyncService. */
	public boolean isSyncServiceRunning()
	{
		return syncServiceRunning;
	}

	// ------------------------------------------------------------------ class session

	/** Starts the class: connects the handheld folders found and logs each handheld in. */
	public void startClassSession(IAuthenticator anAuthenticator)
	{
		synchronized (this)
		{
			this.authenticator = anAuthenticator;
		}
		for (Handheld h : snapshot())
		{
			if (h.connected)
				logIn(h);
		}
		// the handhelds found now log in as they connect
		rescanHandhelds();
		startPoller();
	}

	/** Ends the class: the handhelds' logins end; they stay connected. */
	public void endClassSession()
	{
		Thread stopped;
		synchronized (this)
		{
			authenticator = null;
			for (Handheld h : handhelds.values())
			{
				h.handle = 0;
				h.paused = false;
			}
			stopped = poller;
			poller = null;
		}
		if (stopped != null)
			stopped.interrupt();
	}

	/** Test hook: the authenticator of the running class, or null when no class runs. */
	public IAuthenticator getAuthenticator()
	{
		return authenticator;
	}

	/**
	 * Test/host hook: connects every handheld folder not connected yet (a folder with a login
	 * file) and, while a class runs, logs it in.
	 * @return the nodes newly connected
	 */
	public INodeID[] rescanHandhelds()
	{
		File[] folders = getHandheldsFolder().listFiles();
		List<INodeID> connected = new ArrayList<INodeID>();
		if (folders != null)
		{
			Arrays.sort(folders);
			for (File folder : folders)
			{
				if (new File(folder, LOGIN_FILE).isFile() && !isConnected(folder))
					connected.add(connectHandheld(folder));
			}
		}
		return connected.toArray(new INodeID[connected.size()]);
	}

	/**
	 * Test/host hook: connects the handheld of the given folder (a handheld switched on or brought
	 * into the room) and, while a class runs, logs it in as startClassSession does (again, if it
	 * is connected but not logged in).
	 * @return its node id, the same instance each time for the same folder
	 */
	public INodeID connectHandheld(File folder)
	{
		Handheld h;
		synchronized (this)
		{
			h = handheld(folder);
			h.connected = true;
		}
		logIn(h);
		return h.id;
	}

	/** Test hook: the handheld leaves the network; its login is forgotten. */
	public synchronized void disconnectHandheld(INodeID nodeID)
	{
		Handheld h = find(nodeID);
		if (h != null)
		{
			h.connected = false;
			h.handle = 0;
			h.paused = false;
			h.cachedInfo = null;
		}
	}

	/** Test hook: the node id of the handheld of the given folder, or null if never connected. */
	public synchronized INodeID getNodeID(File folder)
	{
		Handheld h = handhelds.get(key(folder));
		return h == null ? null : h.id;
	}

	/** Test hook: the session handle the handheld logged in with, or 0 when it is not logged in. */
	public synchronized int getSessionHandle(INodeID nodeID)
	{
		Handheld h = find(nodeID);
		return h == null ? 0 : h.handle;
	}

	/** Test hook: whether the handheld holds a session handle. */
	public boolean isLoggedIn(INodeID nodeID)
	{
		return getSessionHandle(nodeID) > 0;
	}

	/**
	 * Test hook: what the last login attempt of the handheld got: the value login returned
	 * (-1: no seat), or 0 when authenticate refused it or no attempt was made.
	 */
	public synchronized int getLastLoginResult(INodeID nodeID)
	{
		Handheld h = find(nodeID);
		return h == null ? 0 : h.lastLoginResult;
	}

	/** Test hook: whether the handheld was paused by pauseNodes and not resumed since. */
	public synchronized boolean isPaused(INodeID nodeID)
	{
		Handheld h = find(nodeID);
		return h != null && h.paused;
	}

	/**
	 * Test hook: the handheld asks the authenticator to validate the handle it holds (as after a
	 * reconnect). Returns what validateSession returned; false when no class runs or no handle is held.
	 * A hub handheld raises a ValidateSessionRequestEvent instead (true): its answer comes later.
	 */
	public boolean validateHandheld(INodeID nodeID)
	{
		IAuthenticator auth = authenticator;
		Handheld h;
		int handle;
		synchronized (this)
		{
			h = find(nodeID);
			handle = h == null ? 0 : h.handle;
		}
		if (auth == null || handle <= 0)
			return false;
		Properties login = readLogin(h);
		if (Boolean.parseBoolean(login.getProperty("hub")))
		{
			raise(h, new ValidateSessionRequestEvent(h.id, NavnetAddress.getByNodeHandle(h.id.handle), login.getProperty("user", ""), handle));
			return true;
		}
		return auth.validateSession(login.getProperty("user", ""), handle, h.id);
	}

	/** Test hook: the handheld logs out through the authenticator and forgets its handle. */
	public void logoutHandheld(INodeID nodeID)
	{
		IAuthenticator auth = authenticator;
		Handheld h;
		synchronized (this)
		{
			h = find(nodeID);
			if (h != null)
				h.handle = 0;
		}
		if (auth != null && h != null)
			auth.logout(readLogin(h).getProperty("user", ""), h.id);
	}

	/** Test hook: ends the class, disconnects and forgets every handheld and every listener. */
	public void reset()
	{
		endClassSession();
		synchronized (this)
		{
			handhelds.clear();
			listeners.clear();
			syncServiceRunning = false;
		}
	}

	public synchronized INodeID[] getConnectedNodes()
	{
		List<INodeID> nodes = new ArrayList<INodeID>();
		for (Handheld h : handhelds.values())
		{
			if (h.connected)
				nodes.add(h.id);
		}
		return nodes.toArray(new INodeID[nodes.size()]);
	}

	public synchronized boolean isConnected(INodeID nodeID)
	{
		Handheld h = find(nodeID);
		return h != null && h.connected;
	}

	// ------------------------------------------------------------------ messages to handhelds

	/** The handheld's session ends: it forgets its handle. */
	public void sendSessionEndMessage(INodeID nodeID) throws NodeCommException, NodeNotResponsiveException
	{
		synchronized (this)
		{
			Handheld h = connected(nodeID);
			h.handle = 0;
			h.paused = false;
		}
	}

	/** The handheld asks for its queue: a ProcessQueueEvent goes to the listeners. */
	public void sendPendingQueuedItemsNotification(INodeID nodeID) throws NodeCommException, NodeNotResponsiveException
	{
		Handheld h;
		synchronized (this)
		{
			h = connected(nodeID);
		}
		fire(new ProcessQueueEvent(h.id));
	}

	public void sendQueueEmptyNotification(INodeID nodeID) throws NodeCommException, NodeNotResponsiveException
	{
		synchronized (this)
		{
			connected(nodeID);
		}
	}

	public synchronized void pauseNodes(INodeID nodeID) throws NodeCommException, NodeNotResponsiveException
	{
		connected(nodeID).paused = true;
	}

	public synchronized void resumeNodes(INodeID nodeID) throws NodeCommException, NodeNotResponsiveException
	{
		connected(nodeID).paused = false;
	}

	/** Reads the handheld's information (its press-to-test id from its login file) and caches it. */
	public INodeInfo getNodeInfo(INodeID nodeID) throws NodeCommException, NodeNotResponsiveException
	{
		Handheld h;
		synchronized (this)
		{
			h = connected(nodeID);
		}
		final int pttId = intValue(readLogin(h).getProperty("pttId"), 0);
		INodeInfo info = new INodeInfo()
		{
			public int getPTTID()
			{
				return pttId;
			}
		};
		synchronized (this)
		{
			h.cachedInfo = info;
		}
		return info;
	}

	public synchronized INodeInfo getNodeInfoCached(INodeID nodeID) throws NodeCommException, NodeNotResponsiveException
	{
		return connected(nodeID).cachedInfo;
	}

	public void releaseConnection(INodeID nodeID) throws NodeCommException
	{
		// Every operation of the stand-in ends its own transfer; nothing stays open.
	}

	// ------------------------------------------------------------------ files

	public void sendFileToNode(INodeID nodeID, String hostFilePath, String deviceFilePath, IProgressListener listener)
			throws NodeCommException, NodeNotResponsiveException
	{
		File target = deviceFile(connectedHandheld(nodeID), deviceFilePath);
		File source = new File(hostFilePath);
		if (!source.isFile() || !source.canRead())
			throw fail(listener, new NodeCommException(NodeCommException.HOST_FILE_ERROR, "cannot read " + source));
		if (source.length() > getMaxFileSize())
			throw fail(listener, new NodeCommException(NodeCommException.DEVICE_FULL_ERROR, "file too large: " + source));
		if (target.isDirectory())
			throw fail(listener, new DeviceFileException("a folder has that name: " + deviceFilePath));
		target.getParentFile().mkdirs();
		copy(source, target, listener, false);
	}

	public void receiveFileFromNodeProgress(INodeID nodeID, String deviceFilePath, String hostFilePath, IProgressListener listener)
			throws NodeCommException, NodeNotResponsiveException
	{
		File source = deviceFile(connectedHandheld(nodeID), deviceFilePath);
		if (!source.isFile())
			throw fail(listener, new DeviceFileException("no such file on the device: " + deviceFilePath));
		File target = new File(hostFilePath);
		if (target.getParentFile() != null)
			target.getParentFile().mkdirs();
		copy(source, target, listener, true);
	}

	public void deleteFileFromNodeProgress(INodeID nodeID, String deviceFilePath, IProgressListener listener)
			throws NodeCommException, NodeNotResponsiveException
	{
		File file = deviceFile(connectedHandheld(nodeID), deviceFilePath);
		if (!file.exists())
			throw fail(listener, new DeviceFileException("no such file on the device: " + deviceFilePath));
		start(listener);
		if (!deleteTree(file))
			throw fail(listener, new DeviceFileException("cannot delete " + deviceFilePath));
		if (listener != null)
		{
			listener.progressUpdate(1, 1);
			listener.setOpInProgress(false);
		}
	}

	public void deleteAllFilesFromNode(INodeID nodeID) throws NodeCommException, NodeNotResponsiveException
	{
		File root = filesRoot(connectedHandheld(nodeID));
		File[] children = root.listFiles();
		if (children != null)
		{
			for (File child : children)
			{
				if (!deleteTree(child))
					throw new DeviceFileException("cannot delete " + child.getName());
			}
		}
	}

	public void mkDirs(INodeID nodeID, String deviceFolderPath) throws NodeCommException, NodeNotResponsiveException
	{
		File folder = deviceFile(connectedHandheld(nodeID), deviceFolderPath);
		if (!folder.isDirectory() && !folder.mkdirs())
			throw new DeviceFileException("cannot make the folder " + deviceFolderPath);
	}

	/**
	 * Test/host hook: each file in the outbox of a connected handheld is moved to a new folder
	 * under the temp root (or java.io.tmpdir) and reaches the listeners as an UnpromptedSendEvent.
	 * Does nothing while no class runs.
	 * @return the number of files sent
	 */
	public int pollOutboxes()
	{
		if (authenticator == null)
			return 0;
		int sent = 0;
		for (Handheld h : snapshot())
		{
			File[] files = new File(h.folder, OUTBOX_FOLDER).listFiles();
			if (!h.connected || files == null)
				continue;
			Arrays.sort(files);
			for (File file : files)
			{
				if (!file.isFile())
					continue;
				try
				{
					File base = new File(tmpRootLocation != null ? tmpRootLocation : System.getProperty("java.io.tmpdir"));
					base.mkdirs();
					File received = new File(Files.createTempDirectory(base.toPath(), "unprompted").toFile(), file.getName());
					Files.move(file.toPath(), received.toPath(), StandardCopyOption.REPLACE_EXISTING);
					fire(new UnpromptedSendEvent(h.id, received.getAbsolutePath(), file.getName()));
					sent++;
				}
				catch (IOException e)
				{
					LOGGER.log(Level.WARNING, "cannot take " + file + " from the outbox", e);
				}
			}
		}
		return sent;
	}

	// ------------------------------------------------------------------ defaults

	public String getDefaultFileSeparator()
	{
		return SEPARATOR;
	}

	public String getDefaultRoot()
	{
		return SEPARATOR;
	}

	public long getMaxFileSize()
	{
		return Long.getLong(MAX_FILE_SIZE_PROPERTY, 10L * 1024 * 1024).longValue();
	}

	public void setTmpRootLocation(String location)
	{
		tmpRootLocation = location;
	}

	public String getTmpRootLocation()
	{
		return tmpRootLocation;
	}

	// ------------------------------------------------------------------ helpers

	/** Logs the handheld in through the running class's authenticator, if a class runs. */
	private void logIn(Handheld h)
	{
		IAuthenticator auth = authenticator;
		if (auth == null)
			return;
		synchronized (this)
		{
			if (!h.connected || h.handle > 0)
				return;
		}
		Properties login = readLogin(h);
		String user = login.getProperty("user");
		String password = login.getProperty("password", "");
		if (Boolean.parseBoolean(login.getProperty("hub")))
		{
			raise(h, new LoginRequestEvent(h.id, NavnetAddress.getByNodeHandle(h.id.handle), user, password));
			return;
		}
		int result = 0;
		if (user != null && auth.authenticate(user, password))
			result = auth.login(user, h.id);
		synchronized (this)
		{
			h.lastLoginResult = result;
			h.handle = result > 0 ? result : 0;
		}
		LOGGER.info(h.id + " login as " + user + ": " + result);
		if (result > 0)
			fire(new ProcessQueueEvent(h.id));
	}

	private void fire(NodeRequestEvent event)
	{
		for (INodeRequestListener listener : listeners)
			listener.requestFromDevice(event);
	}

	/** A hub handheld's request: the login service learns the handheld as its answers' listener. */
	private void raise(Handheld h, NodeRequestEvent request)
	{
		for (INodeRequestListener listener : listeners)
		{
			if (listener instanceof NavLoginService)
				((NavLoginService) listener).addLoginValidationListener(h.id, h);
		}
		fire(request);
	}

	private synchronized void startPoller()
	{
		final long millis = Long.getLong(POLL_PROPERTY, 0L).longValue();
		if (millis <= 0 || poller != null || authenticator == null)
			return;
		poller = new Thread("CommProxyMux handheld poller")
		{
			public void run()
			{
				while (!isInterrupted() && poller == this)
				{
					try
					{
						rescanHandhelds();
						pollOutboxes();
						Thread.sleep(millis);
					}
					catch (InterruptedException e)
					{
						return;
					}
					catch (RuntimeException e)
					{
						LOGGER.log(Level.WARNING, "handheld poll failed", e);
					}
				}
			}
		};
		poller.setDaemon(true);
		poller.start();
	}

	private synchronized List<Handheld> snapshot()
	{
		return new ArrayList<Handheld>(handhelds.values());
	}

	private Handheld handheld(File folder)
	{
		String key = key(folder);
		Handheld h = handhelds.get(key);
		if (h == null)
		{
			int type = intValue(readLogin(new File(folder, LOGIN_FILE)).getProperty("type"), 0);
			h = new Handheld(folder, new SimulatedNodeID(key, folder.getName(), new NodeHandle(nextNode++), type));
			handhelds.put(key, h);
		}
		return h;
	}

	private synchronized boolean isConnected(File folder)
	{
		Handheld h = handhelds.get(key(folder));
		return h != null && h.connected;
	}

	private Handheld find(INodeID nodeID)
	{
		if (!(nodeID instanceof SimulatedNodeID))
			return null;
		return handhelds.get(((SimulatedNodeID) nodeID).key);
	}

	/** The connected handheld; callers hold the lock. */
	private Handheld connected(INodeID nodeID) throws NodeNotResponsiveException
	{
		Handheld h = find(nodeID);
		if (h == null || !h.connected)
			throw new NodeNotResponsiveException("not connected: " + nodeID);
		return h;
	}

	private synchronized Handheld connectedHandheld(INodeID nodeID) throws NodeNotResponsiveException
	{
		return connected(nodeID);
	}

	private static String key(File folder)
	{
		try
		{
			return folder.getCanonicalPath();
		}
		catch (IOException e)
		{
			return folder.getAbsolutePath();
		}
	}

	private static File filesRoot(Handheld h)
	{
		File root = new File(h.folder, FILES_FOLDER);
		root.mkdirs();
		return root;
	}

	/** The file of a device path ("/" separated, from the root) inside the handheld's files/ folder. */
	private static File deviceFile(Handheld h, String devicePath) throws DeviceFileException
	{
		File root = filesRoot(h);
		File file = root;
		if (devicePath != null)
		{
			for (String part : devicePath.split("[/\\\\]"))
			{
				if (part.equals(".."))
					throw new DeviceFileException("path leaves the device root: " + devicePath);
				if (part.length() > 0 && !part.equals("."))
					file = new File(file, part);
			}
		}
		return file;
	}

	private static Properties readLogin(Handheld h)
	{
		return readLogin(new File(h.folder, LOGIN_FILE));
	}

	private static Properties readLogin(File loginFile)
	{
		Properties login = new Properties();
		try
		{
			InputStream in = new FileInputStream(loginFile);
			try
			{
				login.load(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			LOGGER.log(Level.WARNING, "cannot read " + loginFile, e);
		}
		return login;
	}

	/** Writes the properties to a file beside the target, then moves it in place in one step. */
	private static void store(Properties properties, File file, String comment) throws IOException
	{
		File written = new File(file.getPath() + ".new");
		OutputStream out = new FileOutputStream(written);
		try
		{
			properties.store(out, comment);
		}
		finally
		{
			out.close();
		}
		Files.move(written.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	private static int intValue(String text, int defaultValue)
	{
		if (text == null)
			return defaultValue;
		try
		{
			return Integer.decode(text.trim()).intValue();
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	private static void start(IProgressListener listener)
	{
		if (listener != null)
		{
			listener.setOpSource(getInstance());
			listener.setOpInProgress(true);
		}
	}

	private static NodeCommException fail(IProgressListener listener, NodeCommException e)
	{
		if (listener != null)
		{
			listener.setError(e.getMessage());
			listener.setErrorDetail(e);
			listener.setOpInProgress(false);
		}
		return e;
	}

	/**
	 * Copies with progress reports; a cancel (progressUpdate false or hasBeenCancelled) removes the
	 * part written. Read failures are device errors when reading from the device, else host errors.
	 */
	private static void copy(File source, File target, IProgressListener listener, boolean fromDevice) throws NodeCommException
	{
		start(listener);
		long total = source.length();
		long done = 0;
		boolean cancelled = false;
		try
		{
			InputStream in = new FileInputStream(source);
			try
			{
				OutputStream out = new FileOutputStream(target);
				try
				{
					byte[] buffer = new byte[64 * 1024];
					int n;
					if (listener != null)
						listener.progressUpdate(0, (int) total);
					while (!cancelled && (n = in.read(buffer)) > 0)
					{
						out.write(buffer, 0, n);
						done += n;
						cancelled = listener != null && (!listener.progressUpdate((int) done, (int) total) || listener.hasBeenCancelled());
					}
				}
				finally
				{
					out.close();
				}
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			target.delete();
			throw fail(listener, fromDevice
					? new NodeCommException(NodeCommException.HOST_FILE_ERROR, "cannot write " + target + ": " + e.getMessage())
					: new DeviceFileException("cannot write " + target.getName() + ": " + e.getMessage()));
		}
		if (cancelled)
		{
			target.delete();
			throw fail(listener, new NodeCommException(NodeCommException.DEVICE_UNKNOWN_ERROR, "cancelled"));
		}
		if (listener != null)
			listener.setOpInProgress(false);
	}

	private static boolean deleteTree(File file)
	{
		File[] children = file.listFiles();
		if (children != null)
		{
			for (File child : children)
				deleteTree(child);
		}
		return file.delete();
	}
}
