/*
 * Reads the callee's name from the inherited variable under "AUFENAME" and converts it with
 * CharacterParser for matching; without a variable or name, the pinyin is "" rather than null.
 */
package com.solvodor.common.models;

import com.solvodor.common.utils.CharacterParser;

/**
 * 打电话的应答: the name to call is the variable "AUFENAME".
 */
public class IVAAnswer_Phonecall extends IVAAnswer {

    public String getName() {
        return variable == null ? null : variable.getString("AUFENAME");
    }

    /** The name in the form the contacts table keeps its pinyin column. */
    public String getPinyin() {
        String name = getName();
        return name == null ? "" : CharacterParser.getPinYin(name);
    }
}
