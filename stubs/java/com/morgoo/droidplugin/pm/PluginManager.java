package com.morgoo.droidplugin.pm;

import android.os.RemoteException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import static com.morgoo.helper.compat.PackageManagerCompat.INSTALL_FAILED_ALREADY_EXISTS;
import static com.morgoo.helper.compat.PackageManagerCompat.INSTALL_FAILED_INVALID_APK;
import static com.morgoo.helper.compat.PackageManagerCompat.INSTALL_REPLACE_EXISTING;
import static com.morgoo.helper.compat.PackageManagerCompat.INSTALL_SUCCEEDED;

/**
 * Stand-in for DroidPlugin's plug-in package manager, which is not on a Maven registry: the members the SDK calls
 * (getInstance, waitForConnected, isPluginPackage, installPackage, deletePackage).
 * "Installing" an APK reads the package name from its AndroidManifest.xml (plain-text XML in the replacement
 * server's APK) and keeps it in memory; nothing is loaded or run.
 */
public class PluginManager {
    private static final PluginManager sInstance = new PluginManager();
    private static final Pattern PACKAGE = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"");
    private final Set<String> installed = new HashSet<>();

    public static PluginManager getInstance() {
        return sInstance;
    }

    /** The plug-in manager service is in this process, so it is always connected. */
    public void waitForConnected() {
    }

    public synchronized boolean isPluginPackage(String packageName) throws RemoteException {
        return installed.contains(packageName);
    }

    public synchronized int installPackage(String apkPath, int flags) throws RemoteException {
        String packageName = readPackageName(apkPath);
        if (packageName == null) {
            return INSTALL_FAILED_INVALID_APK;
        }
        if (installed.contains(packageName) && (flags & INSTALL_REPLACE_EXISTING) == 0) {
            return INSTALL_FAILED_ALREADY_EXISTS;
        }
        installed.add(packageName);
        return INSTALL_SUCCEEDED;
    }

    public synchronized void deletePackage(String packageName, int flags) throws RemoteException {
        installed.remove(packageName);
    }

    private static String readPackageName(String apkPath) {
        try (ZipFile zip = new ZipFile(apkPath)) {
            ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
            if (manifest == null) {
                return null;
            }
            StringBuilder text = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(zip.getInputStream(manifest), "UTF-8"));
            for (String line; (line = reader.readLine()) != null; ) {
                text.append(line).append('\n');
            }
            Matcher m = PACKAGE.matcher(text);
            return m.find() ? m.group(1) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
