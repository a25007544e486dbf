/*
 * Records a note event: when the analytics SDK is initialized it wraps the note fields with the
 * shared default role into a NoteEvent and dispatches it under the note message type; otherwise it
 * logs an error and sends nothing.
 */
package unnamed;

import com.netease.dega.DataEaseGA;
import com.netease.dega.info.SDKInfo;

public final class NoteLogger {
    public static void createNote(int noteId, int type, int value, int location, long time,
                                  int delay, double latitude, double longitude) {
        if (!DataEaseGA.isInitialized()) {
            LogUtil.logError(new String[] {"DEGANote.onCreateNote() Exception: SDK not initialized."});
            return;
        }
        // Uses RoleInfo.DEFAULT, so the event carries whatever role fields are set there at this
        // moment.
        NoteEvent event = new NoteEvent(RoleInfo.DEFAULT, noteId, type, value, location, time, delay, latitude, longitude);

        EventDispatcher.send(event, SDKInfo.MessageType.NOTE.code);
    }

}
