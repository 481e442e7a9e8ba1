/*
 * An immutable record of the userID, serialNo and activeCode strings, set once in the constructor
 * and read through getters.
 */
package cn.com.brivotia.otpsdk.model;

public class User {

    private final String userID;
    private final String serialNo;
    private final String activeCode;

    public User(String userID, String serialNo, String activeCode) {
        this.userID = userID;
        this.serialNo = serialNo;
        this.activeCode = activeCode;
    }

    public String getUserID() {
        return userID;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getActiveCode() {
        return activeCode;
    }

}
