package com.ti.eps.content.dataModel.analysis;

import com.ti.util.CharBuffer;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Evaluate a response as correct or not.
 * 
 * A response with several possible answers is correct if it matches one.
 */
public class Evaluation
{
    /**
	 * Separating alternative answers.
	 */
    public static final char ALT_SEPARATOR = '\u2afd';

    /**
     * Equal to RANGE_SEPARATOR, so a comma inside an answer may be read either as a list separator
     * or as the separator of a range bound.
     */
    public static final char AND_SEPARATOR = ',';

    public static final char TOLERANCE_SEPARATOR = '\u00B1';

    public static final char RANGE_SEPARATOR = ',';

    public static final char INCLUSIVE_RANGE_BEGIN = '[';

    public static final char EXCLUSIVE_RANGE_BEGIN = '(';

    public static final char INCLUSIVE_RANGE_END = ']';

    public static final char EXCLUSIVE_RANGE_END = ')';

    public static final char EXACT_MARKER = '\u2261';

    /**
     * Both patterns are built once in the static initializer from the separator constants.
     */
    private static Pattern rangePattern;

    private static Pattern numericValuePattern;

    /**
     * Formats without an exponent and without trailing zeros, for example 1.50 becomes "1.5" and
     * 3.0 becomes "3".
     */
    private static final DecimalFormat doubleFormat = new DecimalFormat("#0.#"); //$NON-NLS-1$

    static
    {
        // The delimiter characters are inserted as regex Unicode escapes, so characters such as
        // '(' and '[' are matched literally.
        String unicodeRangeSeparator = getUnicodeString(RANGE_SEPARATOR);
        String unicodeInclusiveRangeBegin = getUnicodeString(INCLUSIVE_RANGE_BEGIN);
        String unicodeExclusiveRangeBegin = getUnicodeString(EXCLUSIVE_RANGE_BEGIN);
        String unicodeInclusiveRangeEnd = getUnicodeString(INCLUSIVE_RANGE_END);
        String unicodeExclusiveRangeEnd = getUnicodeString(EXCLUSIVE_RANGE_END);

        // numeric-value ::= integer | float
        // integer ::= [-+]?\d+
        // float ::= [-+]?\d*.?\d+([eE][-+]?\d+)?
        String numericValuePatternString = "[+-]?(?:"+ //$NON-NLS-1$
            "(?:\\d+.?\\d*)"+ //$NON-NLS-1$
            "|(?:\\d*.?\\d+)"+ //$NON-NLS-1$
        ")(?:[eE][+-]?\\d+)?"; //$NON-NLS-1$

        // range ::= ([\[\(]numeric-value,numeric-value[\]\)])
        rangePattern = Pattern.compile(
            "^\\s*"+ //$NON-NLS-1$
                "(["+unicodeInclusiveRangeBegin+unicodeExclusiveRangeBegin+"])"+ //$NON-NLS-1$ //$NON-NLS-2$
                "("+numericValuePatternString+")"+ //$NON-NLS-1$ //$NON-NLS-2$
                unicodeRangeSeparator+
                "("+numericValuePatternString+")"+ //$NON-NLS-1$ //$NON-NLS-2$
                "(["+unicodeInclusiveRangeEnd+unicodeExclusiveRangeEnd+"])"+ //$NON-NLS-1$ //$NON-NLS-2$
                "\\s*$"); //$NON-NLS-1$
        // Anchored so that the whole string must be a number, not just a prefix.
        numericValuePattern = Pattern.compile("^"+numericValuePatternString+"$"); //$NON-NLS-1$ //$NON-NLS-2$

        doubleFormat.setMinimumFractionDigits(0);
        // Removes the fraction limit, so no digits are rounded away.
        doubleFormat.setMaximumFractionDigits(Integer.MAX_VALUE);
    }

