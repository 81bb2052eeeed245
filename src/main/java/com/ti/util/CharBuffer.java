package com.ti.util;

/**
 *	A simple, lightweight, dynamically resizable character buffer that minimizes
 * memory allocation.
 *
 *  A CharBuffer is a variable-size sequence of characters and provides character
 *  based methods that can lengthen or shorten this sequence. The objects can be
 *  lengthened or shortened in order to accommodate inserts and deletions (unlike
 *  String objects).
 *
 *  CharBuffers have an internal capacity equal to the allocated length of the
 *  character array they use. Capacity is the length beyond which space
 *  is internally reallocated to accommodate insertions. Each CharBuffer object
 *  has a capacity, which is at least as great as the CharBuffer's length.
 *
 *  A CharBuffer is <b>mutable</b> - you can modify the contents in place.
 *  Be careful when passing a buffer around, because its contents can be modified.
 *
 *  CharBuffers have no character set encoding or decoding.
 *
 *  This class does not provide synchronized access to the function calls.
 *
 *  Sometimes you need to get and set individual characters, in which
 *  you use the {@link #charAt(int) charAt} and {@link #setCharAt(int, char) setCharAt}
 *  functions.
 *
 *  For example, if you want to capitalize the first character in a non-empty
 *  CharBuffer, the following methods can be used:
 *
 *  <pre>
 *		CharBuffer cb = new CharBuffer("cat");
 *		char c = Character.toUpperCase(cb.charAt(0));
 *		cb.setCharAt(0, c);
 *		cb.append("dogs");
 *  </pre>
 *
 */
public class CharBuffer implements Comparable, Cloneable, java.io.Serializable
{
    /**
     * Capacity growth doubles below this threshold and grows by a fixed block above it, keeping
     * large buffers from overshooting by up to their own size.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The capacity at which the class will only allocate the capacity plus a fixed amount.
     */

    private static final int CAP_THRESHOLD = 65536;
    /**
     * The amount to allocate to avoid repeated reallocations for large data.
     */

    private static final int CAP_BLOCK_SIZE = 4096;

    /**
     * The character array where data is stored.
     */
    private char[] buf;

    /**
     * The size of the buffer.  This will not be the size of the allocated char array.
     */

    int size;

    //Constructors
    /**
     * Instantiates an object.
     */

    public CharBuffer()
    {
        this(16);
    }

    public CharBuffer(int capacity)
    {
        // A negative capacity throws NegativeArraySizeException; zero is allowed and
        // ensureCapacity starts growing from 1.
        buf = new char[capacity];
        size = 0;
    }

    public CharBuffer(String string)
    {
        //Leave room for 16 more characters
        size = string.length();
        // Sixteen spare slots let a few appends follow without an immediate reallocation; a null
        // string throws here.
        buf = new char[size + 16];
        string.getChars(0, size, buf, 0);
    }

    public CharBuffer append(boolean boolvalue)
    {
        return append((boolvalue) ? "true" : "false");
    }

    public CharBuffer append(char argchar)
    {
        //Append the character.
        //Make sure there is enough capacity for the new entry.

        int newsize = size + 1;

        // The array is only touched when it is actually too small, so most appends cost one
        // comparison.
        if (newsize > buf.length)
        {
            ensureCapacity(newsize);
        }

        buf[size] = argchar;
        size = newsize;

        return this;
    }

    public CharBuffer append(char[] arraychar)
    {
        return append(arraychar, 0, arraychar.length);
    }

    public CharBuffer append(char[] arraychar, int startoffset, int len)
    {
        // len is not checked; a negative length shrinks newsize and System.arraycopy then throws
        // with size unchanged.
        int newsize = len + size;

        if (newsize > buf.length)
        {
            ensureCapacity(newsize);
        }

        System.arraycopy(arraychar, startoffset, buf, size, len);
        size = newsize;

        return this;
    }

    public CharBuffer append(double doublevalue)
    {
        return append(String.valueOf(doublevalue));
    }

    public CharBuffer append(float floatvalue)
    {
        return append(String.valueOf(floatvalue));
    }

    public CharBuffer append(int intvalue)
    {
        return append(String.valueOf(intvalue));
    }

