/*
 * Builds a "Note" log event from role info, device identifiers and the note arguments. The keys
 * array names every field that is put below, and it is passed to setFieldNames before any put.
 */
package unnamed;

import com.netease.dega.DataEaseGA;

public final class NoteEvent extends LogEvent {
	private String[] keys = {
			"server", "account_id", "app_channel", "mac_addr",
			"udid", "role_name",
			"note_id", "note_type", "is_anonymous",
			"content_type", "spread_time", "operate_type",
			"longitude", "latitude"
	};

	public NoteEvent(final RoleInfo roleInfo, final int note_id, final int note_type,
	          final int is_anonymous, final int content_type, final long spread_time,
	          final int operate_type, final double longitude, final double latitude) {
		super("Note");

		setFieldNames(keys);

		put("server", roleInfo.gameServer);
		put("account_id", roleInfo.roleId);
		put("app_channel", DataEaseGA.getAppChannel());
		// When no MAC is cached yet, this may look one up and write it to preferences.
		put("mac_addr", DeviceInfo.getMacAddress());
		put("udid", PrefsStore.getUdid());
		put("role_name", roleInfo.roleName);
		put("note_id", note_id);
		put("note_type", note_type);
		put("is_anonymous", is_anonymous);
		put("content_type", content_type);
		put("spread_time", spread_time);
		put("operate_type", operate_type);
		// negative coordinates are reported as empty
		put("longitude", longitude >= 0 ? longitude : "");
		put("latitude", latitude >= 0 ? latitude : "");
	}

}
