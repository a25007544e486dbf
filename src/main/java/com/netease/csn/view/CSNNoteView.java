/*
 * Displays one note as a card: author avatar and nickname, relative publish time, distance from
 * the device's last known location, an image with overlaid text or plain text, a level badge, and
 * comment and renote counts. bindNote fills the views from a CSNNote and keeps it in the public
 * note field. The click, share, chat, blame, delete and copy actions all read that field later, so
 * a note must be bound before any of them run. Taps on the image, text or comment button open the
 * comment screen, and the more button opens a CSNNoteMoreDialog with this view as its
 * NoteMoreListener. Sharing goes through ShareSDK with this view as the PlatformActionListener,
 * and stored GET_INFO note events rebind the card to fresher data for the same note id.
 */
package com.netease.csn.view;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.yixin.moments.YixinMoments;

import com.loopj.android.http.RequestParams;
import com.netease.csn.R;
import com.netease.csn.activity.CSNChatActivity;
import com.netease.csn.activity.CSNCommentActivity;
import com.netease.csn.app.CSNApplication;
import com.netease.csn.dialog.CSNNoteMoreDialog;
import com.netease.csn.entity.CSNNote;
import com.netease.csn.entity.CSNSession;
import com.netease.csn.event.CSNEvent;
import com.netease.csn.event.CSNNoteEvent;
import com.netease.csn.util.CSNImageHelper;

import java.text.DecimalFormat;
import java.util.HashMap;

import unnamed.AlertDialogContentView;
import unnamed.AppUtils;
import unnamed.BaiduLocationHelper;
import unnamed.DatabaseManager;
import unnamed.ErrorReporter;
import unnamed.EventFrameLayout;
import unnamed.ImageDialog;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.MainHandlerHolder;
import unnamed.NoteApi;
import unnamed.NoteBlameHandler;
import unnamed.NoteCancelClick;
import unnamed.NoteDeleteClick;
import unnamed.LoadingDismissRunnable;
import unnamed.ResourceHelper;
import unnamed.ServerTimeFormatter;
import unnamed.ToastHelper;

public class CSNNoteView extends EventFrameLayout implements View.OnClickListener, PlatformActionListener, CSNNoteMoreDialog.NoteMoreListener
{
    private static final String TAG = CSNNoteView.class.getSimpleName();

    /**
     * Last note passed to bindContent; it stays null until the first bind, which is why the event
     * handler checks it before comparing ids.
     */
    public CSNNote note;
    protected ImageView avatarView;
    protected TextView nicknameView;
    protected TextView timeView;
    protected TextView distanceView;
    protected ImageView levelView;
    protected FrameLayout imageContainer;
    protected ImageView imageView;
    protected TextView textOnImageView;
    protected TextView textView;
    private TextView commentCountView;
    protected TextView renoteCountView;
    protected ImageView renoteIcon;
    protected Button commentButton;
    protected Button moreButton;

    public CSNNoteView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * The constructor runs inflation and view lookup through overridable methods, so a subclass
     * can supply another layout in inflateLayout. That layout must still contain every id looked
     * up in findViews and initViews, because the results are dereferenced without null checks.
     */
    public CSNNoteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflateLayout(context);