    public CharBuffer append(long longvalue)
    {
        return append(String.valueOf(longvalue));
    }

    public CharBuffer append(Object objvalue)
    {
        //Convert the object to a string and append that.
        return append(String.valueOf(objvalue));
    }

    public CharBuffer append(String string)
    {
        return append(string, 0, string.length());
    }

    public CharBuffer append(String string, int start, int len)
    {
        // A null string is appended as the four characters "null", matching String.valueOf, but
        // append(String) calls string.length() first and throws on null before reaching this.
        if (string == null)
        {
            string = "null";
        }

        int newsize = len + size;

        if (newsize > buf.length)
        {
            ensureCapacity(newsize);
        }

        string.getChars(start, start + len, buf, size);
        size = newsize;

        return this;
    }

    //Capacity

    /**
     * Returns the current capacity of the character buffer.
     *
     * @return the amount of space available before it has to allocate more.
     */

    public int capacity()
    {
        return buf.length;
    }

    //Methods

    public char charAt(int charindex)
    {
        return buf[charindex];
    }

    public CharBuffer delete(int startchar, int endchar)
    {
        if (startchar >= size)
        {
            return this;
        }

        // A range covering the whole content just zeroes size without copying.
        if (startchar <= 0 && endchar >= size)
        {
            size = 0;
            return this;
        }

        // endchar is not clamped to size; an endchar past size makes the copy length negative and
        // System.arraycopy throws.
        int substsize = endchar - startchar;

        //System.arraycopy and advance the characters and resize.

        System.arraycopy(buf, startchar + substsize, buf, startchar, size - endchar);
        size -= substsize;

        return this;
    }

    public CharBuffer deleteCharAt(int charindex)
    {
        return delete(charindex, charindex + 1);
    }

    public boolean endsWith(char[] suffix)
    {
        // When the suffix is longer than the content the offset is negative; startsWith treats it
        // as 0 and then rejects it because 0 exceeds size - length.
        return startsWith(suffix, size - suffix.length);
    }

    public boolean endsWith(String suffix)
    {
        return startsWith(suffix, size - suffix.length());
    }

    /**
     * Ensures that the capacity of this CharBuffer is at least equal to the specified minimum.
     *
     * @param mincapacity the minimum desired capacity.
     *
     */

    public void ensureCapacity(int mincapacity)
    {
        if (buf.length >= mincapacity)
        {
            return;
        }

        int newcapacity = buf.length;
        final int maxcapacity = Integer.MAX_VALUE;

        // Example: asking for 70000 allocates 74096 rather than doubling to 131072.
        if (mincapacity > CAP_THRESHOLD)
        {
            newcapacity = mincapacity + CAP_BLOCK_SIZE;

            // An int overflow in mincapacity + CAP_BLOCK_SIZE wraps negative, so the capacity is
            // clamped to Integer.MAX_VALUE instead.
            if (newcapacity < 0)
            {
                newcapacity = maxcapacity;
            }
        }
        else
        {
            if (newcapacity == 0)
            {
                // Doubling from 0 would loop forever, so an empty array first grows to 1.
                newcapacity = 1;
            }

            while (newcapacity < mincapacity)
            {
                // Example: capacity 16 asked for 40 doubles to 32 then 64.
                newcapacity = newcapacity * 2;
            }
        }

        char[] arraynewbuf = new char[newcapacity];
        // Only the live characters up to size are copied; slots past size in the old array are
        // dropped.
        System.arraycopy(buf, 0, arraynewbuf, 0, size);
        buf = arraynewbuf;
    }

    public void getChars(int srcBegin, int srcEnd, char[] dst, int dstBegin)
    {
        System.arraycopy(buf, srcBegin, dst, dstBegin, srcEnd - srcBegin);
    }

    public int indexOf(int argchar)
    {
        return indexOf(argchar, 0);
    }

    public int indexOf(int argchar, int fromindex)
    {
        int ndx = -1;

        // A negative start is clamped to 0 rather than throwing.
        if (fromindex < 0) fromindex = 0;

        for (int i = fromindex; i < size; i++)
        {
            if (buf[i] == argchar)
            {
                ndx = i; break;
            }
        }

        return ndx;
    }

    public int indexOf(char[] arraychar)
    {
        return indexOf(arraychar, 0);
    }

