package com.hyphenate.common.model.es;

import java.io.Serializable;

/**
 * Derives plain text and the highlighted span from mname, which holds a search hit marked with
 * <em> tags. For "ab<em>cd</em>e": content "abcde", highlight "cd", startIndex 2, endIndex 4.
 */
public class KeywordResponse implements Serializable {
    public int id;
    public String name;
    public String shortName;
    public String mname;

    public int startIndex;
    public int endIndex;
    public String highlight;
    public String content;

    public KeywordResponse(String mname) {
        setMname(mname);
    }

    public String getContent() {
        init();
        return content;
    }

    public int getEndIndex() {
        init();
        return endIndex;
    }

    public String getHighlight() {
        init();
        return highlight;
    }

    public int getId() {
        return id;
    }

    public String getMname() {
        return mname;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public int getStartIndex() {
        init();
        return startIndex;
    }

    /**
     * Falls back to name when mname is null. If the text lacks an <em>...</em> pair, highlight is
     * empty and both indexes are 0. Only the first pair is read, and startIndex is the
     * first match of highlight in content, which may sit before the tagged spot.
     */
    public void init() {
        if (mname == null) {
            mname = name;
        }
        if (mname != null) {
            content = mname.replaceAll("<em>", "").replaceAll("</em>", "");
            int begin = mname.indexOf("<em>");
            int end = begin < 0 ? -1 : mname.indexOf("</em>", begin + 4);
            highlight = end < 0 ? "" : mname.substring(begin + 4, end);
            startIndex = content.indexOf(highlight);
            endIndex = startIndex + highlight.length();
        }
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Recomputes the derived fields at once.
     */
    public void setMname(String mname) {
        this.mname = mname;
        init();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("content=");
        sb.append(getContent());
        sb.append(",highlight=");
        sb.append(getHighlight());
        sb.append(",start=");
        sb.append(getStartIndex());
        sb.append(",end=");
        sb.append(getEndIndex());
        return sb.toString();
    }
}
