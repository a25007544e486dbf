/*
 * Holds the current game role (id, name, level, server) in a shared static DEFAULT instance and
 * reports role lifecycle events. Creating or logging in a role saves DEFAULT to shared
 * preferences, stores its id, records an elapsed-time timestamp and dispatches an event. Logging
 * out turns the time since that timestamp into a duration in seconds before dispatching. Each
 * static entry point returns early with a debug log when the SDK is not initialized.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import com.netease.dega.DEGAAccount;
import com.netease.dega.DataEaseGA;
import com.netease.dega.info.SDKInfo;

public final class RoleInfo implements Cloneable {
    public String roleId = "";
    public String roleName = "";
    public int userLevel = 0;
    public String gameServer = "";
    public long duration = 0L;
    /**
     * Elapsed-realtime milliseconds of the last create, login or logout; 0 until one of them runs.
     */
    private long lastTimestamp = 0L;
    /**
     * Public, mutable and shared: the static methods below and NoteLogger all read this one
     * instance, so each event carries whatever fields it holds at that moment.
     */
    public static RoleInfo DEFAULT = new RoleInfo();

    public static DEGAAccount getAccount() {
        return DEGAAccount.INSTANCE;
    }

    private static void saveRole(Context context, RoleInfo role) {
        String roleId = role.roleId;
        StringBuilder sb = new StringBuilder();
        // Each role gets its own preferences file named roleId|role_file; for roleId "r1" that is
        // "r1|role_file".
        sb.append(roleId).append("|").append("role_file");
        SharedPreferences sp = context.getSharedPreferences(sb.toString(), Context.MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor spe = sp.edit();
            // Only the four identity fields are saved; duration and lastTimestamp are not.
            spe.putString("roleId", role.roleId);
            spe.putString("roleName", role.roleName);
            spe.putInt("userLevel", role.userLevel);
            spe.putString("gameServer", role.gameServer);
            // commit writes synchronously on the calling thread.
            spe.commit();
        }
    }

    @Override
    public Object clone() {
        // If super.clone fails, the method logs and returns this same instance instead of a copy.
        Object o = this;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            Log.e("DEGA_SDK", "Cloning not allowed.");
        }
        return o;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        // duration is left out of the string.
        sb.append("roleId=").append(this.roleId).append(",roleName=").append(this.roleName).append(",level=").append(this.userLevel).append(",gameServer=").append(this.gameServer);
        return sb.toString();
    }

    public static void createRole(Context context, double latitude, double longitude, long delay) {
        if (!DataEaseGA.isInitialized()) {
            LogUtil.logDebug(new String[] {"DEGARole.createRole() Exception: SDK not initialized."});
            return ;
        }
        saveRole(context, RoleInfo.DEFAULT);
        PrefsStore.setRoleId(DEFAULT.roleId);
        // Starts the clock that logoutRole later measures against.
        RoleInfo.DEFAULT.lastTimestamp = SystemClock.elapsedRealtime();
        // Differs from loginRole only in the event sent, which here also carries the delay.
        EventDispatcher.send(new CreateRoleEvent(RoleInfo.DEFAULT, latitude, longitude, delay), SDKInfo.MessageType.CREATE_ROLE.code);
    }

    public static void loginRole(Context context, double latitude, double longitude) {
        if (!DataEaseGA.isInitialized()) {
            LogUtil.logDebug(new String[] {"DEGARole.loginRole() Exception: SDK not initialized."});
            return ;
        }
        saveRole(context, RoleInfo.DEFAULT);
        PrefsStore.setRoleId(RoleInfo.DEFAULT.roleId);
        RoleInfo.DEFAULT.lastTimestamp = SystemClock.elapsedRealtime();
        EventDispatcher.send(new LoginRoleEvent(RoleInfo.DEFAULT, latitude, longitude), SDKInfo.MessageType.LOGIN_ROLE.code);
    }

    public static void logoutRole(double latitude, double longitude) {
        if (!DataEaseGA.isInitialized()) {
            LogUtil.logDebug(new String[] {"DEGARole.logoutRole() Exception: SDK not initialized."});
            return ;
        }
        // Whole seconds, truncated: a session of 125900 ms gives 125. If no create or login has
        // run, lastTimestamp is 0 and the duration is the seconds since boot.
        RoleInfo.DEFAULT.duration = (SystemClock.elapsedRealtime() - RoleInfo.DEFAULT.lastTimestamp) / 1000L;
        // Resetting the timestamp means a second logout without a login in between measures from
        // the previous logout.
        RoleInfo.DEFAULT.lastTimestamp = SystemClock.elapsedRealtime();
        EventDispatcher.send(new LogoutRoleEvent(RoleInfo.DEFAULT, latitude, longitude), SDKInfo.MessageType.LOGOUT_ROLE.code);
    }
}