    public int indexOf(char[] arraychar, int fromindex)
    {
        if (arraychar.length == 0)
        {
            // An empty pattern matches at fromindex itself, even if fromindex is negative or past
            // the end.
            return fromindex;
        }

        int ndx = -1;

        if (fromindex < 0) fromindex = 0;

        // max is one past the last start position where the whole pattern still fits; example:
        // size 10, pattern 3 gives max 8, starts 0 to 7.
        int max = size - arraychar.length + 1;

        for (int i = fromindex; i < max; i++)
        {
            //Look for first matching character.
            //If not found, update the index accordingly.

            if (buf[i] != arraychar[0])
            {
                // This inner scan advances i to the next first-character match; the for loop's i++
                // then continues after a failed match.
                while (++i < max && buf[i] != arraychar[0]){}
            }

            //Found first character, need to test the other characters.

            if (i < max)
            {
                int j = i + 1;
                // end is the index just past the candidate match, so j reaching end means every
                // pattern character matched.
                int end = j + arraychar.length - 1;

                for (int k = 1; j < end && buf[j] == arraychar[k]; j++, k++){}

                if (j == end)
                {
                    //Matching characters are found, report the index.

                    ndx = i;
                    break;
                }
            }
        }

        return ndx;
    }

    public int indexOf(String string)
    {
        return indexOf(string, 0);
    }

    public int indexOf(String string, int fromindex)
    {
        int strsize = string.length();

        if (strsize == 0)
        {
            return fromindex;
        }

        int ndx = -1;

        if (fromindex < 0)
        {
            fromindex = 0;
        }

        // Same bounds as the char[] search: no start position past size - strsize is tried.
        int max = size - strsize + 1;

        for (int i = fromindex; i < max; i++)
        {
            //Look for first matching character. If not found, update the index accordingly.

            if (buf[i] != string.charAt(0))
            {
                while (++i < max && buf[i] != string.charAt(0));
            }

            //Found the first character, need to test the other characters.

            if (i < max)
            {
                int j = i + 1;
                int end = j + strsize - 1;

                for (int k = 1; j < end && buf[j] == string.charAt(k); j++, k++){}

                if (j == end)
                {
                    //Matching characters are found, report the index.

                    ndx = i; break;
                }
            }
        }

        return ndx;
    }

    public CharBuffer insert(int index, boolean boolstr)
    {
        return insert(index, (boolstr) ? "true" : "false");
    }

    public CharBuffer insert(int index, char strchar)
    {
        int newsize = size + 1;

        if (newsize > buf.length)
        {
            ensureCapacity(newsize);
        }

        // Inserting at size appends without shifting; an index past size leaves a gap or throws,
        // as it is not checked.
        if (index < size)
        {
            //Shift the tail to make room.
            System.arraycopy(buf, index, buf, index + 1, size - index);
        }

        buf[index] = strchar;
        size = newsize;
        return this;
    }

    public CharBuffer insert(int index, char[] arraychar)
    {
        return insert(index, arraychar, 0, arraychar.length);
    }

    public CharBuffer insert(int index, char[] arraychar, int offset, int strsize)
    {
        int newsize = size + strsize;

        if (newsize > buf.length)
        {
            ensureCapacity(newsize);
        }

        if (index < size)
        {
            //Shift the tail to make room.
            System.arraycopy(buf, index, buf, index + strsize, size - index);
        }

        System.arraycopy(arraychar, offset, buf, index, strsize);
        size = newsize;

        return this;
    }

    public CharBuffer insert(int index, double dblstr)
    {
        return insert(index, Double.toString(dblstr));
    }

    public CharBuffer insert(int index, float fltstr)
    {
        return insert(index, Float.toString(fltstr));
    }

    public CharBuffer insert(int index, int intstr)
    {
        return insert(index, Integer.toString(intstr, 10));
    }

    public CharBuffer insert(int index, long longstr)
    {
        return insert(index, Long.toString(longstr, 10));
    }

    public CharBuffer insert(int index, Object objstr)
    {
        return insert(index, String.valueOf(objstr));
    }

