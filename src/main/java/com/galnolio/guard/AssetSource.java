/*
 * Checks that an extension exists in the APK assets: first a marker asset, then each listed file
 * name. isValid opens and closes each asset in turn. The first one that fails to open ends the
 * loop through the catch, so error describes only that first failure.
 */
package com.galnolio.guard;

import android.content.res.AssetManager;

import com.bangcle.andJni.JniLib1611212278;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

public class AssetSource implements Source {
    public final AssetManager assets;
    public final String dir;
    public final String marker;
    public final List<String> fileNames;
    /**
     * Null until a failed isValid call stores the reason. A later successful call does not clear
     * it.
     */
    public String error;

    public AssetSource(AssetManager assets, String marker, String dir, List<String> fileNames) {
        this.assets = assets;
        this.dir = dir;
        this.marker = marker;
        this.fileNames = fileNames;
    }

    @Override
    public String getError() {
        return this.error;
    }

    @Override
    public byte[] readBytes(String fileName) {
        return (byte[])JniLib1611212278.cL(this,fileName,60);
    }

    @Override
    public boolean isValid() {
        InputStream stream = null;
        boolean valid = false;

        boolean result;
        try {
            stream = this.assets.open(this.marker);
            stream.close();
            // Nulled after each close so the finally block does not close the same stream twice.
            stream = null;
            Iterator<String> iterator = this.fileNames.iterator();

            while(iterator.hasNext()) {
                String name = iterator.next();
                // Only .so names are looked up under dir. With dir lib, libRiskStub.so is opened
                // as lib/libRiskStub.so, while RiskStub.dex is opened at the asset root.
                if (name.endsWith(".so")) {
                    name = String.format("%s/%s", this.dir, name);
                }

                stream = this.assets.open(name);
                stream.close();
                stream = null;
            }

            valid = true;
        } catch (Exception e) {
            valid = false;
            this.error = String.format("assets extension is invalid : %s", e.getLocalizedMessage());
        } finally {
            // Closes a stream left open when a step after open threw. A failure here marks the
            // source invalid even if every file was found.
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception e) {
                valid = false;
                this.error = String.format("assets extension is invalid : %s", e.getLocalizedMessage());
            }

        }

        result = valid;
        return result;
    }

    public final byte[] readAsset(String fileName) {
        return (byte[])JniLib1611212278.cL(this,fileName,61);
    }

    @Override
    public String getLocation() {
        return (String)JniLib1611212278.cL(this,62);
    }
}
