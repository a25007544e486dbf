/*
 * Runs the publish-note activity's publish step when executed, letting that call be handed to
 * anything that takes a Runnable.
 */
package unnamed;

import com.netease.csn.activity.CSNPublishNoteActivity;

public final class NotePublishRunnable
  implements Runnable
{
  final CSNPublishNoteActivity activity;

  public NotePublishRunnable(CSNPublishNoteActivity activity)
  {
    this.activity = activity;
  }

  public final void run()
  {
    CSNPublishNoteActivity.publishNote(this.activity);
  }
}