    public CharBuffer insert(int index, String string)
    {
        if (string == null)
        {
            string = "null";
        }

        int strsize = string.length();
        int newsize = size + strsize;

        if (newsize > buf.length)
        {
            ensureCapacity(newsize);
        }

        if (index < size)
        {
            //Shift the tail to make room.
            System.arraycopy(buf, index, buf, index + strsize, size - index);
        }

        string.getChars(0, strsize, buf, index);
        size = newsize;

        return this;
    }

    public int lastIndexOf(int argchar)
    {
        return lastIndexOf(argchar, size - 1);
    }

    public int lastIndexOf(int argchar, int fromindex)
    {
        int ndx = -1;

        // Only an index past the end is clamped; a negative fromindex simply skips the loop and
        // returns -1.
        if (fromindex >= size) fromindex = size - 1;

        for (int i = fromindex; i >= 0; i--)
        {
            if (buf[i] == argchar)
            {
                ndx = i; break;
            }
        }

        return ndx;
    }

    public int lastIndexOf(char[] arraychar)
    {
        return lastIndexOf(arraychar, size - 1);
    }

    public int lastIndexOf(char[] arraychar, int fromindex)
    {
        int strsize = arraychar.length;

        if (strsize == 0)
        {
            // An empty pattern reports fromindex unchanged, as in indexOf.
            return fromindex;
        }

        int ndx = -1;

        if (fromindex >= size)
        {
            fromindex = size - 1;
        }

        // max is the last start position from which the pattern still ends at or before fromindex;
        // example: fromindex 9, pattern 3 gives 7.
        int max = fromindex - strsize + 1;

        //Search from the end to the first index.

        for (int i = max; i >= 0; i--)
        {
            //Look for first matching character.
            //If not found, update the index accordingly.

            if (buf[i] != arraychar[0])
            {
                // The scan moves i backwards to the previous first-character match; the outer i--
                // then resumes below a failed match.
                while (--i >= 0 && buf[i] != arraychar[0]){}
            }

            //Found the first character, need to test the other characters.

            if (i >= 0)
            {
                int j = i + 1;
                int end = j + strsize - 1;

                for (int k = 1; j < end && buf[j] == arraychar[k]; j++, k++){}

                if (j == end)
                {
                    //Matching characters are found, report the index.

                    ndx = i; break;
                }
            }
        }

        return ndx;
    }

    public int lastIndexOf(String string)
    {
        return lastIndexOf(string, size - 1);
    }

    public int lastIndexOf(String string, int fromindex)
    {
        int strsize = string.length();

        if (strsize == 0)
        {
            return fromindex;
        }

        int ndx = -1;

        if (fromindex >= size) fromindex = size - 1;

        int max = fromindex - strsize + 1;

        //Search from the end to the first index.

        for (int i = max; i >= 0; i--)
        {
            //Look for first matching character.  If not found, update the index accordingly.

            if (buf[i] != string.charAt(0))
            {
                while (--i >= 0 && buf[i] != string.charAt(0)){}
            }

            //Found the first character, need to test the other characters.

            if (i >= 0)
            {
                int j = i + 1;
                int end = j + strsize - 1;

                for (int k = 1; j < end && buf[j] == string.charAt(k); j++, k++){}

                if (j == end)
                {
                    //Matching characters are found, report the index.

                    ndx = i; break;
                }
            }
        }

        return ndx;
    }

    /**
     * Returns the number of characters in the buffer.
     *
     * @return the number of characters in the buffer.
     */

    public int length()
    {
        return size;
    }

    public CharBuffer replace(int start, int end, String str)
    {
        int strsize = str.length();
        int substSize = end - start;
        int newsize = size - substSize + strsize;

        if (newsize > buf.length)
        {
            ensureCapacity(newsize);
        }

        //Shift the tail when the lengths differ.

        if (substSize != strsize)
        {
            // The tail move must happen before the copy of str, since the new text overwrites
            // where the old tail began.
            System.arraycopy(buf, end, buf, start + strsize, size - end);
        }

        str.getChars(0, strsize, buf, start);
        size = newsize;

        return this;
    }

    public CharBuffer replace(char oldCharacter, char newCharacter)
    {
        for (int i = 0; i < size; i++)
        {
            if (buf[i] == oldCharacter)
            {
                buf[i] = newCharacter;
            }
        }

        return this;
    }

