/*
 * Builds the CreateNote log record from a role, the note's id, time and type flags, and a
 * location. The keys array fixes the order in which LogEvent serializes the values, after its
 * three default fields, so a value put here under a name missing from keys is never emitted.
 */
package unnamed;

public final class CreateNoteEvent extends LogEvent {
    private String[] keys = {"server", "account_id", "mac_addr", "udid", "role_name", "note_id", "create_time", "note_type", "is_anonymous", "content_type", "longitude", "latitude"};

    public CreateNoteEvent(RoleInfo role, int noteId, long noteTime, int type, int isAnonymous, int contentType, double longitude, double latitude) {
        super("CreateNote");
        setFieldNames(keys);

        DeviceInfo.getIpAddresses();

        put("server", role.gameServer);
        put("account_id", role.roleId);
        put("mac_addr", DeviceInfo.getMacAddress());
        put("udid", PrefsStore.getUdid());
        put("role_name", role.roleName);
        put("note_id", noteId);
        put("create_time", noteTime);
        put("note_type", type);
        put("is_anonymous", isAnonymous);
        put("content_type", contentType);
        put("longitude", longitude);
        put("latitude", latitude);
    }

}
