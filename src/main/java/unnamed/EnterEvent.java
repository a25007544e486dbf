/*
 * Builds the Enter log record for a role from the MAC and idfa cached in PrefsStore and the
 * account id from RoleInfo.getAccount(); level is sent as a string.
 */
package unnamed;

public final class EnterEvent extends LogEvent {
    private String[] keys = {"mac", "idfa", "accountID", "roleId", "roleName", "level", "gameServer"};

    public EnterEvent(RoleInfo role) {
        super("Enter");
        setFieldNames(keys);

        put("mac", PrefsStore.getMac());
        put("idfa", PrefsStore.getIdfa());
        put("accountID", RoleInfo.getAccount().roleId);
        put("roleId", role.roleId);
        put("roleName", role.roleName);
        put("level", String.valueOf(role.userLevel));
        put("gameServer", role.gameServer);
    }
}
