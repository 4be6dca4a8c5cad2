/*
 * Holds the custom permission name string used for JPush messages.
 */
package cn.obnorel.base.ui.activity;

public final class Manifest {

    public static final class permission {

        public static final String JPUSH_MESSAGE = "cn.obnorel.base.ui.activity.permission.JPUSH_MESSAGE";
    }
}
