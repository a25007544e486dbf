/*
 * Shows one note, looked up in NoteCache by the int extra "note", as the header of a list of its
 * comments, with an input bar for posting more. Comments are read from DatabaseManager a page at a
 * time. loadComments downloads 75 more from the server once the locally stored comments not yet
 * shown drop below 15. The GET_INFO and GET events then load more pages. showType tracks where the
 * note is shown: in the list (NOTE), as a "show note" bar (TIP) or as a floating panel slid down
 * over the list (FLOAT). Helper tasks and listeners get this activity and call its static methods
 * to publish, load more, stop loading or finish.
 */
package com.netease.csn.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.netease.csn.R;
import com.netease.csn.app.CSNApplication;
import com.netease.csn.entity.CSNComment;
import com.netease.csn.entity.CSNNote;
import com.netease.csn.event.CSNCommentEvent;
import com.netease.csn.event.CSNEvent;
import com.netease.csn.event.CSNHttpFailedEvent;
import com.netease.csn.event.CSNNoteEvent;
import com.netease.csn.view.CSNFloatCommentNoteView;
import com.netease.csn.view.CSNInputBarView;
import com.netease.csn.view.xlistview.CSNXListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommentAdapter;
import unnamed.CommentApi;
import unnamed.CommentLoadMoreTask;
import unnamed.CommentNoteHideListener;
import unnamed.CommentNoteShowListener;
import unnamed.CommentPublishTask;
import unnamed.CommentListHandler;
import unnamed.CommentPublishHandler;
import unnamed.CommentFinishTask;
import unnamed.DatabaseManager;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.MainHandlerHolder;
import unnamed.NoteApi;
import unnamed.NoteCache;
import unnamed.NoteInfoHandler;
import unnamed.NoteViewImpl;
import unnamed.EventBusHolder;
import unnamed.RefreshListView;
import unnamed.ResourceHelper;
import unnamed.ServerTimeFormatter;
import unnamed.ToastHelper;

public class CSNCommentActivity extends CSNEventBusActivity implements View.OnClickListener, View.OnTouchListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, RefreshListView.XListViewListener {

	private static final String logTag = CSNCommentActivity.class.getSimpleName();

	private NoteViewImpl headerView;
	private LinearLayout showNoteButton;
	private FrameLayout floatNoteFrame;
	private CSNFloatCommentNoteView floatNote;

	private FrameLayout parentLayout;
	private CSNInputBarView inputBar;
	private CSNXListView commentList;
	private CommentAdapter adapter;

	private List<CSNComment> comments;
	private CSNNote note;
	/**
	 * NOTE while the header is visible in the list, TIP while only the show-note bar is, FLOAT
	 * while the floating panel is out.
	 */
	private CSNCommentNoteShowType showType;

	public static CSNFloatCommentNoteView getFloatNote(CSNCommentActivity activity) {
		return activity.floatNote;
	}

	public static LinearLayout getShowNoteButton(CSNCommentActivity activity) {
		return activity.showNoteButton;
	}

	public static FrameLayout getFloatNoteFrame(CSNCommentActivity activity) {
		return activity.floatNoteFrame;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);

		// Precondition: NoteCache must hold a note for this id; -1 is the value when the extra is
		// missing.
		int noteId = getIntent().getIntExtra("note", -1);
		note = NoteCache.getInstance().getNoteById(noteId);
		if (note.isDeleted()) {
			// Setup below still runs, because onNoteDeleted finishes the activity only after a 500
			// ms delay.
			onNoteDeleted();
		} else {
			NoteApi noteApi = NoteApi.getInstance();
			RequestParams params = new RequestParams();
			params.put("noteId", note.getNoteId());
			Logger.info(NoteApi.TAG, new String[]{">>>getInfo: ", params.toString()});
			// Fetches fresh note info; the GET_INFO event handler rebinds the header and checks
			// again whether the note was deleted.
			NoteApi.postRequest("/s/note/get-info/", params, new NoteInfoHandler(noteApi, note));
		}
		showType = CSNCommentNoteShowType.NOTE;
		comments = new ArrayList<CSNComment>();
		adapter = new CommentAdapter(this, comments);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		showNoteButton = (LinearLayout) findViewById(R.id.ll_show_note);
		showNoteButton.setOnClickListener(this);

