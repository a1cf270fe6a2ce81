package com.belvatix.uuwuye;

public final class Manifest {
    public static final class permission {
        /**
         * Generated constant mirroring the custom permission declared in the app manifest.
         */
        public static final String JPUSH_MESSAGE="com.belvatix.uuwuye.permission.JPUSH_MESSAGE";
    }
}
