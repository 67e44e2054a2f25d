package com.morgoo.droidplugin.d;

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

/**
 * Stand-in for DroidPlugin's plug-in package manager (com.morgoo.droidplugin.pm.PluginManager), which is not on a
 * Maven registry; it keeps the obfuscated names the SDK calls: e() getInstance, a() waitForConnected,
 * a(pkg) isPluginPackage, g(path, flags) installPackage, h(pkg, flags) deletePackage.
 * "Installing" an APK reads the package name from its AndroidManifest.xml (plain-text XML in the replacement
 * server's APK) and keeps it in memory; nothing is loaded or run.
 */
public class e_2 {
    public static final int INSTALL_SUCCEEDED = 1;
    public static final int INSTALL_FAILED_ALREADY_EXISTS = -1;
    public static final int INSTALL_FAILED_INVALID_APK = -2;
    public static final int INSTALL_REPLACE_EXISTING = 2;

    private static final e_2 sInstance = new e_2();
    private static final Pattern PACKAGE = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"");
    private final Set<String> installed = new HashSet<>();

    public static e_2 e() {
        return sInstance;
    }

    /** The plug-in manager service is in this process, so it is always connected. */
    public void a() {
    }

    public synchronized boolean a(String packageName) throws RemoteException {
        return installed.contains(packageName);
    }

    public synchronized int g(String apkPath, int flags) throws RemoteException {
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

    public synchronized void h(String packageName, int flags) throws RemoteException {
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