		floatNoteFrame = (FrameLayout) findViewById(R.id.float_note_frame);
		floatNote = (CSNFloatCommentNoteView) findViewById(R.id.float_note);
		floatNote.bindNote(note);
		floatNote.setOnHideNoteListener(this);
		floatNoteFrame.setOnTouchListener(this);

		inputBar = (CSNInputBarView) findViewById(R.id.ib_inputbar);
		inputBar.getOperateView().setOnClickListener(this);

		parentLayout = (FrameLayout) findViewById(R.id.fl_parent);
		parentLayout.setOnTouchListener(this);

		commentList = (CSNXListView) findViewById(R.id.xlv_comments);
		headerView = new NoteViewImpl(this, null);
		headerView.setOnTouchListener(this);
		headerView.bindNote(note);
		headerView.bindNote(note);
		headerView.setBottomBackground(R.color.transparent);
		headerView.setBackgroundColor(ResourceHelper.getColor(R.color.content_background));
		commentList.addHeaderView(headerView, null, false);
		commentList.setFooterHintNormal("");
		// Loading more at the bottom is on and pull-to-refresh is off, so onRefresh is never
		// needed and stays empty.
		commentList.setPullLoadEnable(true, false);
		commentList.setPullRefreshEnable(false);
		commentList.setAdapter(adapter);
		commentList.setXListViewListener(this);
		commentList.setOnScrollListener(this);
		commentList.setOnItemClickListener(this);

