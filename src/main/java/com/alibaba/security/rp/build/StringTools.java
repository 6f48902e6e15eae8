package com.alibaba.security.rp.build;

public class StringTools {
    /**
     * The version tag without surrounding blanks; "" for none.
     */
    public static String convertVersionTag(String versionTag) {
        // Null becomes "", so callers can use the result without a null check.
        return versionTag == null ? "" : versionTag.trim();
    }
}
