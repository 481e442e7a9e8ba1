/*
 * Describes one loadable extension made of exactly one dex file and one native library, obtained
 * through a Source and checked in stages. Scheduler2 chains its presence, validity, readability
 * and load checks, and uses compare to decide whether another copy carries a different version
 * pair. Both file paths are built under dir, with dir/.opt as the optimisation directory. The
 * nested LoadCheck objects cache their first answer, so repeated calls on the same object give the
 * same result.
 */
package com.galnolio.guard;

import com.bangcle.andJni.JniLib1611212278;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 *  插件通用类
 */
public class Extension implements Loadable {
    public final String dir;
    public final String tag;
    public final String abi;
    public Source source;
    public final Extension.ExtensionFile dexFile;
    public final Extension.ExtensionFile soFile;
    public final Extension.Sandbox sandbox;
    public int count;
    public boolean required;
    public String error;

    /**
     * The type argument is stored in tag, and the tag argument names the Sandbox directory. dir is
     * assigned before the file objects are built because ExtensionFile reads Extension.this.dir to
     * form its paths. If it were assigned later, those paths would begin with "null/".
     */
    public Extension(Source source, String abi, String dir, String tag, List<String> nameList, boolean required, String type) {
        this.source = source;
        this.dir = dir;
        this.tag = type;
        this.abi = abi;
        // Any list that does not hold exactly two names, including an empty one, is rejected here.
        if (nameList.size() != 2) {
            throw new RuntimeException("invalid number of loadable files");
        } else {
            // Only the first name decides which entry is the dex. For [libRiskStub.so,
            // RiskStub.dex], dexIdx is 1 and soIdx is 0. If the first name does not end in .dex,
            // index 1 is taken as the dex whatever its suffix.
            int dexIdx = nameList.get(0).endsWith(".dex") ? 0 : 1;
            int soIdx = 1 - dexIdx;
            // The same string is passed as both name and file name, so name is the last component
            // of path.
            this.dexFile = new Extension.ExtensionFile(nameList.get(dexIdx), nameList.get(dexIdx));
            this.soFile = new Extension.ExtensionFile(nameList.get(soIdx), nameList.get(soIdx));
            this.sandbox = new Extension.Sandbox(tag);
            this.count = 0;
            this.required = required;
            this.error = null;
        }
    }

    public boolean isPresent() {
        return JniLib1611212278.cZ(this,53);
    }

    public boolean isReadable() {
        return JniLib1611212278.cZ(this,52);
    }

    public boolean isCompatible() {
        return JniLib1611212278.cZ(this,51);
    }

    public boolean isLoaded() {
        return JniLib1611212278.cZ(this,50);
    }

    public boolean isValid() {
        return JniLib1611212278.cZ(this,48);
    }

    /**
     * Returns 10010 only when other is an Extension, checkVersion("compare", 2) passes, none of
     * the four versions is -1, and at least one version differs. Every other case returns 10013.
     * For example, dex 3 and so 5 against dex 3 and so 6 yields 10010. Equal pairs, or any -1,
     * yield 10013.
     */
    public int compare(Loadable other) {
        if (!this.checkVersion("compare", 2)) {
            return 10013;
        } else if (!(other instanceof Extension)) {
            return 10013;
        } else {
            Extension otherExt = (Extension)other;
            int dexVersion = this.dexFile.getVersion();
            int soVersion = this.soFile.getVersion();
            int otherDexVersion = otherExt.dexFile.getVersion();
            int otherSoVersion = otherExt.soFile.getVersion();
            String.format(Locale.CHINA, "Extension version comparing<%s>(so : %d, java : %d), <%s>(so : %d, java : %d)", this.tag, soVersion, dexVersion, otherExt.tag, otherSoVersion, otherDexVersion);
            if (dexVersion != -1 && soVersion != -1 && otherDexVersion != -1 && otherSoVersion != -1) {
                return dexVersion == otherDexVersion && soVersion == otherSoVersion ? 10013 : 10010;
            } else {
                return 10013;
            }
        }
    }

    public boolean copyTo(Loadable target) {
        return JniLib1611212278.cZ(this,target,49);
    }

    public void release() {
        JniLib1611212278.cV(this,45);
    }

    public final boolean checkVersion(String action, int version) {
        return JniLib1611212278.cZ(this,action,version,47);
    }

    public final boolean checkName(Extension.NameSource nameSource, String name, int flags) {
        return JniLib1611212278.cZ(this,nameSource,name,flags,46);
    }

    /**
     * Memoises one boolean check. check() runs at most once per object and verify() returns the
     * stored answer after that, so a result never changes for the life of the object.
     */
    public abstract static class LoadCheck {
        public boolean checked = false;
        public boolean result = false;

        public abstract boolean check();

        public boolean verify() {
            if (!this.checked) {
                this.result = this.check();
                this.checked = true;
            }

            return this.result;
        }
    }

    /**
     * One file of the extension. With dir /data/app/.r, the dex path is /data/app/.r/RiskStub.dex
     * and optDir is /data/app/.r/.opt.
     */
    public class ExtensionFile extends Extension.LoadCheck {
        public final String path;
        public final String optDir;
        public String name;
        public String error;

        public ExtensionFile(String name, String fileName) {
            // Names that end in neither .so nor .dex throw, which also aborts the enclosing
            // Extension constructor.
            if (fileName.endsWith(".so") || fileName.endsWith(".dex")) {
                this.path = String.format("%s/%s", Extension.this.dir, fileName);
                this.optDir = String.format("%s/%s", Extension.this.dir, ".opt");
                this.name = name;
            } else {
                throw new RuntimeException("loadable name invalid : " + fileName);
            }
        }

        @Override
        public boolean check() {
            return JniLib1611212278.cZ(this,41);
        }

        public boolean sameAs(ExtensionFile other) {
            return JniLib1611212278.cZ(this,other,42);
        }

        public final boolean isOptimized() {
            return JniLib1611212278.cZ(this,43);
        }

        public int getVersion() {
            return JniLib1611212278.cI(this,44);
        }
    }

    public class Sandbox extends Extension.LoadCheck {
        public final String dir;
        public JSONObject manifest;
        public String detail;
        public String error;

        /**
         * Built from the constructor's tag argument, not from dir. manifest and detail start null.
         */
        public Sandbox(String dir) {

            this.dir = dir;
            this.detail = null;
            this.manifest = null;
        }

        @Override
        public boolean check() {
            return JniLib1611212278.cZ(this,40);
        }
    }


    public class LazyName implements Extension.NameSource {
        public LazyName() {
        }

        @Override
        public String getName() {
            return (String)JniLib1611212278.cL(this,37);
        }

        @Override
        public boolean isResolved() {
            return JniLib1611212278.cZ(this,38);
        }
    }


    /**
     * getName returns the name field as it stands, which is null until something assigns it.
     */
    public class FixedName implements Extension.NameSource {
        public String name;

        public FixedName() {

            this.name = null;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean isResolved() {
            return JniLib1611212278.cZ(this,39);
        }
    }

    /**
     * Supplies a name and reports whether that name has been resolved. It is the first argument of
     * checkName.
     */
    public interface NameSource {
        String getName();

        boolean isResolved();
    }
}
