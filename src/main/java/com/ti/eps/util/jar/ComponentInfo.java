package com.ti.eps.util.jar;

import java.beans.Beans;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * A ComponentInfo object holds the manifest data of a Jar file.
 * It is created from the JarClassLoader of the Jar file and the manifest read from it.
 */
public class ComponentInfo {
	
	private Map<String, Map<String, String>> beanManifestEntries;

    /**
     * The names of the beans in the entry (Jar file)
    */
    private String[] beanNames;
    
    /**
     * The classloader for component classes.
     */
    private final JarClassLoader classLoader;

	/**
     * The manifest file within the component.
     */
    private final Manifest manifest;
     
    /**
     * The manifest may be null; the bean table is then empty and getCount and getName are not
     * usable.
     */
    public ComponentInfo(JarClassLoader aClassLoader, Manifest theManifest) {
    	classLoader = aClassLoader;
        manifest = theManifest;
        initComponentInfo(manifest);
    }
    
    public BeanDescription getBeanDescription(String beanName) {
        return new BeanDescription(beanName,this);
    }
    
    /**
     * Throws NullPointerException when the manifest was null, since beanNames is only assigned
     * when a manifest is present.
     */
    public int getCount() {
        return beanNames.length;
    }
    
    Object getInstance(String beanName) {
    	try {
			// Any failure to load or construct the bean is swallowed, so callers must treat null
			// as "could not instantiate".
			return Beans.instantiate(classLoader, beanName);
		} catch (Exception e) {
            return null;
		}
    }
    
    Map getManifestData(String beanName) {
        return beanManifestEntries.get(beanName);
    }
    
    /**
     * Returns the names of the beans in this object
     * @param indx the index of the bean in question
     * @return The name of the bean at the given index
     */
    public String getName(int indx) {
        return beanNames[indx];
    }
    
    /**
	* Initialize the member variable beanManifestEntries, which has one map for each bean
	* in the Jar file holding the name-value pairs from the manifest entry of the
	* bean. Also, the names of the beans (beanNames) are set.
	*/
    
    @SuppressWarnings("unchecked")
	private void initComponentInfo(Manifest theManifest) {

		// A Hashtable rejects null keys and values, so every manifest section name yields a
		// non-null class name.
		beanManifestEntries = new Hashtable<String, Map<String, String>>();

		if (theManifest != null) {
			Map entries = theManifest.getEntries();
			Object[] keys = entries.keySet().toArray();
			for (int i = 0; i < keys.length; i++) {
				Map<Attributes.Name, String> attributes = (Map<Attributes.Name, String>) entries.get(keys[i]);
				String keyString = keys[i].toString();
				String className = null;
				// A section named "a/b/C.class" or "a/b/C.ser" becomes "a.b.C"; other names are
				// kept as they are except for the slash replacement.
				if (keyString.endsWith(".class")) {
					className = keyString.substring(0,
							keyString.length() - ".class".length());
				} else if (keyString.endsWith(".ser")) {
					className = keyString.substring(0,
							keyString.length() - ".ser".length());
				} else {
					className = keyString;
				}
				
				className = className.replace('/', '.');
				
				Map<String, String> map = new HashMap<String, String>();
				// "Name" is put first, so a manifest attribute also called Name would replace it
				// with the raw section value.
				map.put("Name", className);

				for (Attributes.Name name : attributes.keySet()) {
					String value = attributes.get(name);
					String label = name.toString();
					
					map.put(label, value );
				}

				// Two sections that reduce to the same class name, such as "X.class" and "X.ser",
				// keep only the later one.
				beanManifestEntries.put(className, map);

			}

			// The order of beanNames follows Hashtable iteration, not manifest order, so an index
			// is stable only for this object.
			beanNames = new String[beanManifestEntries.size()];
			// The include array is filled but never read outside this method.
			boolean[] include = new boolean[beanManifestEntries.size()];
			int ind = 0;
			Iterator<String> keyIt = beanManifestEntries.keySet()
					.iterator();
			while (keyIt.hasNext()) {
				beanNames[ind] = keyIt.next();
				include[ind] = false;
				ind++;
			}
		}
	}
}
