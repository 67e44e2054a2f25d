// Stand-in for DroidPlugin (not on a Maven registry): the install flag and results of PluginManager.installPackage.
package com.morgoo.helper.compat;

public class PackageManagerCompat {
    public static final int INSTALL_SUCCEEDED = 1;
    public static final int INSTALL_FAILED_ALREADY_EXISTS = -1;
    public static final int INSTALL_FAILED_INVALID_APK = -2;
    public static final int INSTALL_REPLACE_EXISTING = 2;
}
