/*
 * Shows one chat session with another user, passed in the starting intent under "session". It
 * loads stored messages from DatabaseManager into a MessageAdapter shown by a CSNXListView. Typed
 * text is sent through MessageApi and saved locally. Event-bus callbacks then update the list when
 * sends finish, messages arrive, the user's data loads or the user is blocked. Static accessors
 * give code outside the class access to the session, message list, adapter and list view.
 */
package com.netease.csn.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.netease.csn.R;
import com.netease.csn.app.CSNApplication;
import com.netease.csn.entity.CSNMessage;
import com.netease.csn.entity.CSNSession;
import com.netease.csn.event.CSNAccountEvent;
import com.netease.csn.event.CSNEvent;
import com.netease.csn.event.CSNHttpFailedEvent;
import com.netease.csn.event.CSNIMEvent;
import com.netease.csn.event.CSNOtherEvent;
import com.netease.csn.view.CSNInputBarView;
import com.netease.csn.view.CSNResizeLinearLayout;
import com.netease.csn.view.xlistview.CSNXListView;

import java.util.Collections;
import java.util.List;

import unnamed.AlertDialogContentView;
import unnamed.BlameTypeSelectListener;
import unnamed.BlockUserConfirmListener;
import unnamed.ChatScrollToBottomTask;
import unnamed.ClearMessageConfirmListener;
import unnamed.DataManager;
import unnamed.DatabaseManager;
import unnamed.DeleteSessionConfirmListener;
import unnamed.DismissDialogListener;
import unnamed.MainHandlerHolder;
import unnamed.MessageAdapter;
import unnamed.MessageApi;
import unnamed.EventBusHolder;
import unnamed.Logger;
import unnamed.RefreshListView;
import unnamed.ResourceHelper;
import unnamed.ServerTimeFormatter;
import unnamed.ToastHelper;
import unnamed.ReconnectRunnable;