    public CharBuffer reverse()
    {
        int i = 0;
        int j = size - 1;

        while (j > i)
        {
            char temp = buf[i];
            buf[i] = buf[j];
            buf[j] = temp;
            i++;
            j--;
        }

        return this;
    }

    public void setCharAt(int charindex, char newchar)
    {
        buf[charindex] = newchar;
    }

    public void setLength(int newlen)
    {
        if (newlen > size)
        {
            //Make sure the array is the correct capacity.

            if (newlen > buf.length)
            {
                ensureCapacity(newlen);
            }

            //Set the "new" elements to empty (null char).

            for (int i = size; i < newlen; i++)
            {
                // Growing the length fills the new region with null characters rather than
                // exposing stale data left from earlier content.
                buf[i] = '\0';
            }
        }

        // A shorter length just truncates; a negative newlen is accepted and breaks later reads.
        size = newlen;
    }

    public boolean startsWith(char[] prefix)
    {
        return startsWith(prefix, 0);
    }

    public boolean startsWith(char[] prefix, int offset)
    {
        int prefixlen = prefix.length;

        // A negative offset is treated as 0 before the check, so the prefix never reads past the
        // content.
        if (offset < 0)
        {
            offset = 0;
        }

        if (offset > size - prefixlen)
        {
            return false;
        }

        for (int i = 0; i < prefixlen; i++)
        {
            if (buf[i + offset] != prefix[i])
            {
                return false;
            }
        }

        return true;
    }

    public boolean startsWith(String prefix)
    {
        return startsWith(prefix, 0);
    }

    public boolean startsWith(String prefix, int offset)
    {
        int prefixlen = prefix.length();

        if (offset < 0)
        {
            offset = 0;
        }

        if (offset > size - prefixlen)
        {
            return false;
        }

        for (int i = 0; i < prefixlen; i++)
        {
            if (buf[i + offset] != prefix.charAt(i))
            {
                return false;
            }
        }

        return true;
    }

    public String substring(int startIndex)
    {
        //Note that String creates a new character buffer

        return new String(buf, startIndex, size - startIndex);
    }

    public String substring(int startIndex, int length)
    {
        //Note that String creates a new character buffer

        return new String(buf, startIndex, length);
    }

    public char[] toCharArray()
    {
        char[] arraychar = new char[size];

        if (size > 0)
        {
            System.arraycopy(buf, 0, arraychar, 0, size);
        }

        return arraychar;
    }

    /**
     * Returns the character buffer contents as a String.
     *
     * @return the contents as a String.
     */

    public String toString()
    {
        return new String(buf, 0, size);
    }

    // Case operations

    /**
     * Sets the buffer contents to lowercase.
     *
     * @return the CharBuffer with contents set to lower case.
     */

    public CharBuffer lowerCase()
    {
        return lowerCase(0, size);
    }

    public CharBuffer lowerCase(int from, int to)
    {
        if (to > size)
        {
            to = size;
        }

        if (from < 0)
        {
            from = 0;
        }

        for (int i = from; i < to; i++)
        {
            buf[i] = Character.toLowerCase(buf[i]);
        }

        return this;
    }

    /**
     * Sets the buffer contents to uppercase.
     *
     * @return the CharBuffer with contents set to upper case.
     */

    public CharBuffer upperCase()
    {
        return upperCase(0, size);
    }

    public CharBuffer upperCase(int from, int to)
    {
        if (to > size)
        {
            to = size;
        }

        if (from < 0)
        {
            from = 0;
        }

        for (int i = from; i < to; i++)
        {
            buf[i] = Character.toUpperCase(buf[i]);
        }

        return this;
    }

    /**
     * Trims this CharBuffer.
     *
     * <p>
     * This will remove leading and trailing blanks from the buffer. This
     * method modifies the CharBuffer in place.
     * </p>
     *
     * @return the CharBuffer with trimmed white space.
     */

