package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.netease.csn.activity.CSNPublishNoteActivity;

public final class NoteTextCounterWatcher
  implements TextWatcher
{
  final CSNPublishNoteActivity activity;

  public NoteTextCounterWatcher(CSNPublishNoteActivity paramCSNPublishNoteActivity)
  {
    this.activity = paramCSNPublishNoteActivity;
  }

  public final void afterTextChanged(Editable paramEditable)
  {
    // Makes the counter visible first; it is hidden again below if the text is empty.
    if (CSNPublishNoteActivity.getCounterView(this.activity).getVisibility() == 8)
      CSNPublishNoteActivity.getCounterView(this.activity).setVisibility(0);
    // Shows characters left out of 120, e.g. 15 typed shows 105; past 120 the number goes
    // negative.
    if (paramEditable.length() > 0)
      CSNPublishNoteActivity.getCounterView(this.activity).setText(String.valueOf(120 - paramEditable.length()));
    else
      CSNPublishNoteActivity.getCounterView(this.activity).setVisibility(8);
  }

  public final void beforeTextChanged(CharSequence paramCharSequence, int start, int count, int after)
  {
  }

  public final void onTextChanged(CharSequence paramCharSequence, int start, int before, int count)
  {
  }
}
