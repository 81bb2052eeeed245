package com.ti.util;

import java.io.PrintStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *    This class implements a hashtable collection, which maps int keys to values.
 *
 *    <p>
 *    The growth of the IntHashMap is controlled by the <b>size</b> and the
 *    <i>threshold</i>. A hashtable requires an array of buckets to store the key
 *    value pairs (buckets in the hashtable). When the number of entries in the
 *    hashtable exceed the product of the load factor and the current capacity,
 *    the capacity of the IntHashMap is increased by calling the <b>rehash</b>
 *    method.
 *    </p>
 *
 *    <p>
 *    An Instance of a IntHashMap has two parameters that affect its number of
 *    entries (size) and its performance. They are the capacity (size) and load
 *    factor. The capacity is the number of buckets in the hash table, and the
 *    initial capacity is simply the capacity at the time the hash table is
 *    created. Note that the hash table is opened: in the case of a "hash
 *    collision", a single bucket stores multiple entries, which must be searched
 *    sequentially. The load factor is a measure of how full the hash table is
 *    allowed to get before its capacity is automatically increased. When the
 *    number of entries in the IntHashMap exceeds the product of the <i>load
 *    factor</i> and the current <i>capacity</i>, the capacity is increased by
 *    calling the <b>rehash</b> method.
 *    </p>
 *
 *    <p>
 *    Initial size and load factor parameters may be provided at construction
 *    time. If none are specified, the constructor uses a default size: 101 and a
 *    load factor of 0.75. Higher load factors decrease the space overhead but
 *    increase the time cost to look up an entry, which will be reflected in
 *    most operations like <b>put</b> or <b>get</b>.
 *    </p>
 *
 *    <p>
 *    The initial capacity controls a tradeoff between wasted space and the need
 *    for <b>rehash </b>operations, which are time-consuming. No <b>rehash</b>
 *    operations will ever occur if the initial capacity is greater than the
 *    maximum number of entries the IntHashMap will contain, divided by its load
 *    factor.
 *    </p>
 *
 *    <p>
 *    IntHashMap implements the <b>put</b>, <b>get</b> and <b>remove</b>
 *    operations plus a few control methods. No synchronized calls are made so
 *    multithreaded access needs synchronization.
 *    </p>
 */
public class IntHashMap implements Cloneable
{
  private static final Logger LOGGER = Logger.getLogger(IntHashMap.class.getName());
  
    /**
     * Clears the sign bit, so that bucket indexes computed from keys are
     * never negative.
     */

    private final static int HASH_MASK = 0x7FFFFFFF; // 01111...11111 binary

    /**
     * The table of key,value pairs for this hashtable.
     */

    private Entry[] table;

    /**
     * The number of elements contained in the hash table.
     */

    private int size;

    /**
     * Specifies how full the hash table has to be before its size is
     * dynamically increased. The "growth factor" for this hashtable.
     */

    private float loadFactor;

    /**
     * When the number of elements in the hash table exceeds this threshold,
     * <b>rehash</b> is triggered on the hashtable.
     */

    private int threshold;

    // Constructors

    /**
     * Constructor instantiates a new table containing 101 buckets.
     */

    public IntHashMap()
    {
        // 101 buckets with a 0.75 load factor give a first threshold of 75 entries.
        this(101, 0.75f);
    }

    /**
     * Constructor instantiates a new table that contains the specified
     * number of buckets.
     *
     * @param initialcapacity the initial number of buckets in the
     * hash table.
     *
     * <p>
     * The table uses 0.75 as the default load factor.
     * </p>
     */

    public IntHashMap(final int initialcapacity)
    {
        this(initialcapacity, 0.75f);
    }

    /**
     * Constructor instantiates a new table that allocates for the specified
     * number of buckets.
     *
     * @param initialcapacity the initial number of buckets in the hash table.
     *
     * @param argLoadfactor the growth factor for this hash table.
     */

