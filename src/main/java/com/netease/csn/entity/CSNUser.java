/*
 * Account entity for a user, persisted by ORMLite in the user table with the id as primary key and
 * nickname and avatar as columns, and also Java-serializable. It can be built from an HBUser
 * server bean, copied from another CSNUser, or filled in later through update. It fetches the last
 * known location from BaiduLocationHelper when none has been set. Static helpers map an avatar
 * path that names a built-in avatar to an entry in ResourceLists.AVATARS.
 */
package com.netease.csn.entity;

import android.location.Location;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.netease.csn.http.bean.HBUser;

import java.io.Serializable;

import unnamed.BaiduLocationHelper;
import unnamed.BaseEntity;
import unnamed.ResourceLists;

@DatabaseTable(tableName = "user")
public class CSNUser extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 7128175382049904719L;
    private static final String TAG = CSNUser.class.getSimpleName();

    /**
     * This and the five-argument constructor fetch the location eagerly; the other constructors
     * leave it null until getLocation is first called.
     */
    public CSNUser() {
        location = BaiduLocationHelper.getInstance().getLastLocation();
    }

    public CSNUser(int userId, String loginName, String password, String nickName, String avatar) {
        this.userId = userId;
        this.loginName = loginName;
        this.password = password;
        this.nickName = nickName;
        this.avatar = avatar;

        location = BaiduLocationHelper.getInstance().getLastLocation();
    }

    public CSNUser(HBUser user) {
        this.userId = user.getId();
        this.nickName = user.getNickName();
        this.avatar = user.getAvatar();
        this.loginName = user.getLoginName();
        this.password = user.getPassword();
    }

    public CSNUser(int userId) {
        this.userId = userId;
    }

    /**
     * Copies id, profile and credentials but not the location.
     */
    public CSNUser(CSNUser csnUser) {
        this.userId = csnUser.getUserId();
        this.nickName = csnUser.getNickName();
        this.avatar = csnUser.getAvatarPath();
        this.loginName = csnUser.getLoginName();
        this.password = csnUser.getPassword();
    }

    @DatabaseField(id = true)
    private int userId;
    /**
     * Has no DatabaseField annotation, so it is not a column and is not filled when the user is
     * read back from the database.
     */
    private String loginName;

    @DatabaseField
    private String nickName;

    // not stored in the database
    private String password;

    @DatabaseField
    private String avatar;

    /**
     * Transient, so Java serialization drops it; getLocation fetches it again after
     * deserialization.
     */
    private transient Location location;

    /**
     * Merges a server bean: a non-positive id or a null field in the bean keeps the current value,
     * so a partial response does not blank out known data.
     */
    public void update(HBUser user) {
        this.userId = user.getId() > 0 ? user.getId() : userId;
        nickName = user.getNickName() != null ? user.getNickName() : nickName;
        avatar = user.getAvatar() != null ? user.getAvatar() : avatar;
        loginName = user.getLoginName() != null ? user.getLoginName() : loginName;
        password = user.getPassword() != null ? user.getPassword() : password;
    }

    /**
     * Unlike the HBUser overload, copies every field as it is, including nulls, and leaves the
     * location untouched.
     */
    public void update(CSNUser user) {
        this.userId = user.getUserId();
        this.nickName = user.getNickName();
        this.avatar = user.getAvatarPath();
        this.loginName = user.getLoginName();
        this.password = user.getPassword();
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int id) {
        this.userId = id;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getAvatarPath() {
        return avatar;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatar = avatarPath;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Asks BaiduLocationHelper lazily when no location is held; if the helper has none either,
     * null is returned and the next call asks again.
     */
    public Location getLocation() {
        if (this.location == null) {
            this.location = BaiduLocationHelper.getInstance().getLastLocation();
        }
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public boolean isBuildInAvatar() {
        return isBuildInAvatar(getAvatarPath());
    }

    /**
     * avatarPath must not be null. A path counts as built-in when it starts with b or with d_.
     */
    public static boolean isBuildInAvatar(String avatarPath) {
        return avatarPath.startsWith("b") || avatarPath.startsWith("d_");
    }

    public int getBuildInAvatarResId() {
        return getBuildInAvatarResId(getAvatarPath());
    }

    /**
     * Returns the resource id of a built-in avatar, or 0 if there is none.
     */
    public static int getBuildInAvatarResId(String avatarPath) {
        int avatarResId = 0;
        if (isBuildInAvatar(avatarPath)) {
            // Takes the text after d_ up to the first dot as a 1-based number: for d_3.png the
            // splits give 3, so index 2 is looked up. A number outside 1 to AVATARS.length leaves
            // the result at 0.
            int i = Integer.parseInt(avatarPath.split("d_")[1].split("\\.")[0]) - 1;
            if (i >= 0 && i < ResourceLists.AVATARS.length) {
                avatarResId = ResourceLists.AVATARS[i];
            }
        }
        return avatarResId;
    }

    @Override
    public String toString() {
        return "CSNUser=["
                + "userId:" + getUserId()
                + ", loginName:" + getLoginName()
                + ", password:" + getPassword()
                + ", nickName:" + getNickName()
                + ", avatar:" + getAvatarPath()
                + ", location:" + getLocation()
                + "]";
    }
}
