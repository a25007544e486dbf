/*
 * Handles a tap on a built-in avatar in the grid. It marks the position as selected in the
 * adapter, stores the avatar name in the fragment and shows the picture in the fragment's avatar
 * view.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.netease.csn.fragment.CSNSettingsChangeAvatarFragment;

public final class ChangeAvatarItemClickListener implements AdapterView.OnItemClickListener {

  final CSNSettingsChangeAvatarFragment fragment;
  final DefaultAvatarAdapter adapter;

  public ChangeAvatarItemClickListener(CSNSettingsChangeAvatarFragment fragment, DefaultAvatarAdapter adapter) {
    this.fragment = fragment;
    this.adapter = adapter;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      adapter.selectedPosition = position;
      // Redraws the grid so the selection mark moves to the tapped item.
      adapter.notifyDataSetChanged();
      // Names count from 1 while positions count from 0: position 0 becomes d_1 and shows
      // ResourceLists.AVATARS[0].
      CSNSettingsChangeAvatarFragment.setSelectedAvatar(fragment, "d_" + (position + 1));
      CSNSettingsChangeAvatarFragment.getAvatarView(fragment).setImageResource(ResourceLists.AVATARS[position]);
  }
}