    /**
     * Clean-up non-ASCII characters that commonly cause issues in text matching.
     * <p>
     * Replaces:
     * <ul>
     * <li>All smart quotes with straight (single and double) quotes <li>All en-dash, em-dash, minus sign, and soft
     * hyphen with a regular dash.
     * </ul>
     * 
     * @param inText Text to evaluate.
     * @return Dumb up the passed sting and then return it to the caller.
     */
    public static String dumbChars(String inText)
    {
        if (inText == null)
        {
            return null;
        }

        // Created lazily, so text with no special characters returns the same instance without a
        // copy.
        StringBuffer out = null;
        for (int idx = 0; idx < inText.length(); idx++)
        {
            char ch = inText.charAt(idx);
            switch (ch)
            {
            case 8220: // double curly quote open
            case 8221: // double curly quote close
            case 8222: // double lower-9 quote
                if (out == null)
                {
                    // On the first replacement, copies the unchanged prefix before the current
                    // index.
                    out = new StringBuffer(inText.length());
                    if (idx > 0)
                    {
                        out.append(inText.substring(0, idx));
                    }
                }
                out.append('"');
                continue;
            case 8216: // single curly quote open
            case 8217: // single curly quote close
            case 8218: // single lower-9 quote
                if (out == null)
                {
                    out = new StringBuffer(inText.length());
                    if (idx > 0)
                    {
                        out.append(inText.substring(0, idx));
                    }
                }
                out.append('\'');
                continue;
            case 8211: // en-dash
            case 8212: // em-dash
            case 8722: // minus sign
            case 173: // soft hyphen
                if (out == null)
                {
                    out = new StringBuffer(inText.length());
                    if (idx > 0)
                    {
                        out.append(inText.substring(0, idx));
                    }
                }
                out.append('-');
                continue;
            default:
                // Plain characters are appended only once a buffer exists; before that the prefix
                // copy covers them.
                if (out != null)
                {
                    out.append(ch);
                }
                continue;
            }
        }

        if (out != null)
        {
            inText = out.toString();
        }

        return inText;
    }

    /**
     * Returns a normalized representation of a double: a plain decimal without exponent and without trailing
     * fraction zeros.
     * 
     * @param parseDouble a <code>double</code> value to be formatted
     * @return A String containing the resulting double.
     */
    public static String formatDouble(double parseDouble)
    {
        return doubleFormat.format(parseDouble);
    }

    /**
     * Returns normalized form of the student's input response if it matches one of the possible solutions. The criteria
     * used in evaluating for a match includes case-insensitivity.
     * 
     * @param response
     * @param correctResponse
     * @return String - Normalized form of the student's input response or the student response itself if the student
     *         response was not a correct match of the solution.
     */
    public static String getNormalizedResponse(String response,
            String correctResponse)
    {
        // Empty and null responses are returned unchanged.
        if (response == null || "".equals(response)) //$NON-NLS-1$
        {
            return response;
        }

        if (correctResponse == null)
        {
            return response;
        }

        // match against correct response in the alternative answers based on 
        // either comparison of the entire string, a list, or numeric value.
        StringTokenizer st = new StringTokenizer(correctResponse, Character.toString(ALT_SEPARATOR));
        while (st.hasMoreElements())
        {
            String answer = st.nextToken();

            // case (1) preference to equivalence check over numeric
            //	 the string, a list, or just a numeric value
            if (isStringAnswerMatch(response, answer))
            {
                // exact match marker: return the answer without the marker
                if (answer.startsWith(String.valueOf(EXACT_MARKER)) && answer.length() > 1)
                {
                    // Strips the exact marker and keeps the answer's case.
                    return answer.substring(1); // normalized answer
                }
                else
                {
                    // Case-insensitive matches are normalized to upper case, so "abc" matching
                    // "Abc" returns "ABC".
                    return answer.toUpperCase(); // normalized answer
                }
            }
            else
            // case (2) check for match on double formats
            try
            {
                // A response that is not a number throws here, and the next alternative is tried.
                double student = parseDouble(response);
                if (isNumericAnswerMatch(student, response, answer))
                {
                    // Returns the student's own number normalized, for example "2.50" matching
                    // answer "2.5" returns "2.5".
                    return formatDouble(student);
                }
            }
            catch (NumberFormatException e)
            {
            // no conversion happened, which is okay
            }
        }

        return response;
    }

    /**
     * Convert a character to a Unicode string.
     * 
     * @param ch a <code>char</code> value to be converted to a Unicode String.
     * @return Returns a String containing the Unicode escape sequence of the passed character.
     */
    private static String getUnicodeString(char ch)
    {
        CharBuffer cb = new CharBuffer(6);
        cb.append("\\u"); //$NON-NLS-1$
        cb.append(Integer.toHexString(ch));

        while (cb.length() < 6)
        {
            cb.insert(2, '0');
        }

        return cb.toString();
    }

