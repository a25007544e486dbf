package unnamed;

public final class EnterEvent extends LogEvent {
    private String[] fieldNames5 = {"mac", "idfa", "accountID", "roleId", "roleName", "level", "gameServer"};

    public EnterEvent(RoleInfo role) {
        super("Enter");
        setFieldNames(fieldNames5);

        put("mac", PrefsStore.getMac());
        put("idfa", PrefsStore.getIdfa());
        put("accountID", RoleInfo.getAccount().roleId);
        put("roleId", role.roleId);
        put("roleName", role.roleName);
        put("level", String.valueOf(role.userLevel));
        put("gameServer", role.gameServer);
    }
}