        initViews(context);
    }

    protected void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_note, this);
    }

    /**
     * Looks up the header and body views first, then the bottom-bar views, and only then attaches
     * listeners. setListeners needs moreButton and commentButton already found; calling it earlier
     * would dereference null.
     */
    protected void initViews(Context context) {
        findViews();

        renoteIcon = (ImageView)findViewById(R.id.iv_renote);
        renoteCountView = (TextView)findViewById(R.id.tv_renote);
        commentButton = (Button)findViewById(R.id.bt_comment);
        commentCountView = (TextView)findViewById(R.id.tv_comment);
        moreButton = (Button)findViewById(R.id.bt_more);

        setListeners();
    }

    protected void setListeners() {
        moreButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
    }

    /**
     * Final, so subclasses keep the same body views. It also wires the image, text and avatar to
     * this view's onClick, while the two buttons are wired in setListeners.
     */
    protected final void findViews() {
        avatarView = (ImageView)findViewById(R.id.civ_avatar);
        nicknameView = (TextView)findViewById(R.id.tv_nickname);
        timeView = (TextView)findViewById(R.id.tv_time);
        distanceView = (TextView)findViewById(R.id.tv_distance);
        levelView = (ImageView)findViewById(R.id.iv_level);
        imageContainer = (FrameLayout)findViewById(R.id.fl_image_container);

        imageView = (ImageView)findViewById(R.id.iv_image);
        imageView.setOnClickListener(this);
        textOnImageView = (TextView)findViewById(R.id.tv_text_on_image);

        textView = (TextView)findViewById(R.id.tv_text);
        textView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
    }

    public void setNickName(String nickname) {
        nicknameView.setText(nickname);
    }

    public void setTime(String time) {
        timeView.setText(time);
    }

    public void setDistance(String distance) {
        distanceView.setText(distance);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setCommentCount(int count) {
        commentCountView.setText(String.valueOf(count));
    }

    public void setRenoteCount(int count) {
        renoteCountView.setText(String.valueOf(count));
    }

    /**
     * Maps a level to a drawable named note_level_<level>; for example, level 3 looks up
     * note_level_3. getIdentifier returns 0 when no such drawable exists, so unknown levels such
     * as 0 or 99 fall back to note_level_1.
     */
    public void setLevel(int level)
    {
        String resName = "note_level_" + level;
        int resId = CSNApplication.getInstance().getResources().getIdentifier(resName, "drawable", CSNApplication.getInstance().getPackageName());
        resId = resId == 0 ? R.drawable.note_level_1 : resId;
        levelView.setImageResource(resId);
    }

    /**
     * Sets the bottom strip visible as well as setting its background, so it shows even if the
     * layout hid it.
     */
    public void setBottomBackground(int resId) {
        View bottomView = findViewById(R.id.v_bottom);
        bottomView.setVisibility(VISIBLE);
        bottomView.setBackgroundResource(resId);
    }

    /**
     * Content is bound first so the note field is set before the counts and badge are filled. The
     * note must not be null, since its toString is logged before anything else.
     */
    public void bindNote(CSNNote note) {
        Logger.verboseParts(TAG, new String[]{"initNote. ", note.toString()});

        bindContent(note);

        // bind comment count
        setCommentCount(note.getCommentCount());

        setRenoteCount(note.getRenoteCount());

        setLevel(note.getNoteLevel());
    }

    protected final void bindContent(CSNNote note) {
        this.note = note;

        // A note is treated as anonymous when its user id is 0 or it has no nickname; the stock
        // anonymous avatar and nickname are shown instead.
        if (note.getUser().getUserId() != 0 && note.getUser().getNickName() != null) {
            if (note.getUser().isBuildInAvatar()) {
                avatarView.setImageResource(note.getUser().getBuildInAvatarResId());
            } else {
                CSNImageHelper.displayAvatar(note.getUser().getAvatarPath(), avatarView);
            }
            setNickName(note.getUser().getNickName());
        } else {
            avatarView.setImageResource(R.drawable.comment_anonymous_avatar);
            setNickName(ResourceHelper.getString(R.string.anonymous_nickname));
        }

        setTime(ServerTimeFormatter.formatTimeAgo(note.getPublishTime()));

        String distance;
        BaiduLocationHelper locationHelper = BaiduLocationHelper.getInstance();
        double noteLongitude = note.getLongitude();
        double noteLatitude = note.getLatitude();
        // Without a last location from BaiduLocationHelper, no distance can be computed, so a
        // no-data string is shown instead.
        if (locationHelper.lastLocation == null) {
            distance = ResourceHelper.getString(R.string.location_no_data);
        } else {
            double myLongitude = locationHelper.lastLocation.getLongitude();
            double myLatitude = locationHelper.lastLocation.getLatitude();
            float d[] = new float[1];
            // Location.distanceBetween writes the distance in metres into d[0].
            Location.distanceBetween(myLatitude, myLongitude, noteLatitude, noteLongitude, d);
            double dd = d[0];
            // Anything under 10 m shows the smallest value, 0.01km.
            if (dd < 10) {
                distance = "0.01km";
            } else if (dd < 10000) {
                // Under 10 km, metres are rounded up to whole tens and shown with two decimals:
                // 1234 m gives ceil(123.4) = 124, then 1.24, shown as 1.24km.
                distance = new DecimalFormat("#0.00").format(Math.ceil(dd / 10) / 100) + "km";
            } else if (dd < 100000) {
                // Under 100 km, metres are rounded up to whole hundreds: 12345 m gives
                // ceil(123.45) = 124, then 12.4, formatted as 12.40km.
                distance = new DecimalFormat("#0.00").format(Math.ceil(dd / 100) / 10) + "km";
            } else if (dd < 3000000) {
                // Under 3000 km, the value is rounded up to whole kilometres but concatenated as a
                // double, so 149500 m gives ceil(149.5) = 150.0 and shows as 150.0km.
                distance = Math.ceil(dd / 1000) + "km";
            } else {
                // At 3000 km or more, a fixed far-away string replaces the number.
                distance = ResourceHelper.getString(R.string.location_far);
            }
        }

        setDistance(distance);

        String imageUrl = note.getImagePath();
        // A note with an image shows the image container and hides the plain text view. Its text,
        // if any, goes into the overlay view instead.
        if (imageUrl != null) {
            imageContainer.setVisibility(VISIBLE);
            textView.setVisibility(GONE);
            CSNImageHelper.displayNoteImage(imageUrl, imageView);

            if (note.isTextEmpty()) {
                textOnImageView.setVisibility(GONE);
            } else {
                textOnImageView.setVisibility(VISIBLE);
                textOnImageView.setText(note.getText());
            }
        } else {
            imageContainer.setVisibility(GONE);
            textView.setVisibility(VISIBLE);
            setText(note.getText());
        }
    }

    /**
     * Public and not final, so subclasses can override it; by default an image tap opens the
     * comments.
     */
    public void onImageClick() {
        openComments();
    }

    public void onTextClick() {
        openComments();
    }

    /**
     * Open note comment activity.
     */
    public void openComments()
    {
        Intent intent = new Intent(getContext(), CSNCommentActivity.class);
        // The view's context may not be an Activity, and starting an activity from a non-Activity
        // context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only the note id is passed to the comment screen, under the "note" extra.
        intent.putExtra("note", note.getNoteId());

        getContext().startActivity(intent);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.iv_image:
                onImageClick();
                break;

            case R.id.tv_text:
                onTextClick();
                break;

            case R.id.bt_comment:
                openComments();
                break;

            case R.id.bt_more:
                // The dialog's options depend on whether the note is the user's own, anonymous or
                // text-less. This view is passed as its listener, so the chosen action arrives in
                // onShare, onBlame, onIm, onDelete or onCopy below.
                CSNNoteMoreDialog dialog = new CSNNoteMoreDialog(getContext(), this,
                        note.isTypeOf(CSNNote.CSNNoteType.OWN), note.isAnomymous(), note.isTextEmpty());
                dialog.show();
                break;

            case R.id.civ_avatar:
                // The avatar is enlarged in an ImageDialog only when the user has an avatar path;
                // with a null path the tap is ignored.
                if (note.getUser().getAvatarPath() != null) {
                    ImageDialog imageDialog = new ImageDialog(getContext(),
                        CSNImageHelper.CSNImageType.AVATAR_IMAGE, note.getUser().getAvatarPath());
                    imageDialog.show();
                }
                break;
        }
    }

    @Override
    public final void onShare(CSNNoteMoreDialog.CSNShareType type)
    {
        // Each share type pairs a ShareSDK platform name with a fresh ShareParams of that
        // platform's own class; a type without a case does nothing.
        switch (type) {
            case SINA_WEIBO:
                share(SinaWeibo.NAME, new SinaWeibo.ShareParams());
                break;

            case WECHAT:
                share(Wechat.NAME, new Wechat.ShareParams());
                break;

            case WECHAT_MOMENT:
                share(WechatMoments.NAME, new WechatMoments.ShareParams());
                break;

            case TX_WEIBO:
                share(TencentWeibo.NAME, new TencentWeibo.ShareParams());
                break;

            case QZONE:
                share(QZone.NAME, new QZone.ShareParams());
                break;

            case YX_MOMENT:
                share(YixinMoments.NAME, new YixinMoments.ShareParams());
                break;
        }
    }

    @Override
    public final void onBlame(int blameType)
    {
        NoteApi api = NoteApi.getInstance();
        RequestParams params = new RequestParams();
        // Sends the bound note's id and the chosen blame type as the noteId and blameType
        // parameters to /s/note/blame/. The response is left to NoteBlameHandler, and nothing is
        // shown here.
        params.put("noteId", note.getNoteId());
        params.put("blameType", blameType);
        Logger.info(NoteApi.TAG, new String[]{">>>blame: ", params.toString()});
        NoteApi.postRequest("/s/note/blame/", params, new NoteBlameHandler(api));
    }

    @Override
    public final void onIm()
    {
        // Chat is refused for anonymous notes and for the user's own notes, each with its own
        // toast, before any session lookup.
        if (note.isAnomymous()) {
            ToastHelper.showToast(R.string.im_error_anonymous);
            return;
        }

        if (note.isTypeOf(CSNNote.CSNNoteType.OWN)) {
            ToastHelper.showToast(R.string.im_error_own);
            return;
        }

        // A stored session with the note's user is reused when DatabaseManager finds one;
        // otherwise a new CSNSession is built from that user.
        CSNSession session = DatabaseManager.getSession(note.getUser());
        if (session == null) {
            session = new CSNSession(note.getUser());
        }

        Intent intent = new Intent(getContext(), CSNChatActivity.class);
        Bundle bundle = new Bundle();
        // The session reaches the chat screen as a Serializable under the "session" key.
        bundle.putSerializable("session", session);
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }

    @Override
    public final void onDelete()
    {
        // Deletion waits for confirmation; the positive button's NoteDeleteClick and the negative
        // button's NoteCancelClick both receive this view.
        AlertDialogContentView content = new AlertDialogContentView(getContext());
        content.setMessage(R.string.note_more_delete_confirm);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setPositiveButton(R.string.confirm, new NoteDeleteClick(this));
        builder.setNegativeButton(R.string.cancel, new NoteCancelClick(this));
        builder.setView(content);
        builder.create().show();
    }

    @Override
    public final void onCopy()
    {
        //get clipboard from system service
        ClipboardManager cbm = (ClipboardManager)CSNApplication.getInstance()
                .getSystemService(Context.CLIPBOARD_SERVICE);

        // the clip is only set on API 11 and above
        if (Build.VERSION.SDK_INT >= 11) {
            // The clip's label is the package name and its body is the note text.
            ClipData clip = ClipData.newPlainText(CSNApplication.getInstance().getPackageName(),
                    note.getText());
            cbm.setPrimaryClip(clip);
        }

        // The success toast shows on every API level, including below 11, where the clip step is
        // skipped.
        ToastHelper.showToast(R.string.copy_text_succeed);
    }

    /**
     * Builds ShareParams in two passes: common fields first (app-name title, plus note text and
     * full image URL when present), then per-platform overrides. It then shares through the
     * ShareSDK platform with this view as listener. The loading dialog is shown and the SDK
     * initialised on every call.
     */
    private void share(String platName, Platform.ShareParams shareParams)
    {
        LoadingDialog.show(getContext());
        ShareSDK.initSDK(getContext());

        // The share link is the app_site string with the note id appended.
        String shareUrl = ResourceHelper.getString(R.string.app_site) + note.getNoteId();

        shareParams.setTitle(ResourceHelper.getString(R.string.app_name));
        if (note.getText() != null && !TextUtils.isEmpty(note.getText())) {
            shareParams.setText(note.getText());
        }
        if (note.getImagePath() != null && !TextUtils.isEmpty(note.getImagePath())) {
            shareParams.setImageUrl(CSNImageHelper.buildFullUri(note.getImagePath(), CSNImageHelper.CSNImageType.NOTE_IMAGE));
        }

        // For Sina Weibo, the share_by_weibo string and the link are appended to the text. When
        // the note has an image, its locally cached file path is set as well.
        if (platName.equals(SinaWeibo.NAME)) {
            shareParams.setText(note.getText() + ResourceHelper.getString(R.string.share_by_weibo) + shareUrl);
            if (note.getImagePath() != null && !TextUtils.isEmpty(note.getImagePath())) {
                shareParams.setImagePath(CSNImageHelper.getCachedFile(note.getImagePath(), CSNImageHelper.CSNImageType.NOTE_IMAGE).getPath());
            }
        } else if (platName.equals(Wechat.NAME)) {
            // WeChat, Moments, QZone and Yixin fall back to the icon_url image when the note has
            // no image, and all except QZone get the link as the share URL.
            if (shareParams.getImageUrl() == null) {
                shareParams.setImageUrl(ResourceHelper.getString(R.string.icon_url));
            }
            shareParams.setShareType(4);
            shareParams.setUrl(shareUrl);
        } else if (platName.equals(WechatMoments.NAME)) {
            // Moments uses the note text as title in place of the app name.
            shareParams.setTitle(note.getText());
            if (shareParams.getImageUrl() == null) {
                shareParams.setImageUrl(ResourceHelper.getString(R.string.icon_url));
            }
            shareParams.setShareType(4);
            shareParams.setUrl(shareUrl);
        } else if (platName.equals(TencentWeibo.NAME)) {
            shareParams.setText(note.getText() + ResourceHelper.getString(R.string.share_by_weibo) + shareUrl);
        } else if (platName.equals(QZone.NAME)) {
            if (shareParams.getImageUrl() == null) {
                shareParams.setImageUrl(ResourceHelper.getString(R.string.icon_url));
            }
            // QZone gets the link as both title URL and site URL, with the app name as the site.
            shareParams.setTitleUrl(shareUrl);
            shareParams.setSite(ResourceHelper.getString(R.string.app_name));
            shareParams.setSiteUrl(shareUrl);
        } else if (platName.equals(YixinMoments.NAME)) {
            if (shareParams.getImageUrl() == null) {
                shareParams.setImageUrl(ResourceHelper.getString(R.string.icon_url));
            }
            shareParams.setShareType(4);
            shareParams.setUrl(shareUrl);
        }

        // Whichever of onComplete, onError or onCancel ShareSDK calls, each one dismisses the
        // loading dialog shown above.
        Platform platform = ShareSDK.getPlatform(getContext(), platName);
        platform.setPlatformActionListener(this);
        platform.share(shareParams);

        // A LoadingDismissRunnable for this view is posted 2000 ms later, whatever the share outcome.
        MainHandlerHolder.getHandler().postDelayed(new LoadingDismissRunnable(this), 2000);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        Logger.debug(TAG, "share onComplete");
        ToastHelper.showToast(R.string.toast_share_succeed);
        LoadingDialog.dismissCurrent();
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Logger.debug(TAG, "share onError");
        AppUtils.logStackTrace(throwable);
        ErrorReporter.report(throwable);
        ToastHelper.showToast(R.string.toast_share_failed);
        LoadingDialog.dismissCurrent();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        Logger.debug(TAG, "share onCancel");
        LoadingDialog.dismissCurrent();
    }

    /**
     * Only STORED events are handled. GET_INFO rebinds the view to each loaded entry with the
     * current note's id.
     */
    public void onEventMainThread(CSNNoteEvent event)
    {
        Logger.verbose(TAG, "onEvent:" + event);

        if (event.getStatus() != CSNEvent.CSNEventStatus.STORED) {
            return;
        }

        switch (event.eventType) {
            case GET_INFO:
                for (CSNNote loadedNote : event.notes) {
                    // The null check covers events that arrive before any note is bound. Only
                    // entries whose id matches the bound note rebind the card, and a repeated
                    // entry rebinds it once per copy.
                    if (note != null && note.getNoteId() == loadedNote.getNoteId()) {
                        bindNote(loadedNote);
                    }
                }
                break;
            default:
                break;
        }
    }
}
