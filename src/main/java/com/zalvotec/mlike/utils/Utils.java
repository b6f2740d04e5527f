/*
 * Static Android helpers for window setup, null logging, finding home-screen apps, formatting
 * sizes, posting to a stored Handler, creating directories and files, taking a URL's last path
 * segment, and opening the system install and uninstall screens. exeAtMain needs setHandler to
 * have stored a Handler first.
 */
package com.zalvotec.mlike.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.Window;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

public class Utils {

    private static Handler sHandler = null;

    public static void activityNoTitle(Activity activity)
    {
        // Android requires this to run before the activity sets its content view.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static void isNull(Object object, String tag)
    {
        if (object == null)
        {
            System.out.println(tag + " is null");
        }
        else
        {
            System.out.println(tag + " is not null");
        }
    }

    /**
     * Collects the package of every activity that answers the home intent, and returns null rather
     * than an empty vector when none match.
     */
    public static Vector<String> getLauncherPackageName(Context context)
    {
        Vector<String> homePackageNames = new Vector<String>();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for(ResolveInfo ri : resolveInfos)
        {
            homePackageNames.add(ri.activityInfo.packageName);
        }

        if (homePackageNames == null || homePackageNames.size() == 0)
        {
            homePackageNames = null;
        }

        return homePackageNames;

    }

    /**
     *
     * @param context app context
     * @param fileLength such as 1024 Byte
     * @return the formatted size with every "B" removed, such as 1.00 K
     */
    public static String formatFileLength(Context context, long fileLength)
    {
        String result = Formatter.formatFileSize(context, fileLength);
        // The replace runs only when a B appears after the first character, and then it removes
        // every B in the string.
        int i = result.indexOf("B");
        if (i > 0)
        {
            result = result.replace("B","");
        }
        return result;
    }

    public static void setHandler(Handler handler)
    {
        sHandler = handler;
    }

    /**
     * Runs r on the thread that owns the Handler passed to setHandler, which must have been called
     * first.
     */
    public static void exeAtMain(Runnable r)
    {
        sHandler.post(r);
    }

    /**
     * time is a delay in milliseconds.
     */
    public static void exeAtMain(Runnable r, int time)
    {
        sHandler.postDelayed(r, time);
    }

    /**
     * Also creates any missing parent directories; null, empty or existing paths do nothing, and a
     * failed mkdirs is not reported.
     */
    public static void createDir(String dir)
    {
        if (dir != null && !(dir.equals("")))
        {
            File file = new File(dir);
            if ( !(file.exists()) )
            {
                file.mkdirs();
            }
        }
    }

    /**
     * The parent directory must already exist, for example through createDir, and an IOException
     * is only printed.
     */
    public static void createFile(String filePath)
    {
        if (filePath != null && !(filePath.equals("")))
        {
            File file = new File(filePath);
            if ( !(file.exists()) )
            {
                try
                {
                    file.createNewFile();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

        }
    }

    public static String getFileNameFromUrl(String url)
    {
        String fileName = null;
        if (url != null)
        {
            // split drops trailing empty strings, so "a/b/c.apk" gives "c.apk" and "a/b/" gives
            // "b".
            String[] temps = url.split(File.separator);
            if (temps != null && temps.length != 0)
            {
                fileName = temps[temps.length - 1];
            }
        }
        return fileName;
    }

    public static void runtoInstallScreen(Context context, String filePath)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Hands the file to the app that handles the APK MIME type, which is normally the system
        // package installer.
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static void runtoUninstallScreen(Context context, String packageName)
    {
        // The package: scheme names the app that the system uninstall screen will offer to remove.
        Uri packageUri = Uri.parse("package:" + packageName);
        Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
        context.startActivity(intent);
    }
}
