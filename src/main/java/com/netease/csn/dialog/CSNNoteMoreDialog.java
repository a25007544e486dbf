/*
 * Builds an untitled dialog of actions for one note (six share targets, blame, private message,
 * delete and copy) and routes each button press to a NoteMoreListener. The constructor records
 * which rows apply, onCreate hides the rows that do not apply and wires the rest to onClick, and
 * onClick maps the pressed id to a listener call and then dismisses the dialog.
 */
package com.netease.csn.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.netease.csn.R;

import unnamed.NoteMoreDismissListener;
import unnamed.NoteMoreItemClickListener;
import unnamed.ResourceHelper;

public final class CSNNoteMoreDialog extends Dialog implements View.OnClickListener {

	private NoteMoreListener listener;
	private boolean isOwner;
	private boolean isImHidden;
	private boolean isCopyHidden;

	/**
	 * Report reasons from the blame_type string array, loaded when the dialog is constructed; they
	 * become the item list of the blame chooser in onClick.
	 */
	private String[] blameTypes = ResourceHelper.getStringArray(R.array.blame_type);

	/**
	 * 分享平台类型
	 */
	public static enum CSNShareType {
		SINA_WEIBO, WECHAT, WECHAT_MOMENT, TX_WEIBO, QZONE, YX_MOMENT,
	}

	public static interface NoteMoreListener {
		/**
		 * 分享
		 * 
		 * @param shareType
		 */
		public void onShare(CSNShareType shareType);

		/**
		 * 举报
		 * 
		 * @param blameType
		 *            举报类型
		 */
		public void onBlame(int blameType);

		/**
		 * 删除
		 */
		public void onDelete();

		/**
		 * 复制
		 */
		public void onCopy();

		/**
		 * 私信
		 */
		public void onIm();

	}

	/**
	 * Static accessor for code that holds only a dialog reference; the blame chooser's item and
	 * cancel listeners are both built with this dialog.
	 */
	public static NoteMoreListener getListener(CSNNoteMoreDialog dialog) {
		return dialog.listener;
	}

	/**
	 * 构造
	 * 
	 * @param context
	 *            上下文
	 * @param listener
	 *            监听
	 */
	public CSNNoteMoreDialog(Context context, View listener, boolean isOwner, boolean isImHidden, boolean isCopyHidden) {
		super(context, R.style.Dialog_NoTitle);
		// The listener argument must be a View that also implements NoteMoreListener, or this cast
		// throws ClassCastException.
		this.listener = (NoteMoreListener) listener;
		this.isOwner = isOwner;
		this.isImHidden = isImHidden;
		this.isCopyHidden = isCopyHidden;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_note_more);

		findViewById(R.id.bt_sina).setOnClickListener(this);
		findViewById(R.id.bt_wechat).setOnClickListener(this);
		findViewById(R.id.bt_moments).setOnClickListener(this);
		findViewById(R.id.bt_tx_wb).setOnClickListener(this);
		findViewById(R.id.bt_qzone).setOnClickListener(this);
		findViewById(R.id.bt_yx).setOnClickListener(this);
		findViewById(R.id.bt_cancel).setOnClickListener(this);
		findViewById(R.id.bt_delete).setOnClickListener(this);

		// Owners keep delete but lose the IM and blame rows. Everyone else loses delete, always
		// gets blame, and gets IM unless isImHidden. Hidden rows get no click listener, except
		// delete, which is wired above for everyone. Copy is decided on its own by isCopyHidden.
		if (isOwner) {
			findViewById(R.id.ll_im).setVisibility(View.GONE);
			findViewById(R.id.ll_blame).setVisibility(View.GONE);
		} else {
			findViewById(R.id.bt_blame).setOnClickListener(this);
			findViewById(R.id.ll_delete).setVisibility(View.GONE);
			if (isImHidden)
				findViewById(R.id.ll_im).setVisibility(View.GONE);
			else
				findViewById(R.id.bt_im).setOnClickListener(this);
		}
		if (isCopyHidden)
			findViewById(R.id.ll_copy).setVisibility(View.GONE);
		else
			findViewById(R.id.bt_copy).setOnClickListener(this);

	}

	@Override
	public final void onClick(View v) {
		// Share buttons pass the matching CSNShareType; bt_cancel has no case, so it only reaches
		// the dismiss below.
		switch (v.getId()) {
		case R.id.bt_sina:
			listener.onShare(CSNShareType.SINA_WEIBO);
			break;
		case R.id.bt_wechat:
			listener.onShare(CSNShareType.WECHAT);
			break;
		case R.id.bt_moments:

			listener.onShare(CSNShareType.WECHAT_MOMENT);
			break;
		case R.id.bt_tx_wb:
			listener.onShare(CSNShareType.TX_WEIBO);
			break;
		case R.id.bt_qzone:
			listener.onShare(CSNShareType.QZONE);
			break;
		case R.id.bt_yx:
			listener.onShare(CSNShareType.YX_MOMENT);
			break;
		case R.id.bt_blame:
			// The action dialog closes before the report chooser opens; the chosen reason is
			// handled by NoteMoreItemClickListener, not in this method.
			dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle(ResourceHelper.getString(R.string.blame))
					.setItems(blameTypes, new NoteMoreItemClickListener(this))
					.setNegativeButton(R.string.cancel, new NoteMoreDismissListener(this)).create().show();
			break;
		case R.id.bt_im:
			listener.onIm();
			break;
		case R.id.bt_delete:
			listener.onDelete();
			break;
		case R.id.bt_copy:
			listener.onCopy();
			break;
		}
		dismiss();
	}

}