    public IntHashMap(final int initialcapacity, final float argLoadfactor)
    {
        if (initialcapacity <= 0)
        {
            // Zero buckets would make the modulo in every lookup divide by zero.
            throw new IllegalArgumentException("Non-positive capacity: " + initialcapacity);
        }

        if (argLoadfactor <= 0 || argLoadfactor > 1)
        {
            throw new IllegalArgumentException("Invalid loadFactor" + argLoadfactor);
        }

        //Creates a new table that has the desired number of buckets.
        table = new Entry[initialcapacity];
        // Instantiates the resize capacity and load factor.
        threshold = (int)(initialcapacity * argLoadfactor);
        // Example: capacity 10 and factor 0.75 give threshold 7; the cast truncates.
        loadFactor = argLoadfactor;
    }

    /**
     * @param key the key whose presence in this hashtable is to be tested.
     * @return <b>true </b>if the key was found, <b>false</b> if it was not.
     */

    public boolean containsKey(final int key)
    {
        // The table is copied to a local so the whole lookup uses one array even though put can
        // replace table.
        Entry[] buckets = this.table;

        // Compute the bucket index for the key
        int bucketIndex = (key & IntHashMap.HASH_MASK) % buckets.length;

        // Look in the specified bucket for the entry
        Entry entry = buckets[bucketIndex];

        while (entry != null)
        {
            if (key == entry.key)
            {
                // Found it!
                return true;
            }

            entry = entry.next;
        }

        // Didn't find it!
        return false;
    }

    /**
     * @param value the value whose presence in this IntHashMap is to be
     * tested; may be null.
     * @return <b>true</b> if the value was found, <b>false</b> if it was not.
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */

