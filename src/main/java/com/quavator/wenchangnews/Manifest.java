/*
 * Holds the app's custom permission names as string constants, inside a nested permission class,
 * so code refers to them as Manifest.permission.NAME.
 */
package com.quavator.wenchangnews;

public final class Manifest {
    /**
     * Helper shares this package, so it writes platform permissions as android.Manifest.permission
     * to keep them apart from these constants.
     */
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.quavator.wenchangnews.permission.C2D_MESSAGE";
        public static final java.lang.String MESSAGE = "com.quavator.wenchangnews.push.permission.MESSAGE";
        public static final java.lang.String MIPUSH_RECEIVE = "com.quavator.wenchangnews.permission.MIPUSH_RECEIVE";
        public static final java.lang.String PROCESS_PUSH_MSG = "com.quavator.wenchangnews.permission.PROCESS_PUSH_MSG";
        public static final java.lang.String PUSH_PROVIDER = "com.quavator.wenchangnews.permission.PUSH_PROVIDER";
        public static final java.lang.String PUSH_WRITE_PROVIDER = "com.quavator.wenchangnews.permission.PUSH_WRITE_PROVIDER";
        /**
         * <p>个推权限</p>
         *
         * @attr com.quavator.wenchangnews:permission
         */
        public static final java.lang.String wenchangnews = "getui.permission.GetuiService.com.zkwg.wenchangnews";
    }
}
