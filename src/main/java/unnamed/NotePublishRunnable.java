package unnamed;

import com.netease.csn.activity.CSNPublishNoteActivity;

public final class NotePublishRunnable
  implements Runnable
{
  final CSNPublishNoteActivity activity;

  public NotePublishRunnable(CSNPublishNoteActivity paramCSNPublishNoteActivity)
  {
    this.activity = paramCSNPublishNoteActivity;
  }

  public final void run()
  {
    // Runs publishNote on whichever thread executes this runnable.
    CSNPublishNoteActivity.publishNote(this.activity);
  }
}
