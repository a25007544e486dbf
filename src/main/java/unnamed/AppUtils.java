/*
 * Gathers static helpers: reading package data (metadata, label, version name, debuggable flag),
 * checking login and storage state, mapping indexes and grades to note types and names, logging
 * stack traces, and reporting analytics events. A failed package lookup goes to ErrorReporter and
 * yields a fallback value rather than throwing. The three reporting helpers share one pattern:
 * they read the last location from BaiduLocationHelper and send -1.0 for both longitude and
 * latitude when none is known.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;

import com.netease.csn.R;
import com.netease.csn.app.CSNApplication;
import com.netease.csn.entity.CSNNote;
import com.netease.csn.entity.CSNUser;

/**
 * app utils
 */
public class AppUtils {

    private static final String tag = AppUtils.class.getSimpleName();

    /**
     * read meta data from AndroidManifest.xml
     * 
     * @param context
     * @param metaKey
     * @return metaString
     */
    public static String getMetaData(final Context context, final String metaKey) {
        // Stays null when context is null, when the app has no metadata bundle, when metaKey is
        // absent, or when the lookup fails.
        String metaValue = null;
        if (context != null) {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                Bundle metaData = (appInfo != null) ? appInfo.metaData : null;
                if (metaData != null) {
                    metaValue = metaData.getString(metaKey);
                }
            } catch (PackageManager.NameNotFoundException e) {
                ErrorReporter.report(e);
            }
        }
        return metaValue;
    }

    public static String getAppLabel() {
        String appLabel = null;

        PackageManager pm = CSNApplication.getInstance().getApplicationContext().getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(CSNApplication.getInstance().getPackageName(), 0);
            appLabel = ai.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            ErrorReporter.report(e);
        }

        return appLabel;
    }

    /**
     * All three must hold: a positive account id, a non-empty stored login name and a non-empty
     * stored password.
     */
    public static boolean isUserLoggedIn() {
        return PrefHelper.getAccountId() > 0 && !PrefHelper.getUserLoginName().equals("")
                && !PrefHelper.getUserLoginPassword().equals("");
    }

    public static CSNNote.CSNNoteType noteTypeOf(final int major, final int minor) {
        // Types are laid out three per major value, starting at TOP_NEARBY_24H; for example, major
        // 1 and minor 2 pick the type five places after it. An index past the end gives null,
        // while a negative index throws.
        int typePos = CSNNote.CSNNoteType.TOP_NEARBY_24H.ordinal() + major * 3 + minor;
        return CSNNote.CSNNoteType.values().length > typePos ? CSNNote.CSNNoteType.values()[typePos] : null;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static void logStackTrace(final Throwable error) {
        // Frames are logged at error level, which passes in every build because Logger's threshold
        // is never above Log.ERROR.
        Logger.logError("--------------------------------------");
        for (StackTraceElement traceElement : error.getStackTrace()) {
            Logger.error(tag, "CallStackTrace: " + traceElement.toString());
        }
        Logger.logError("--------------------------------------");
    }

    public static String getGradeName(final int grade) {
        // Grades are 1-based, so grade 1 maps to LEVEL_NAMES[0]; zero, negatives and values past
        // the array length fall back to the undefined-grade string.
        if (grade > 0 && grade <= ResourceLists.LEVEL_NAMES.length) {
            return ResourceLists.LEVEL_NAMES[grade - 1];
        } else {
            return ResourceHelper.getString(R.string.note_grade_name_undefined);
        }
    }

    public static String getAppVersionName() {
        // Returns an empty string, not null, when the package lookup fails.
        String versionName = "";

        PackageManager pm = CSNApplication.getInstance().getPackageManager();

        try {
            PackageInfo pi = pm.getPackageInfo(CSNApplication.getInstance().getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ErrorReporter.report(e);
        }

        return versionName;
    }

    public static DisplayMetrics getDisplayMetrics(final Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        return metrics;
    }

    public static boolean isDebuggable() {
        // True only when the debuggable bit is set in the application flags; Logger uses this to
        // choose its log level.
        return 0 != (CSNApplication.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
    }

    public static void openUrl(final Activity activity, final String url) {
        Uri uri = Uri.parse(url);
        // Throws ActivityNotFoundException if no installed app handles the URI.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public static void updateAnalyticsUser(final CSNUser user) {
        // Overwrites the shared RoleInfo.DEFAULT fields, so later role reports carry this user;
        // the server name is always the fixed string "Default".
        RoleInfo.DEFAULT.roleId = String.valueOf(user.getUserId());
        RoleInfo.DEFAULT.roleName = user.getNickName();
        RoleInfo.DEFAULT.gameServer = "Default";
    }

    public static void reportRoleLogin(final Context context) {
        if (BaiduLocationHelper.getInstance().getLastLocation() != null) {
            RoleInfo.loginRole(context, BaiduLocationHelper.getInstance().getLastLocation().getLongitude(),
                    BaiduLocationHelper.getInstance().getLastLocation().getLatitude());
        } else {
            RoleInfo.loginRole(context, -1.0, -1.0);
        }
    }

    public static void reportRoleLogout() {
        if (BaiduLocationHelper.getInstance().getLastLocation() != null) {
            RoleInfo.logoutRole(BaiduLocationHelper.getInstance().getLastLocation().getLongitude(),
                    BaiduLocationHelper.getInstance().getLastLocation().getLatitude());
        } else {
            RoleInfo.logoutRole(-1.0, -1.0);

        }
    }

    public static void reportNoteView(final CSNNote note, final int sortType) {
        if (BaiduLocationHelper.getInstance().getLastLocation() != null) {
            // Post type HALL is sent as 0 and any other type as 1; anonymous notes send 1 and
            // others 0, alongside the current server time in seconds from ServerTimeFormatter.
            NoteLogger.createNote(note.getNoteId(), note.getPostType() == CSNNote.CSNPostType.HALL ? 0 : 1,
                    note.isAnomymous() ? 1 : 0, note.getContentType(),
                    ServerTimeFormatter.getServerTime(), sortType,
                    BaiduLocationHelper.getInstance().getLastLocation().getLongitude(),
                    BaiduLocationHelper.getInstance().getLastLocation().getLatitude());
        } else {
            NoteLogger.createNote(note.getNoteId(), note.getPostType() == CSNNote.CSNPostType.HALL ? 0 : 1,
                    note.isAnomymous() ? 1 : 0, note.getContentType(),
                    ServerTimeFormatter.getServerTime(), sortType, -1.0, -1.0);
        }
    }
}