    public boolean containsValue(final Object value)
    {
        Entry[] buckets = this.table;

        // Special case for null.
        if (value == null)
        {
            // Null values need a separate pass because value.equals cannot be called on null.
            for (int i = 0; i < buckets.length; i++)
            {
                for (Entry entry = buckets[i]; entry != null; entry = entry.next)
                {
                    if (entry.value == null)
                    {
                        return true;
                    }
                }
            }
        }
        else
        {
            // Iterate through the buckets.
            for (int i = 0; i < buckets.length; i++)
            {
                // Iterate through the entries in the bucket.

                for (Entry entry = buckets[i]; entry != null; entry = entry.next)
                {
                    // Test for the desired object.
                    if (value.equals(entry.value))
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }
    /**
     * Retrieves the desired element for the specified key.
     * @param key the desired key.
     * @return the object associated with the key, or null if there is none.
     */

    public Object get(final int key)
    {
        Entry[] buckets = this.table;

        // Compute the bucket index for the key
        int bucketIndex = (key & IntHashMap.HASH_MASK) % buckets.length;

        // Look in the specified bucket for the entry
        Entry entry = buckets[bucketIndex];

        while (entry != null)
        {
            if (key == entry.key)
            {
                // Found it.
                return entry.value;
            }
            entry = entry.next;
        }

        // Didn't find it.
        return null;
    }

    /**
     * Tests to see if the hash table contains any elements.
     *
     * @return <b>true</b> if the table is empty, <b>false</b> if it has at
     * least one element.
     *
     */

    public boolean isEmpty()
    {
        return size == 0;
    }

    /**
     * Associates a key with a value in the hash table.
     *
     * @param key the key of the object, used to identify and retrieve it later.
     * @param value the value of the object to store the hash map.
     *
     * @return The previous value associated with the key if the key was replaced,
     * otherwise null.
     *
     */

    public Object put(final int key, final Object value)
    {
        Object oldVal = null;
        Entry[] buckets = this.table;

        // Makes sure the key is not already in the hash table.
        // Compute the bucket index for the key
        int bucketIndex = (key & IntHashMap.HASH_MASK) % buckets.length;
        Entry entry = buckets[bucketIndex];

        // Existing keys are replaced in place, so size and the rehash test only run for new keys.
        while (entry != null)
        {
            if (key == entry.key)
            {
                // Already there, replace value
                oldVal = entry.value;
                entry.value = value;

                // Reports the previous value
                return oldVal;
            }

            entry = entry.next;
        }

        // Needs a new entry. Adds the new entry to the hash table and returns
        // null as the "previous" value.

        if (size > threshold)
        {
            //The hash map is too big - run the rehash.
            buckets = rehash();

            // Recompute the index of the bucket now that the table is resized.
            bucketIndex = (key & IntHashMap.HASH_MASK) % buckets.length;
        }

        // Add the new entry.
        entry = new Entry(key, value);

        // Obtain the head of the bucket
        entry.next = buckets[bucketIndex];

        // Set the new head of the bucket.
        buckets[bucketIndex] = entry;
        size++;
        return oldVal;
    }

    /**
     * Removes the key and the value associated to the provided key.
     *
     * @param key the key to use to delete the desired object.
     * @return The value that was associated with the key, otherwise null.
     */

    public Object remove(final int key)
    {
        //Removes the object in the bucket corresponding to the key,and returns
        //it if found.

        Entry[] buckets = this.table;

        // Compute the bucket index for the key
        int bucketIndex = (key & IntHashMap.HASH_MASK) % buckets.length;

        // Remove the entry from the bucket.
        Entry entry = buckets[bucketIndex];
        Entry prevEntry = null;
        Object oldVal = null;

        //Searches through the chain looking for this desired key.

        while (entry != null)
        {
            if (key == entry.key)
            {
                // Found the desired key.

                if (prevEntry != null)
                {
                    // Simply advance the pointer.
                    prevEntry.next = entry.next;
                }
                else
                {
                    // Removing the first entry of a chain moves the bucket head to its successor.
                    buckets[bucketIndex] = entry.next;
                }

                // Don't need to access it anymore.
                entry.next = null;

                oldVal = entry.value;
                size--;
                break;
            }

            prevEntry = entry;
            entry = entry.next;
        }

        return oldVal;
    }

    /**
     * Removes the contents of the hash table. All the entries in hash table
     * are removed and the hash table is empty when this function returns
     * successfully. Note the capacity of the map is unchanged.
     */

    public void clear()
    {
        Entry[] buckets = this.table;

        for (int i = 0; i < buckets.length; i++)
        {
            // Buckets are cleared in place, so the capacity and threshold stay as grown.
            buckets[i] = null;
        }

        size = 0;
    }

    /**
     * Return an array of the keys.  If there aren't any entries, this method
     * will return an array of size zero.
     *
     * @return an array of type int.
     */

    public int[] keys()
    {
        if (size == 0)
        {
            return new int[0];
        }

        Entry[] buckets = this.table;
        // The array is sized by the entry count; the catch and trim below cover a count that does
        // not match the chains.
        int[] arrayKeys = new int[size];
        int index = 0;

        try
        {
            for (int i = 0; i < buckets.length; i++)
            {
                for (Entry entry = buckets[i]; entry != null; entry = entry.next)
                {
                    arrayKeys[index++] = entry.key;
                }
            }
        }
        catch (ArrayIndexOutOfBoundsException ve)
        {
            LOGGER.log(Level.FINE, ve.getMessage(), ve);
        }

        // Fewer keys than size yields a trimmed copy so no trailing zeros appear as keys.
        if (index < size)
        {
            // Have to adjust the array for the end.
            int[] outKeys = new int[index];

            // If the size is zero
            if (index > 0)
            {
                System.arraycopy(arrayKeys, 0, outKeys, 0, index);
            }

            return outKeys;
        }

        return arrayKeys;
    }

    /**
     * @return the number of elements in this hash table.
     */

    public int size()
    {
        return size;
    }

    /**
     * @return the capacity of this hash table.
     */

    public int capacity()
    {
        return table.length;
    }

    //Object methods

    /**
     * @return a duplicated hash table.
     */

    @Override
    public Object clone()
    {
        try
        {
            IntHashMap ism = (IntHashMap)super.clone();
            Entry[] buckets = this.table;
            // The clone gets its own bucket array and entry chains, but the values themselves are
            // shared.
            ism.table = new Entry[buckets.length];

            for (int i = 0; i < buckets.length; i++)
            {
                ism.table[i] = (buckets[i] != null) ? (Entry)buckets[i].clone() : null;
            }

            return ism;
        }
        catch (CloneNotSupportedException cnse)
        {
            throw new InternalError();
        }
    }

    /**
     * Dumps the printout of the current instance of the hashmap.
     *
     * @param ps the print stream to send the dump to.
     */

    public void dump(final PrintStream ps)
    {
        Entry[] buckets = this.table;

        //Iterate through the buckets.

        for (int i = 0; i < buckets.length; i++)
        {
            // Iterate through the entries in the bucket.

            for (Entry entry = buckets[i]; entry != null; entry = entry.next)
            {
                // Print the entry.
                ps.println(entry);
            }
        }
    }

    /**
     * This method runs through the map and logs the table size and the size
     * of each non-empty bucket.
     *
     * @param ps not used.
     *
     */

    public void dumpBucketSizes(final PrintStream ps)
    {
        Entry[] buckets = this.table;
        LOGGER.log(Level.FINE, "Table size = " + buckets.length);
        
        for (int i = 0; i < buckets.length; i++)
        {
            int c = 0;

            // Iterate through the entries in the bucket.
            for (Entry e = buckets[i]; e != null; e = e.next)
            {
                c++;
            }

            //If the bucket is not empty, show its size.

            if (c > 0)
            {
                LOGGER.log(Level.INFO, "Bucket " + i + " size = " + c);
            }
        }

    }

    /**
     * Increases the capacity of the hash table and moves around (re-hashes)
     * key,value pairs to determine their new position in the hash table.
     *
     * @return the new table.
     */

    private Entry[] rehash()
    {
        Entry[] oldbuckets = table;
        int oldCapacity = oldbuckets.length;

        // New capacity = double current capacity + 1.
        int newCapacity = (oldCapacity * 2) + 1;

        // Instantiate the "new" hash table.
        Entry[] buckets = new Entry[newCapacity];

        // Refigure the size for the new hash table.
        threshold = (int)(newCapacity * loadFactor);

        // Iterate through the buckets in the old hash table.

        for (int i = 0; i < oldCapacity; i++)
        {
            // Iterate through the entries in the old bucket.
            Entry old = oldbuckets[i];

            while (old != null)
            {
                // Keep a pointer to the next old entry for the next
                // iteration of the loop.
                Entry e = old;
                // The successor is saved first because e.next is overwritten when e is relinked
                // into the new table.
                old = old.next;

                // Map the entry to its new bucket in the "new" table.
                int bucketIndex = (e.key & IntHashMap.HASH_MASK) % newCapacity;

                //Inserts the new entry to face front of the new bucket.
                e.next = buckets[bucketIndex];

                //Establishes the new entry as the first element in the bucket.
                buckets[bucketIndex] = e;
            }
        }

        // The table field is replaced only after every entry has moved.
        table = buckets;
        return buckets;
    }

    /**
     *  Each bucket in the hash table has an entry for a key, value pair. The
     *  entries of a bucket form a chain.
     *
     *  Entries are created when the key, value pair are added to the hash table
     *  (via the "put" method).
     */

    private static class Entry implements Cloneable
    {
        /**
         * The key of the entry.
         */
        int key;

        Object value;
        Entry next;

        // Constructors

        /**
         * A key, value pair is required for an entry to be created.
         *
         * @param inKey the key to use in the entry.
         *
         * @param inValue the value to use in the entry.
         */

        Entry(final int inKey, final Object inValue)
        {
            key = inKey;
            value = inValue;
            next = null;
        }

        // Methods

        /**
         *
         * @return the cloned entry.
         */

        public Object clone()
        {
            Entry e = new Entry(key, value);

            if (next != null)
            {
                // Cloning copies the rest of the chain recursively, so a very long chain can
                // exhaust the stack.
                e.next = (Entry)next.clone();
            }

            return e;
        }

        /**
         * @return This returns the string representation of the data.
         */

        public String toString()
        {
            return key + " => " + value;
        }
    }
}