    /**
     * Evaluate a response as correct or not.
     * 
     * A response with several possible answers is correct if it matches one. This correctness check includes case (1)
     * string equivalence checks, or (2) checks for match with double formats indifferent to case.
     * 
     * @param candidate the response provided by the student
     * @param correctResponse the correct answers which may include alternative answers
     * @return true if the candidate matches one of the alternative acceptable answers (otherwise, false)
     */
    public static boolean isCorrect(String candidate, String correctResponse)
    {
        // Empty or null candidates are never correct.
        if (candidate == null || "".equals(candidate)) //$NON-NLS-1$
        {
            return false;
        }

        if (correctResponse == null)
        {
            return false;
        }

        // match against correct response in the alternative answers based on 
        // either comparison of the entire string, a list, or numeric value.
        boolean correct = false;
        String answer = null;

        StringTokenizer alternatives = new StringTokenizer(correctResponse, Character.toString(ALT_SEPARATOR));
        while (alternatives.hasMoreElements())
        {
            answer = alternatives.nextToken();

            // case (1) check for match on the entire string, lists, etc.
            correct = isStringAnswerMatch(candidate, answer);
            // String matching is preferred; the numeric check runs only when it fails.
            if (correct)
            {
                break;
            }

            // case (2) check for match on double format indifferent to case
            else
            {
                correct = isNumericAnswerMatch(candidate, answer);
                if (correct)
                {
                    break;
                }
            }
        }

        return correct;
    }

    /**
     * Tests for a match of a double number with the response that may be include a sign, format markers, etc.
     * 
     * Note that this evaluation also allows users to include a tolerance or range for a single number or a range for
     * inequalities. For ranges without the equals, the student is not required to give an exact value.
     * 
     * @param v double
     * @param response String
     * @param answer String
     * @return <CODE>boolean/<CODE> true is the match meets the tolerance, range, or inequality definition of the
     *         correct answer. Otherwise false.
     */
    public static boolean isNumericAnswerMatch(double v, String response,
            String answer)
    {
        boolean correct = false;

        String candidate = replaceNumericSpecials(response);
        try
        {
            // handle case of tolerance, as being +/- a range
            int tolIdx = answer.indexOf(TOLERANCE_SEPARATOR);
            // Tolerance form "center±error": the range is center-|error| to center+|error|,
            // inclusive; for example "5±0.1" accepts 4.9 to 5.1.
            if (tolIdx > -1)
            {
                // A trailing separator with no error value leaves the answer unmatched.
                if (answer.length() > tolIdx + 1)
                {
                    String center = replaceNumericSpecials(answer.substring(0, tolIdx));
                    // BigDecimal avoids binary rounding at the bounds, so 4.9 against "5±0.1" is
                    // accepted exactly.
                    BigDecimal target = new BigDecimal(center);

                    String uncertainty = replaceNumericSpecials(answer.substring(tolIdx + 1));
                    BigDecimal err = new BigDecimal(uncertainty);
                    BigDecimal min = target.subtract(err.abs());
                    BigDecimal max = target.add(err.abs());

                    // Uses the text of the response, not v, so a response that BigDecimal cannot
                    // parse makes this alternative fail.
                    BigDecimal attempt = new BigDecimal(candidate);
                    if ((attempt.compareTo(min) >= 0) && (attempt.compareTo(max) <= 0))
                    {
                        correct = true;
                    }
                }
            }
            // handle case of inequality
            else
            {
                // Interval form, for example "[1,2)" accepts 1 <= v < 2 and "(1,2]" accepts 1 < v
                // <= 2.
                Matcher rangeMatcher = rangePattern.matcher(answer);
                if (rangeMatcher.matches())
                {
                    boolean inclusiveBegin = (rangeMatcher.group(1).charAt(0) == INCLUSIVE_RANGE_BEGIN);
                    double beginValue = parseDouble(rangeMatcher.group(2));
                    double endValue = parseDouble(rangeMatcher.group(3));
                    boolean inclusiveEnd = (rangeMatcher.group(4).charAt(0) == INCLUSIVE_RANGE_END);
                    correct =
                        (v > beginValue || (inclusiveBegin && v == beginValue))
                            && (v < endValue || (inclusiveEnd && v == endValue));
                }
                // handle case of fixed
                else
                {
                    // Plain number form, compared by exact double equality.
                    double correctValue = parseDouble(answer);
                    if (correctValue == v)
                    {
                        correct = true;
                    }
                }
            }
        }
        catch (NumberFormatException e)
        {
            // answer will be false for any bad string conversions.
        }
        return correct;
    }

    /**
     * Match a number.
     * <p>
     * This method tests for a match of a double number with the response that may be include a sign, format markers,
     * etc.
     * 
     * @param response a <code>String</code> value to be measured against the correctness of the answer.
     * @param answer a <code>String</code> value for this answer.
     * <p>
     * Note that this evaluation also allows users to include a tolerance or range for a single number or a range for
     * inequalities. For ranges without the equals, the student is not required to give an exact value.
     * @return <CODE>boolean/<CODE> true is the match meets the tolerance, range, or inequality definition of the
     *         correct answer. Otherwise false.
     */
    public static boolean isNumericAnswerMatch(String response, String answer)
    {
        boolean correct = false;
        
        try
        {
            correct = isNumericAnswerMatch(parseDouble(response), response, answer);
        }
        catch (NumberFormatException ie)
        {
            // response is not a number: no match
        }
        
        return correct;
    }

