package com.ti.eps.util.jar;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A JAR class loader enables you to load an entire jar file at once.
 * The invokeClass methods allows you to run any class in a jar file as long as the class
 * has a valid main method.
 * The loadBeans method reads the manifest of the jar file into a ComponentInfo object.
 */
public class JarClassLoader extends URLClassLoader {

	private static final Logger LOGGER =
		Logger.getLogger(JarClassLoader.class.getName());
	
	URL url;

	/**
	 * The path is put after "file:" unencoded, so it must already be in URL form.
	 */
	public JarClassLoader(String urlPath, ClassLoader parent)
		throws MalformedURLException {

		this(new URL("file:" + urlPath), parent);

	}

	public JarClassLoader(URL url, ClassLoader parent) {

		super(new URL[] { url }, parent);
		this.url = url;

	}

	/**
	 * Return the main class of the Jar file associated with this classloader.  If no
	 * main class exists in the Jar file associated with this class loader, then null
	 * is returned.
	 */
	public String getMainClassName() throws IOException {
		
		// Building "jar:<url>!/" addresses the whole archive so that the connection exposes its
		// manifest.
		URL u = new URL("jar", "", url + "!/");
		JarURLConnection uc = (JarURLConnection) u.openConnection();
	
		// The manifest attributes can be null when the jar has no manifest, and then no main class
		// is reported.
		Attributes attr = uc.getMainAttributes();
		return attr != null
			? attr.getValue(Attributes.Name.MAIN_CLASS)
			: null;
	}

	/**
	 * Invokes a class given an array of arguments.
	 * If the specified class has a main method, then it invokes that with the
	 * arguments passed in.
	 *
	 * @param name the fully-qualified class name to invoked
	 * @param args the arguments for the method to invoke
	 */
	 public void invokeClass(String name, String[] args )
		 throws ClassNotFoundException, NoSuchMethodException, 
		   InvocationTargetException {
                
		 Class<?> c = loadClass(name);
		 // The lookup uses the runtime class of args, which is String[], so it finds only
		 // main(String[]).
		 Method m = c.getMethod("main", new Class[] { args.getClass() });
		 m.setAccessible(true);
		 int mods = m.getModifiers();
		 // A main that is not public static void is reported as absent rather than being invoked.
		 if (m.getReturnType() != void.class || !Modifier.isStatic(mods) ||
			   !Modifier.isPublic(mods)) {
				 throw new NoSuchMethodException("main");
		 }
		 try {
			 m.invoke(null, new Object[] { args });
		 } catch (IllegalAccessException e) {
			 // An access failure is only logged at FINE level, so the caller cannot tell it from a
			 // normal return.
			 LOGGER.log(Level.FINE, e.getMessage(), e);
		 }
	 }

	 /**
	 * Read the manifest of the Jar file and return a ComponentInfo object.
	 * @return ComponentInfo object for the Jar file's manifest
	 */

	public ComponentInfo loadBeans(String componentURL) throws IOException {

		// componentURL is not used; the manifest always comes from the jar given to the
		// constructor.
		URL u = new URL("jar", "", url + "!/");
		JarURLConnection uc = (JarURLConnection) u.openConnection();

		// These results are discarded; only the manifest read at the end is passed on.
		uc.getAttributes();
		
		uc.getCertificates();
        
        uc.getEntryName();		

		uc.getMainAttributes();
		Manifest beans = uc.getManifest();
		
		// A jar without a manifest gives a null Manifest here, which yields a ComponentInfo with
		// no beans.
		return new ComponentInfo(this, beans);

	}
}
