package cn.com.brivotia.otpsdk;

import android.text.TextUtils;

import cn.com.brivotia.otpsdk.model.User;

import java.util.ArrayList;

public class UserGenerator {

    private native boolean generateNative(String userId);

    private native boolean deleteUserNative(String userId);

    private native String[] getSerialAndActiveCodeNative(String userId);

    private native String[] getAllUsersNative();

    public User generate(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        if (!generateNative(userId)) {
            return null;
        }
        String[] result = getSerialAndActiveCodeNative(userId);
        // The native result must hold the serial at index 0 and the active code at index 1.
        if (result == null || result.length < 2) {
            return null;
        }
        String serialNumber = result[0];
        String activeCode = result[1];
        // Even after native generation succeeds, a missing serial or code makes this return null.
        if (TextUtils.isEmpty(serialNumber) || TextUtils.isEmpty(activeCode)) {
            return null;
        }
        return new User(userId, serialNumber, activeCode);
    }

    public boolean delete(String userId) {
        // Passed straight through, with no empty-ID check unlike generate.
        return deleteUserNative(userId);
    }

    public ArrayList<User> getAllUsers() {
        String[] users = getAllUsersNative();
        // No stored users gives null, not an empty list; callers must check for null.
        if (users != null && users.length > 0) {
            ArrayList<User> usersList = new ArrayList<>(users.length);
            for (String user : users) {
                String[] result = getSerialAndActiveCodeNative(user);
                // Users whose serial or active code cannot be read are skipped, so the list may be
                // shorter than the native user count.
                if (result == null || result.length < 2)
                    continue;
                String serialNumber = result[0];
                String activeCode = result[1];
                if (TextUtils.isEmpty(serialNumber) || TextUtils.isEmpty(activeCode))
                    continue;
                User mUser = new User(user, serialNumber, activeCode);
                usersList.add(mUser);
            }
            return usersList;
        }
        return null;
    }

}
