/*
 * Lists search tags, each pairing a label with a display name.
 */
package com.solvodor.portal.view.ui.main.search.model;

import java.util.ArrayList;

public class Tag {
    public ArrayList<TagOne> tags;

    public static class TagOne {
        public String tagLab;
        public String tagName;
    }
}
