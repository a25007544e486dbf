/*
 * Static resource tables: level names read from a string array when the class loads, so
 * ResourceHelper must be usable first, and seven built-in avatar drawable ids.
 */
package unnamed;

import com.netease.csn.R;

public final class ResourceLists {
    public static final String LEVEL_NAMES[] = ResourceHelper.getStringArray(R.array.note_level_name);
    public static final Integer AVATARS[] = { R.drawable.common_avatar_1,
            R.drawable.common_avatar_2, R.drawable.common_avatar_3, R.drawable.common_avatar_4,
            R.drawable.common_avatar_5, R.drawable.common_avatar_6, R.drawable.common_avatar_7, };
}
