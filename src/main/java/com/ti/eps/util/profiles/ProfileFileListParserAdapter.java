package com.ti.eps.util.profiles;

public class ProfileFileListParserAdapter extends ProfileParserAdapter {

    /**
     * Creates a parser that uses angle brackets as delimiters.
     */
    public ProfileFileListParserAdapter() {
        super();
        // Angle brackets and commas all split tokens, so "<a>,<b>" parses to a and b.
        m_tokenizerString = "<>,";
        m_startDelim = "<";
        m_endDelim = ">";
    }

}
