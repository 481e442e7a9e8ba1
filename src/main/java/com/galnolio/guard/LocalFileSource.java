/*
 * Validates an extension kept in a local directory. The directory must exist, a preference stored
 * under prefKey must be present, and each listed name must exist as a file inside the directory.
 * The first failing step writes message and stops. getLocation returns the same preference value
 * that isValid requires.
 */
package com.galnolio.guard;

import com.bangcle.andJni.JniLib1611212278;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class LocalFileSource implements Source {
    public final File file;
    public final List<String> names;
    /**
     * Null until a failed isValid call stores the reason.
     */
    public String message;
    public final String prefKey;

    public LocalFileSource(String path, String key, List<String> names) {

        this.file = new File(path);
        this.prefKey = key;
        this.names = names;
    }

    @Override
    public String getError() {
        return this.message;
    }

    @Override
    public byte[] readBytes(String path) {
        return (byte[])JniLib1611212278.cL(this,path,67);
    }

    @Override
    public boolean isValid() {
        boolean valid = false;
        if (!this.file.exists()) {
            this.message = this.file.getAbsolutePath() + " not exists";
        } else if (Prefs.get(this.prefKey, false) == null) {
            this.message = this.prefKey + " not found at share preference";
        } else {
            Iterator<String> it = this.names.iterator();

            while (it.hasNext()) {
                String name = it.next();
                // Names are resolved against the absolute directory path, so a.dex under /x is
                // checked as /x/a.dex. The first missing file returns false at once.
                String path = String.format("%s/%s", this.file.getAbsolutePath(), name);
                File checkFile = new File(path);
                if (!checkFile.exists()) {
                    this.message = path + " not exists";
                    return false;
                }
            }

            valid = true;
        }

        return valid;
    }

    @Override
    public String getLocation() {
        return Prefs.get(this.prefKey, false);
    }


}