    public CharBuffer trim()
    {

        // Characters up to and including space count as blanks, covering control characters as
        // well, like String.trim.
        int frontIndex = 0, backIndex = size;

        // Look forward from beginning of buffer
        frontIndex = 0;

        // While index has not reached back AND value is a space
        while (frontIndex < size && buf[frontIndex] <= ' ')
        {
            // scan forward
            frontIndex++;
        }

        // Look backward from end of buffer
        backIndex = size;

        // While index is greater than the front AND value is a space
        while (backIndex > frontIndex && buf[backIndex - 1] <= ' ')
        {
            // scan backward
            backIndex--;
        }

        //The new size is what lies between the front and back index.

        size -= (frontIndex + (size - backIndex));

        //Move the remaining content to the start of the buffer.
        System.arraycopy(buf, frontIndex, buf, 0, size);
        return this;
    }

    // Streams

    public java.io.Reader getReader()
    {
        // The reader shares the live array; later edits to this buffer that do not reallocate are
        // visible through it.
        return new java.io.CharArrayReader(buf, 0, size);
    }

    public java.io.Reader getReader(int offset, int len)
    {
        return new java.io.CharArrayReader(buf, offset, len);
    }

    public void writeTo(java.io.Writer out) throws java.io.IOException
    {
        out.write(buf, 0, size);
    }

    public void writeTo(java.io.Writer out, int offset, int len) throws java.io.IOException
    {
        out.write(buf, offset, len);
    }

    /**
     * Streams the CharBuffer into a print writer.  This method has no exceptions that are thrown.
     *
     * @param pw
     */

    public void writeTo(java.io.PrintWriter pw)
    {
        pw.write(buf, 0, size);
    }

    /**
     * Streams the CharBuffer into a print writer.  This method has no exceptions that are thrown.
     *
     * @param pw
     * @param offset
     * @param len
     */

    public void writeTo(java.io.PrintWriter pw, int offset, int len)
    {
        pw.write(buf, offset, len);
    }

    /**
     * Streams the CharBuffer into a print stream.  This method has no exceptions that are thrown.
     *
     * @param ps
     */

    public void printTo(java.io.PrintStream ps)
    {
        ps.print(toCharArray());
    }

    // Object overrides

    /**
     * Compares character buffers for equality.
     *
     * @param obj the object to be compared to this CharBuffer.
     * @return <b>true</b> if the object is equal to the CharBuffer and <b>false</b> if it is not.
     */

    public boolean equals(Object obj)
    {
        if (obj == this) return true;

        if ((obj instanceof CharBuffer) == false)
        {
            // not a CharBuffer
            return false;
        }

        CharBuffer test = (CharBuffer)obj;

        // valid CharBuffer
        if (size != test.size)
        {
            return false;
        }

        for (int i = 0; i < size; i++)
        {
            if (this.buf[i] != test.buf[i]) return false;
        }

        return true;
    }

    /**
     * Computes a hash code from the buffer contents.
     *
     * @return a hash code based on the characters in the buffer.
     */

    public int hashCode()
    {
        // The hash is computed from the contents, matching equals.
        int h = 0;

        for (int i = 0; i < size; i++)
        {
            h = 31 * h + buf[i];
        }

        return h;
    }

    /**
     * Compares two CharBuffer objects.
     *
     * @param argObj the second CharBuffer object to be compared.
     * @return 0 if equal, a positive value if this CharBuffer is greater than the object, and a negative value if this CharBuffer is less than the object.
     */

    public int compareTo(Object argObj)
    {
        // Passing anything other than a CharBuffer throws ClassCastException.
        CharBuffer test = (CharBuffer)argObj;

        if (test == this) return 0;

        int minLen = (size < test.size) ? size: test.size;

        for (int i = 0; i < minLen; i++)
        {
            // The difference of the first unequal chars gives the order; example: 'a' against 'c'
            // returns -2.
            if (buf[i] != test.buf[i]) return buf[i] - test.buf[i];
        }

        return this.size - test.size;
    }

    /**
     * Creates a copy of this CharBuffer.
     *
     * @return a duplicate of this CharBuffer.
     */

    public Object clone()
    {
        try
        {
            CharBuffer clone = (CharBuffer)super.clone();
            // The clone gets its own array, so edits to either buffer do not affect the other.
            clone.buf = new char[this.buf.length];
            System.arraycopy(buf, 0, clone.buf, 0, buf.length);
            return clone;
        }
        catch (CloneNotSupportedException cnse)
        {
            throw new InternalError();
        }
    }
}