		updateFooterHint();
		loadComments();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_show_note:
			showType = CSNCommentNoteShowType.FLOAT;
			floatNoteFrame.setVisibility(View.VISIBLE);
			// How far the panel travels: its height minus the bar and header/footer sizes. With
			// 600, 80 and 40 px, the panel starts 480 px above its place and slides down over 500
			// ms.
			float totalHeight = floatNote.getHeight() - ResourceHelper.getDimension(R.dimen.note_bar_h)
					- ResourceHelper.getDimension(R.dimen.note_header_footer_h);
			TranslateAnimation showAnimation = new TranslateAnimation(0, 0, -1 * totalHeight, 0);
			showAnimation.setDuration(500);
			showAnimation.setAnimationListener(new CommentNoteShowListener(this));
			floatNote.startAnimation(showAnimation);
			break;
		// Comes from the listener given to floatNote.setOnHideNoteListener; the panel slides back
		// up by the same distance and the mode goes to TIP.
		case R.id.ll_hide_note:
			showType = CSNCommentNoteShowType.TIP;
			totalHeight = floatNote.getHeight() - ResourceHelper.getDimension(R.dimen.note_bar_h)
					- ResourceHelper.getDimension(R.dimen.note_header_footer_h);
			TranslateAnimation hideAnimation = new TranslateAnimation(0, 0, 0, -1 * totalHeight);
			hideAnimation.setDuration(500);
			hideAnimation.setAnimationListener(new CommentNoteHideListener(this));
			floatNote.startAnimation(hideAnimation);
			break;
		case R.id.tv_publish: // 发送评论
			// Sending stays off and the loading dialog stays up until a PUBLISH event or a
			// COMMENT_PUBLISH failure event arrives.
			inputBar.setSendEnable(false);
			LoadingDialog.showWithResId(this, R.string.progress_tip_commenting);
			MainHandlerHolder.getHandler().post(new CommentPublishTask(this));
			break;
		}
	}

	/**
	 * Builds the comment from the current input text, current user and server time, then posts
	 * noteId and text; CommentPublishHandler keeps the comment object.
	 */
	public final static void publishComment(CSNCommentActivity activity) {
		CSNComment comment = new CSNComment(activity.note, CSNApplication.getInstance().getCurrentUser(),
				activity.inputBar.getInputText(), ServerTimeFormatter.getServerTime());
		CommentApi commentApi = CommentApi.getInstance();
		RequestParams params = new RequestParams();
		params.put("noteId", comment.getNote().getNoteId());
		params.put("text", comment.getText());
		Logger.info(CommentApi.TAG, new String[]{">>>publish: ", params.toString()});
		CommentApi.postRequest("/s/comment/publish/", params, new CommentPublishHandler(commentApi, comment));
	}

	public final static void loadMoreComments(CSNCommentActivity activity) {
		activity.loadComments();
	}

	@Override
	public final void onRefresh() {
	}

	@Override
	public final void onLoadMore() {
		// Waits 500 ms before CommentLoadMoreTask runs.
		MainHandlerHolder.getHandler().postDelayed(new CommentLoadMoreTask(this), 500);
	}

	/**
	 * Stops the footer's loading state and updates its hint to match how many comments are now
	 * shown.
	 */
	public final static void finishListLoading(CSNCommentActivity activity) {
		activity.commentList.stopLoadMore();
		activity.updateFooterHint();
	}

	public static void finishActivity(CSNCommentActivity activity) {
		activity.finish();
	}

	/**
	 * Reads the next page from the database, starting after the rows already shown, and appends
	 * it.
	 */
	private void loadComments() {
		List<CSNComment> addNewComments = DatabaseManager.getComments(note, adapter.getCount());
		comments.addAll(addNewComments);
		adapter.notifyDataSetChanged();

		// Update comments info
		if (adapter.getCount() > note.getCommentCount()) {
			note.setCommentCount(adapter.getCount());
			NoteCache.getInstance();
			NoteCache.updateNote(note);
		}

		// Download comments
		long storedCount = DatabaseManager.countComments(note);
		// Downloads only when the server has comments not yet stored and fewer than 15 stored ones
		// are still unshown. With count 100, 30 stored and 20 shown, 10 < 15, so 75 comments are
		// requested from offset 30.
		if (storedCount < note.getCommentCount() && storedCount - adapter.getCount() < 15) {
			CommentApi commentApi = CommentApi.getInstance();
			RequestParams params = new RequestParams();
			params.put("noteId", note.getNoteId());
			params.put("limit", 75);
			params.put("offset", (int) storedCount);
			Logger.info(CommentApi.TAG, new String[]{">>>get: ", params.toString()});
			CommentApi.postRequest("/s/comment/get/", params, new CommentListHandler(commentApi));
		}
	}

	/**
	 * Zero comments shows the "none" hint, all comments shown gives the "no more" hint, and in
	 * every other case the hint is left as it is.
	 */
	private void updateFooterHint() {
		if (note.getCommentCount() == 0) {
			commentList.setFooterHint(R.string.comment_hint_none);
			commentList.setFooterHintNormal(R.string.comment_hint_none);
		} else if (adapter.getCount() == note.getCommentCount()) {
			commentList.setFooterHint(R.string.comment_hint_no_more);
			commentList.setFooterHintNormal(R.string.comment_hint_no_more);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Acts only when firstVisibleItem is 1, where child 0 is the top visible row. Once its
		// bottom rises to the show-note bar's height or above while in NOTE mode, the bar appears
		// and the mode becomes TIP. When it drops back to that height or below in any other mode,
		// the bar hides and the mode returns to NOTE.
		if (firstVisibleItem == 1) {
			View v = view.getChildAt(0);
			if (v.getBottom() <= showNoteButton.getHeight() && showType == CSNCommentNoteShowType.NOTE) {
				showType = CSNCommentNoteShowType.TIP;
				showNoteButton.setVisibility(View.VISIBLE);
			} else if (v.getBottom() >= showNoteButton.getHeight() && showType != CSNCommentNoteShowType.NOTE) {
				showNoteButton.setVisibility(View.GONE);
				showType = CSNCommentNoteShowType.NOTE;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// View heights are only valid after layout, which has happened when the window gains
		// focus. The parent is then given a bottom margin equal to the input bar's height so the
		// bar does not cover the list.
		if (hasFocus) {
			if (showType == CSNCommentNoteShowType.NOTE) {
				showNoteButton.setVisibility(View.GONE);
				floatNoteFrame.setVisibility(View.GONE);
			}
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			params.setMargins(0, 0, 0, inputBar.getHeight());
			parentLayout.setLayoutParams(params);
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;
		switch (v.getId()) {
		// Touching the note view hides the keyboard but does not consume the touch. Touching the
		// floating frame hides it and consumes the touch, so it does not reach the list
		// underneath.
		case R.id.cnv_note:
			inputBar.hideKeyboard();
			break;
		case R.id.float_note_frame:
			inputBar.hideKeyboard();
			result = true;
			break;
		}
		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		inputBar.hideKeyboard();
	}

	enum CSNCommentNoteShowType {
		UNDEFINED, NOTE, TIP, FLOAT;
	}

	/**
	 * Handles fresh note info. A note now marked deleted is removed and the screen closes;
	 * otherwise the header is redrawn and more comments load if fewer than 15 are shown.
	 */
	public void onEventMainThread(CSNNoteEvent event) {
		Logger.verbose(logTag, "onEvent:" + event);
		if (event.getStatus() == CSNEvent.CSNEventStatus.STORED) {
			switch (event.eventType) {
			case GET_INFO:
				if (note.isDeleted()) {
					onNoteDeleted();
				} else {
					headerView.bindNote(note);
					if (adapter.getCount() < 15) {
						loadComments();
					}
				}
				break;
			}
		}
	}

	public void onEventMainThread(CSNCommentEvent event) {
		Logger.verbose(logTag, "onEvent:" + event);
		if (event.getStatus() == CSNEvent.CSNEventStatus.STORED) {
			switch (event.eventType) {
			case PUBLISH:
				// The published comment is added only if its floor comes right after the last
				// shown comment. With 12 shown, floor 13 is added; floor 20 is not and comes in
				// through normal loading instead.
				CSNComment comment = event.comments.get(0);
				if (comment.getFloor() == adapter.getCount() + 1) {
					comments.add(comment);
					adapter.notifyDataSetChanged();
					updateFooterHint();
				}
				// Whether or not the comment was added, the input is reset, sending is turned back
				// on, the dialog closes and the header shows the note's current comment count.
				inputBar.clearInput();
				inputBar.hideKeyboard();
				inputBar.setSendEnable(true);
				LoadingDialog.dismissCurrent();
				headerView.setCommentCount(note.getCommentCount());
				break;
			case GET:
				// A downloaded batch has been stored; if the list still has fewer than 15 rows,
				// the next page is read from the database.
				if (adapter.getCount() < 15) {
					loadComments();
				}
				break;
			}
		}
	}

	public void onEventMainThread(CSNHttpFailedEvent event) {
		Logger.debug(logTag, "onEvent: " + event);
		if (event.getStatus() == CSNEvent.CSNEventStatus.STORED) {
			switch (event.eventType) {
			case COMMENT_PUBLISH:
				switch (event.getErrorNo()) {
				// Error 5002 is handled like a deleted note; any other error only turns sending
				// back on.
				case 5002:
					onNoteDeleted();
					break;
				default:
					inputBar.setSendEnable(true);
					break;
				}
				break;
			}
		}
	}

	private void onNoteDeleted() {
		ToastHelper.showToast(R.string.toast_note_is_deleted);
		// Removed from the cache before the DELETE event is posted.
		NoteCache.getInstance().removeNote(note);
		// The DELETE event lets other screens drop the note. CommentFinishTask runs 500 ms later,
		// after the toast appears.
		EventBusHolder.getInstance().post(new CSNNoteEvent(CSNNoteEvent.CSNNoteEventType.DELETE,
				CSNEvent.CSNEventStatus.STORED, note));
		MainHandlerHolder.getHandler().postDelayed(new CommentFinishTask(this), 500);
	}

}
