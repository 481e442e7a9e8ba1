// Small replacement of IndexableRecyclerView (me.yokeyword.indexablerv), not served on Maven Central:
// an entry of an indexed list (the library's IndexableEntity, under the short name the code uses).
package com.solvodor.miniprog.libs.me.yokeyword.indexablerv;

/**
 * The library's entity also has setFieldIndexBy and setFieldPinyinIndexBy; only the getter is
 * here.
 */
public interface e {
    /** The text the entry is sorted and indexed by (by its pinyin, for Chinese). */
    String getFieldIndexBy();
}
