/*
 * Creates Loadable extensions from three kinds of origin, chosen by overload: an AssetManager, a
 * location string, or a download URL paired with an SDK key.
 */
package com.galnolio.guard;

import android.content.res.AssetManager;

import com.bangcle.andJni.JniLib1611212278;

import java.util.List;

public class LoadableFactory {
    public LoadableFactory() {
    }

    public Loadable create(String abi, List<String> fileNames, String dir, String descName, AssetManager assets, String type) {
        return (Loadable) JniLib1611212278.cL(this,abi,fileNames,dir,descName,assets,type,54);
    }

    public Loadable create(String abi, List<String> fileNames, String dir, String descName, String location, String type) {
        return (Loadable)JniLib1611212278.cL(this,abi,fileNames,dir,descName,location,type,55);
    }

    /**
     * Scheduler2 calls this overload once per download URL, with descName rdesc and type
     * configure, and casts the result to Extension.
     */
    public Loadable create(String abi, List<String> fileNames, String dir, String descName, String url, String sdkKey, String type) {
        return (Loadable)JniLib1611212278.cL(this,abi,fileNames,dir,descName,url,sdkKey,type,56);
    }
}