public class CSNChatActivity extends CSNEventBusActivity implements View.OnClickListener, View.OnTouchListener,
		CSNResizeLinearLayout.OnResizeListener, RefreshListView.XListViewListener {

	private static final String logTag = CSNChatActivity.class.getSimpleName();

	/**
	 * -1 when no chat is in the foreground; otherwise it holds the other user's id from onResume
	 * until onPause, so code outside this class can tell whose chat is showing.
	 */
	public static int chattingUserId = -1;

	private CSNSession session;
	private List<CSNMessage> messages;
	private MessageAdapter adapter;

	private CSNXListView listView;
	private CSNInputBarView inputBar;

	public static CSNSession getSession(CSNChatActivity activity) {
		return activity.session;
	}

	/**
	 * Returns the same list object that was passed to the adapter in onCreate, not a copy.
	 */
	public static List getMessages(CSNChatActivity activity) {
		return activity.messages;
	}

	public static MessageAdapter getAdapter(CSNChatActivity activity) {
		return activity.adapter;
	}

	public static CSNXListView getListView(CSNChatActivity activity) {
		return activity.listView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_chat_main);

		// Precondition: the intent must carry a CSNSession under "session"; the lines below use it
		// at once.
		session = (CSNSession) getIntent().getSerializableExtra("session");
		Logger.debug(logTag, "initData:" + session);
		// Asks for fresh user data, then swaps in the stored copy at once; the FIND_USER event
		// handler repeats the lookup and title update once the new data is stored.
		DataManager.getInstance().fetchUser(session.getToUser());
		session.setToUser(DatabaseManager.getUser(session.getToUser().getUserId()));
		setTitle(session.getToUser().getNickName());
		// The second argument is the count of messages already loaded: 0 here, the adapter's
		// current count in onRefresh.
		messages = DatabaseManager.getMessages(session, 0L);
		adapter = new MessageAdapter(this, messages);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		((CSNResizeLinearLayout) findViewById(R.id.cll_container)).setOnResizeListener(this);
		inputBar = (CSNInputBarView) findViewById(R.id.ib_inputbar);
		inputBar.getOperateView().setOnClickListener(this);
		inputBar.setEditTextOnClickListener(this);

		listView = (CSNXListView) findViewById(R.id.xlv_messages);
		listView.setOnTouchListener(this);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
		// Scrolls to the last row, the newest message.
		listView.setSelection(adapter.getCount() - 1);
		listView.setClickable(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		chattingUserId = session.getToUser().getUserId();
	}

	@Override
	protected void onPause() {
		super.onPause();
		chattingUserId = -1;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.chat, menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Going up clears the unread count, saves it, and posts SESSION_CHANGED so other
			// screens can redraw before this one closes.
			session.setUnreadMessageCount(0);
			DatabaseManager.updateSession(session);
			EventBusHolder.getInstance().post(new CSNOtherEvent(CSNOtherEvent.CSNOtherEventType.SESSION_CHANGED));
			finish();
			break;
		case R.id.menu_clear_message:
			AlertDialogContentView clearView = new AlertDialogContentView(this);
			clearView.setMessage(R.string.im_confirm_clear_message);
			AlertDialog.Builder clearBuilder = new AlertDialog.Builder(this);
			clearBuilder.setPositiveButton(R.string.confirm, new ClearMessageConfirmListener(this));
			clearBuilder.setNegativeButton(R.string.cancel, new DismissDialogListener(this));
			clearBuilder.setView(clearView);
			clearBuilder.create().show();
			break;
		case R.id.menu_delete_session:
			AlertDialogContentView deleteView = new AlertDialogContentView(this);
			deleteView.setMessage(R.string.im_confirm_delete_session);
			AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(this);
			deleteBuilder.setPositiveButton(R.string.confirm, new DeleteSessionConfirmListener(this));
			deleteBuilder.setNegativeButton(R.string.cancel, new DismissDialogListener(this));
			deleteBuilder.setView(deleteView);
			deleteBuilder.create().show();
			break;
		case R.id.menu_block_user:
			AlertDialogContentView blockView = new AlertDialogContentView(this);
			blockView.setMessage(R.string.im_confirm_block_user);
			AlertDialog.Builder blockBuilder = new AlertDialog.Builder(this);
			blockBuilder.setPositiveButton(R.string.confirm, new BlockUserConfirmListener(this));
			blockBuilder.setNegativeButton(R.string.cancel, new DismissDialogListener(this));
			blockBuilder.setView(blockView);
			blockBuilder.create().show();
			break;
		case R.id.menu_blame_user:
			new AlertDialog.Builder(this)
					.setTitle(ResourceHelper.getString(R.string.blame))
					.setItems(ResourceHelper.getStringArray(R.array.blame_type),
							new BlameTypeSelectListener(this))
					.setNegativeButton(R.string.cancel, new DismissDialogListener(this)).create().show();
			break;
		}
		// The superclass is called for every item, including the ones handled above.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			switch (v.getId()) {
			case R.id.xlv_messages:
				// A press on the message list dismisses the keyboard; returning false lets the
				// list still scroll.
				inputBar.hideKeyboard();
				break;
			}
		case MotionEvent.ACTION_UP:
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_publish: // 发送IM
			String text = inputBar.getInputText();
			// Text that is only whitespace is rejected with a toast.
			if (TextUtils.isEmpty(text.trim())) {
				ToastHelper.showToast(R.string.toast_send_text_message_no_empty);
			} else {
				// The new message starts in SENDING state with a server-time timestamp; the result
				// comes back as a SEND_TEXT or IM_SEND_TEXT event, whose handlers only redraw the
				// list.
				CSNMessage message = new CSNMessage(session, CSNApplication.getInstance().getCurrentUser(),
						ServerTimeFormatter.getServerTime(), text, null, CSNMessage.CSNMessageState.SENDING);
				session.update(message);
				MessageApi.getInstance().sendText(message);
				DatabaseManager.saveMessage(message);

				// Appended locally right away, so it shows before the server answers.
				messages.add(message);
				adapter.notifyDataSetChanged();
				listView.setSelection(adapter.getCount() - 1);
				inputBar.clearInput();
			}
			break;
		}
	}

	@Override
	public final void onResize() {
		// Posted to the main handler, not run inline, so the scroll happens after this resize
		// callback returns.
		MainHandlerHolder.getHandler().post(new ChatScrollToBottomTask(this));
	}

	@Override
	public final void onRefresh() {
		// Older messages are put in front of the list. With 20 rows loaded and 10 older ones
		// added, the selection becomes 30 - 20 - 1 = 9, at the edge between old and new rows, so
		// the view stays where the user was reading.
		int count = adapter.getCount();
		messages.addAll(0, DatabaseManager.getMessages(session, adapter.getCount()));
		adapter.notifyDataSetChanged();
		listView.stopRefresh();
		listView.setSelection(adapter.getCount() - count - 1);
	}

	@Override
	public final void onLoadMore() {
	}

	/**
	 * Reacts only to events with STORED status; other statuses are ignored.
	 */
	public void onEventMainThread(CSNAccountEvent event) {
		Logger.verbose(logTag, "onEvent: " + event);
		if (event.getStatus() == CSNEvent.CSNEventStatus.STORED) {
			switch (event.eventType) {
			case BLAME:
				ToastHelper.showToast(R.string.im_toast_blame_user_succeed);
				break;
			case FIND_USER:
				session.setToUser(DatabaseManager.getUser(session.getToUser().getUserId()));
				setTitle(session.getToUser().getNickName());
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	public void onEventMainThread(CSNIMEvent event) {
		Logger.verbose(logTag, "onEvent: " + event);
		if (event.getStatus() == CSNEvent.CSNEventStatus.STORED) {
			switch (event.eventType) {
			case SEND_TEXT:
				adapter.notifyDataSetChanged();
				break;
			case RECEIVE:
				// Only messages for this session are added; messages for other sessions in the
				// same event are skipped.
				for (CSNMessage msg : event.messages) {
					if (msg.getSession().getSessionId() == session.getSessionId()) {
						messages.add(msg);
					}
				}
				// The session is marked read and saved even when none of the received messages
				// belonged to it.
				session.setUnreadMessageCount(0);
				DatabaseManager.updateSession(session);

				// Sorted with CSNMessage's natural ordering, so received messages fit among the
				// ones sent from this screen.
				Collections.sort(messages);
				adapter.notifyDataSetChanged();
				listView.setSelection(adapter.getCount() - 1);
				break;
			case BLOCK:
				// Once the block is stored, the local session is deleted and the screen closes.
				DatabaseManager.deleteSession(session);
				finish();
				break;
			}
		}
	}

	public void onEventMainThread(CSNOtherEvent event) {
		Logger.verbose(logTag, "onEvent: " + event);
		switch (event.eventType) {
		case NO_CONNECTIVITY:
			// Tries to reconnect 500 ms after connectivity is lost; this handler runs for any
			// status.
			MainHandlerHolder.getHandler().postDelayed(new ReconnectRunnable(this), 500);
			break;
		}
	}

	public void onEventMainThread(CSNHttpFailedEvent event) {
		Logger.verbose(logTag, "onEvent: " + event);
		if (event.getStatus() == CSNEvent.CSNEventStatus.STORED) {
			switch (event.eventType) {
			case IM_SEND_TEXT:
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

}