    /**
     * Tests for a match of a string number with the response using various String matching tools, such as regardless of
     * case, etc.
     * 
     * @param response String
     * @param answer String
     * @return <CODE>true</CODE> Returns true if the match meets all criterea for a string to string match. Otherwise
     *         false.
     */
    public static boolean isStringAnswerMatch(String response, String answer)
    {
        // Only the answer is normalized here; curly quotes and dashes in the response are compared
        // unchanged.
        answer = dumbChars(answer);
        if (answer.startsWith(String.valueOf(EXACT_MARKER)) && answer.length() > 1)
        {
            answer = answer.substring(1);
            // Exact-marker answers need a case-sensitive match of the whole string.
            return answer.equals(response);
        }
        else
        {
            // try ignoring case
            if (answer.equalsIgnoreCase(response))
            {
                return true;
            }
            
            // split up the answer if it contains "AND" separators
            StringTokenizer st = new StringTokenizer(answer, ","); //$NON-NLS-1$
            int tokenCount = st.countTokens();
            
            // An answer without commas has only the whole-string check above.
            if (tokenCount <= 1) 
            {
                return false;
            }

            // try matching an "AND" value    
            while (st.hasMoreElements()) 
            {
                String n = st.nextToken();
                // List match: every comma-separated answer part must appear among the response
                // parts, in any order, for example answer "a,b" matches response "b,a".
                StringTokenizer rst = new StringTokenizer(response, ","); //$NON-NLS-1$

                // The response must have the same number of parts; duplicates are not counted, so
                // "a,a" matches "a,b".
                if (rst.countTokens() != tokenCount)
                {
                    return false;
                }
                else
                {
                    boolean matched = false;
                    while(rst.hasMoreElements())
                    {
                        String row = rst.nextToken();
                        // Parts are compared case-sensitively and without trimming spaces.
                        if (n.equals(row)) 
                        {
                            matched = true;
                            break;
                        }
                    }
                    if(!matched)
                    {
                        return false;
                    }
                }
            }
            return true;
        }
    }

    /**
     * Decodes a string representation of a double value into its corresponding numeric value. See the
     * replaceNumericSpecials function.
     * 
     * @param parseDouble a <code>String</code> to be converted to a double.
     * @return Returns a double decoded from the passed String.
     */
    public static double parseDouble(String parseDouble)
    {
        // Null or empty input throws NumberFormatException.
        if (parseDouble != null && parseDouble.length() > 0)
        {
            parseDouble = replaceNumericSpecials(parseDouble);

            Matcher numericValue = numericValuePattern.matcher(parseDouble);
            // Checked against the regex first, so forms Double.parseDouble would accept, such as
            // "NaN", "Infinity" or a trailing "d", are rejected.
            if (numericValue.matches())
            {
                return Double.parseDouble(parseDouble);
            }
        }
        throw new NumberFormatException("String '"+parseDouble+"' cannot be converted to a numeric value"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Returns a normalized representation of the double represented by the input string.
     * 
     * @param parseDouble a <code>String</code> with a value to be converted into a normalized double value.
     * @return Returns a double as a String from the normal representation of the parsed double passed in.
     * @see #formatDouble(double)
     */
    public static String reformatDouble(String parseDouble)
    {
        // Throws NumberFormatException for non-numeric input, for example "1.50" gives "1.5".
        double convert = parseDouble(parseDouble);
        return formatDouble(convert);
    }

    /**
     * Replace special Unicode minus characters with '-' and U+F000 with the exponent marker 'E'.
     * 
     * @param stringToParse String
     * @return String
     */
    private static String replaceNumericSpecials(String stringToParse)
    {
        if (stringToParse != null && stringToParse.length() > 0)
        {
            StringBuffer sb = new StringBuffer(stringToParse);
            // replace U+00AD with '-'
            // replace U+00AF with '-'
            // replace U+2212 with '-'
            // replace U+F000 with 'E'
            String[] targets = {"\u00AD", "\u00AF", "\u2212", "\uF000"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            String[] replacements = {"-", "-", "-", "E"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            for (int i = 0; i < targets.length; i++)
            {
                int pos = -1;
                // Replaces every occurrence; each target and replacement is a single char, so the
                // length never changes.
                while ((pos = sb.indexOf(targets[i])) >= 0)
                {
                    sb.replace(pos, pos + 1, replacements[i]);
                }
            }
            stringToParse = sb.toString();
        }

        return stringToParse;
    }
}
