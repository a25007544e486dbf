/*
 * Handles a tap on a default-avatar grid cell by marking it selected in the adapter, saving an
 * avatar key on the signup user and showing the matching image.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.netease.csn.activity.CSNSignupActivity;

public final class AvatarItemClickListener
  implements AdapterView.OnItemClickListener
{
  final DefaultAvatarAdapter adapter;
  final CSNSignupActivity signupActivity;

  public AvatarItemClickListener(CSNSignupActivity signupActivity, DefaultAvatarAdapter adapter)
  {
    this.signupActivity = signupActivity;
    this.adapter = adapter;
  }

  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.adapter.selectedPosition = position;
    this.adapter.notifyDataSetChanged();
    // Keys are one-based, so position 2 becomes "d_3", while the image below uses index 2
    // directly.
    CSNSignupActivity.getUser(this.signupActivity).setAvatarPath("d_" + (position + 1));
    CSNSignupActivity.getAvatarView(this.signupActivity).setImageResource(ResourceLists.AVATARS[position]);
  }
}
