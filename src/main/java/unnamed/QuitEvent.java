/*
 * Builds a "Quit" event. The MAC is read only from the PrefsStore cache, so it stays empty until
 * DeviceInfo.getMacAddress has stored one.
 */
package unnamed;

public final class QuitEvent extends LogEvent{
	private String[] keys = {
			"mac", "idfa", "accountID", "roleId", "roleName", "level", "onlineTime"
	};

	public QuitEvent(RoleInfo role) {
		super("Quit");

		setFieldNames(keys);

		put("mac", PrefsStore.getMac());
		put("idfa", PrefsStore.getIdfa());
		put("accountID", RoleInfo.getAccount().roleId);
		put("roleId", role.roleId);
		put("roleName", role.roleName);
		put("level", String.valueOf(role.userLevel));
		put("onlineTime", role.duration);
	}
}
