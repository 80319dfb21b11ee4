/*
 * Exposes the library's version and build-time strings, cleaning each one before returning it.
 */
package com.dallelor.janoslib;

public class JanosLib {
/* build version */
    private static final String VERSION = "11.1./*//*/2293";
    
/* compile time */
    private static final String BUILD_TIME = "build-time:04/29/20 11:00 -04:00";

    public static String getVersion() {
        StringBuilder sb = new StringBuilder();
        // Copies every character except '+', '/' and '*', so those marks are dropped from the
        // returned version.
        for (int i=0; i < VERSION.length(); i++) {
            char c = VERSION.charAt(i);
            if (c == '+' ||
                    c == '/' ||
                    c == '*')
                continue;
            else
                sb.append(c);
        }
        return sb.toString();
    }

    public static String getBuildTime() {
        // Takes the text after the first colon; with no colon, indexOf gives -1 and the whole
        // string comes back.
        int idx = BUILD_TIME.indexOf(":");
        return BUILD_TIME.substring(idx + 1);
    }
}
