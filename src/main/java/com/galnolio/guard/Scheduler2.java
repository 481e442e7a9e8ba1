/*
 * Chooses and loads one extension from up to three copies: a sandbox copy under the app data
 * directory, a copy bundled in assets and, when not offline, a remote copy from the download URLs.
 * Online, the remote copy wins when no local copy is valid or its version pair differs. A
 * successful remote or assets load is then copied into the sandbox; otherwise the sandbox is
 * tried, then assets. Offline, the sandbox is used while its versions match assets. If not, assets
 * is loaded and copied, with the sandbox as a last resort. start creates one shared instance and
 * returns load's result.
 */
package com.galnolio.guard;

import android.os.Build;

import com.bangcle.andJni.JniLib1611212278;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 *  插件加载
 */
public class Scheduler2 {
    public static Scheduler2 instance = null;
    public final String abi;
    public final File extensionDir;
    public final LoadableFactory factory;
    public final List<String> fileNames;

    public Scheduler2() {
        // The parent of getFilesDir is the app data directory, so .RiskStub sits beside files.
        // Construction continues even if the directory cannot be created.
        String dir = String.format("%s/%s", RiskSdk.instance.context.getFilesDir().getParent(), ".RiskStub");
        this.extensionDir = new File(dir);
        if (!this.extensionDir.isDirectory() && !this.extensionDir.mkdirs()) {
            new StringBuilder().append("extension dir create failed ").append(this.extensionDir.getAbsolutePath()).toString();
        }

        // Exactly one dex and one .so, which matches the two-name list Extension's constructor
        // requires.
        this.fileNames = Arrays.asList("RiskStub.dex", "libRiskStub.so");
        this.abi = Build.CPU_ABI;
        this.factory = new LoadableFactory();
    }

    /**
     * Builds the scheduler once and loads an extension.
     */
    public static synchronized boolean start() {
        if (instance == null) {
            instance = new Scheduler2();
        }
        return instance.load();
    }

    public static synchronized boolean isEnabled() {
        return JniLib1611212278.cZ(59);
    }

    public final Loadable assetsExtension() {
        return (Loadable) JniLib1611212278.cL(this,57);
    }

    public final Loadable sandboxExtension() {
        return (Loadable)JniLib1611212278.cL(this,58);
    }

    public final boolean load() {

        Extension sandboxExt = null;
        boolean isOffline = RiskSdk.instance.config.offlineEnabled;


        //在线,远程插件比本地插件新时优先使用远程插件,否则依次为沙箱->assets
        if(!isOffline){
            sandboxExt = (Extension)this.sandboxExtension();
            Extension assetsExt = (Extension) this.assetsExtension();
            // The sandbox copy is preferred only when it is both present and valid. This choice
            // sets localExtension and the copy that remote is compared against.
            Extension extension = sandboxExt.isPresent() && sandboxExt.isValid() ? sandboxExt : assetsExt;
            boolean localExtension = extension.isPresent() && extension.isValid();
            if (localExtension) {
                // The version string is so-dex-505, so so 12 and dex 8 give 12-8-505.
                // RemoteSource.isValid sends this sdkVersion, so it is set before the remote
                // copies are created below.
                RiskSdk.instance.sdkVersion = String.format("%d-%d-%d", extension.soFile.getVersion(), extension.dexFile.getVersion(), 505);
            }

            Extension remoteExt = null;
            Iterator<String> iterator = RiskSdk.instance.getDownloadUrls().iterator();

            // Download URLs are tried in order, each writing under extensionDir/.r. The first
            // present and valid copy ends the loop, and each rejected copy is released.
            while(iterator.hasNext()) {
                String rdescUrl = (String)iterator.next();
                String dir = String.format("%s/%s", this.extensionDir.getAbsolutePath(), ".r");
                String sdkKey = RiskSdk.instance.getAppKey();
                Extension ext = (Extension)this.factory.create(this.abi, this.fileNames, dir, "rdesc", rdescUrl, sdkKey, "configure");
                if (ext.isPresent() && ext.isValid()) {
                    remoteExt = ext;
                    break;
                }
                String remoteError  = ext.error;
                ext.release();

            }


            // Remote wins when no local copy is valid, or when compare returns 10010. A different
            // version pair is enough; it does not have to be greater.
            if (remoteExt != null && (!localExtension || remoteExt.compare(extension) == 10010)) {
                if (remoteExt.isReadable() && remoteExt.isLoaded()) {
                    // A failed copy into the sandbox still returns true, because the remote copy
                    // has already loaded.
                    if (!remoteExt.copyTo(sandboxExt)) {
                        new StringBuilder().append("write remote extension to sandbox error. ").append(remoteExt.error).toString();
                    }

                    return true;
                }
                new StringBuilder().append("remote extension error ").append(remoteExt.error).toString();
            }

            // On falling back to the sandbox, the unused remote and assets objects are released.
            if (sandboxExt.isCompatible() && sandboxExt.isReadable() && sandboxExt.isLoaded()) {
                if (remoteExt != null) {
                    remoteExt.release();
                }

                assetsExt.release();
                return true;
            } else if (assetsExt.isCompatible() && assetsExt.isPresent() && assetsExt.isValid() && assetsExt.isReadable() && assetsExt.isLoaded()) {
                if (!assetsExt.copyTo(sandboxExt)) {
                    new StringBuilder().append("write assets extension to sandbox error. ").append(assetsExt.error).toString();
                }

                return true;
            } else {
                String loggerMsg = "";
                // When no URL gave a valid copy, the remote part of the message reads download
                // configure error.
                String msg = String.format("extension load failed. sandbox : <%s>, assets : <%s>, remote : <%s>", sandboxExt.error, assetsExt.error, remoteExt == null ? "download configure error" : remoteExt.error);

                try {
                    loggerMsg = msg;
                    // The message is encoded with Codec before logging, and any exception from
                    // that is ignored.
                    Logger.log(Codec.encode(loggerMsg));
                } catch (Exception e) {
                    ;
                }

                return false;
            }
        }else{ //离线,不使用远程插件
            sandboxExt = (Extension)this.sandboxExtension();
            Extension assetsExt = (Extension) this.assetsExtension();

            try {
                //沙箱插件可用且与 assets 插件版本未变化时,使用沙箱插件
                if(sandboxExt.isPresent() && sandboxExt.isValid()
                        && assetsExt.isPresent() && assetsExt.isValid() && assetsExt.compare(sandboxExt) != 10010
                        && sandboxExt.isReadable() && sandboxExt.isLoaded()){
                    assetsExt.release();
                    return true;
                }

                //否则优先使用 assets 插件并写入沙箱
                if(assetsExt.isCompatible() && assetsExt.isPresent() && assetsExt.isValid() && assetsExt.isReadable() && assetsExt.isLoaded()){
                    // The copyTo result is ignored here, so success depends only on the assets
                    // load.
                    assetsExt.copyTo(sandboxExt);
                    return true;
                }

                // Last resort: a sandbox copy that still loads after the assets checks failed.
                if(sandboxExt.isCompatible() && sandboxExt.isReadable() && sandboxExt.isLoaded()){
                    assetsExt.release();
                    return true;
                }

                Logger.log(Codec.encode(String.format("extension load failed : sandbox error <%s>, assets error <%s>", sandboxExt.error, assetsExt.error)));
            } catch (Exception e) {
                ;
            }
            return false;
        }
    }
}
