package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.netease.csn.activity.CSNSignupActivity;

public final class AvatarItemClickListener
  implements AdapterView.OnItemClickListener
{
  final DefaultAvatarAdapter adapter;
  final CSNSignupActivity signupActivity;

  public AvatarItemClickListener(CSNSignupActivity paramCSNSignupActivity, DefaultAvatarAdapter paramDefaultAvatarAdapter)
  {
    this.signupActivity = paramCSNSignupActivity;
    this.adapter = paramDefaultAvatarAdapter;
  }

  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // Selection is updated before notifyDataSetChanged so the redraw shows the new choice.
    this.adapter.selectedPosition = paramInt;
    this.adapter.notifyDataSetChanged();
    // Positions are zero-based but avatar names one-based: position 0 stores "d_1"; the same
    // position indexes ResourceLists.AVATARS.
    CSNSignupActivity.getUser(this.signupActivity).setAvatarPath("d_" + (paramInt + 1));
    CSNSignupActivity.getAvatarView(this.signupActivity).setImageResource(ResourceLists.AVATARS[paramInt]);
  }
}
