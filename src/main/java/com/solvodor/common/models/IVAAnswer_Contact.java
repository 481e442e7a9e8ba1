/*
 * Reads the contact name from the inherited variable under "name" and converts it with
 * CharacterParser for matching; without a variable or name, the pinyin is "" rather than null.
 */
package com.solvodor.common.models;

import com.solvodor.common.utils.CharacterParser;

/**
 * 查看联系人信息的应答: the name asked for is the variable "name".
 */
public class IVAAnswer_Contact extends IVAAnswer {

    public String getName() {
        return variable == null ? null : variable.getString("name");
    }

    /** The name in the form the contacts table keeps its pinyin column. */
    public String getPinyin() {
        String name = getName();
        return name == null ? "" : CharacterParser.getPinYin(name);
    }
}
