/*
 * Drives the note's remaining-characters counter from the text field: after every edit it shows
 * how many of 120 characters are left, or hides the counter when the text is empty.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.netease.csn.activity.CSNPublishNoteActivity;

public final class NoteTextCounterWatcher
  implements TextWatcher
{
  final CSNPublishNoteActivity activity;

  public NoteTextCounterWatcher(CSNPublishNoteActivity activity)
  {
    this.activity = activity;
  }

  public final void afterTextChanged(Editable s)
  {
    if (CSNPublishNoteActivity.getCounterView(this.activity).getVisibility() == View.GONE)
      CSNPublishNoteActivity.getCounterView(this.activity).setVisibility(View.VISIBLE);
    // With 7 characters the counter reads 113; text longer than 120 gives a negative number.
    if (s.length() > 0)
      CSNPublishNoteActivity.getCounterView(this.activity).setText(String.valueOf(120 - s.length()));
    else
      CSNPublishNoteActivity.getCounterView(this.activity).setVisibility(View.GONE);
  }

  public final void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  public final void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }
}
