/*
 * Presents new notes as a stack of cards that the user dismisses either as a renote or a denote,
 * with a pick button and a loading overlay for fetching more. Cards come from the cache's NEW list
 * at creation, or from stored RECEIVE and PICK events after the cache has filtered them.
 * Dismissing a card sends the action through NoteApi, records the request in HttpRequestCache,
 * moves the note between cache types and reports the view. onAdapterChanged mirrors the card count
 * onto the main activity's badge and toggles the empty layout, and a newbie guide is shown once.
 */
package com.netease.csn.fragment;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.csn.R;
import com.netease.csn.activity.CSNMainActivity;
import com.netease.csn.entity.CSNComment;
import com.netease.csn.entity.CSNHttpRequest;
import com.netease.csn.entity.CSNNote;
import com.netease.csn.event.CSNCommentEvent;
import com.netease.csn.event.CSNEvent;
import com.netease.csn.event.CSNHttpFailedEvent;
import com.netease.csn.event.CSNNoteEvent;
import com.netease.csn.event.CSNOtherEvent;
import com.netease.csn.view.CSNCardContainer;

import java.util.List;

import unnamed.AppUtils;
import unnamed.HttpRequestCache;
import unnamed.Logger;
import unnamed.NewbieGuideDialog;
import unnamed.NoteApi;
import unnamed.NoteCache;
import unnamed.NoteCardAdapter;
import unnamed.PrefHelper;

/**
 * The note box fragment <br/>
 */
public class CSNNoteBoxFragment extends CSNEventBusFragment implements View.OnClickListener,
        CSNCardContainer.OnCardDismissedListener {
    private static final String TAG = CSNNoteBoxFragment.class.getSimpleName();
    /**
     * Note card container
     */
    private CSNCardContainer cardContainer;

    private LinearLayout emptyLayout;
    private Button pickButton;
    private TextView emptyText;
    private LinearLayout loadingLayout;
    private ImageView loadingIcon;
    private Animation loadingAnimation;
    /**
     * Set to the NoteApi singleton in onActivityCreated; it is used for picks, info syncs and card
     * actions.
     */
    private NoteApi noteManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_note_box, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        cardContainer = (CSNCardContainer) view.findViewById(R.id.cc_notes);
        // This fragment receives the container's card callbacks, from onCardRenoted through
        // onStackSettled.
        cardContainer.setOnCardDismissedListener(this);

        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty);
        pickButton = (Button) view.findViewById(R.id.bt_pick);
        loadingLayout = (LinearLayout) view.findViewById(R.id.ll_loading);
        loadingIcon = (ImageView) view.findViewById(R.id.iv_loading);
        emptyText = (TextView) view.findViewById(R.id.tv_empty);

        pickButton.setOnClickListener(this);

        // 加载loading动画
        this.loadingAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                R.anim.anim_picking_note);

        // A null saved state means a fresh creation rather than a restore. A restored fragment
        // with no cached new notes shows neither the loading overlay nor cards until a pick or a
        // RECEIVE event.
        boolean firstLoad = savedInstanceState == null;
        noteManager = NoteApi.getInstance();
        // Only notes cached under the NEW type are shown as cards.
        List<CSNNote> data = NoteCache.getInstance().getNotes(CSNNote.CSNNoteType.NEW);

        if (data.size() == 0) {
            // 列表为空且不是恢复状态时，拉取新的notes
            if (firstLoad) {
                showLoading();
                // Loading stays visible until hideLoading runs from onCardsRelayout, an empty PICK,
                // NO_CONNECTIVITY or a NOTE_PICK failure.
                NoteApi.getInstance().pick();
            }
        } else {
            // 否则用暂存的notes加载列表
            cardContainer.addNotes(data, false);
        }
    }

    /**
     * Becoming visible shows the guide if it has not been shown yet and refreshes info for the
     * current cards.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showNewbieGuide();
            syncNoteList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        syncNoteList();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        ((ActionBarActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }

    /**
     * An info request is sent only when the container holds at least one note.
     */
    private void syncNoteList() {
        if (!cardContainer.getNoteList().isEmpty()) {
            noteManager.getInfo(cardContainer.getNoteList());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_pick:
                // The button stays disabled until hideLoading re-enables it, so a second pick
                // cannot start while one is pending.
                pickButton.setEnabled(false);
                showLoading();
                noteManager.pick();
                break;
        }
    }

    /**
     * This does not disable the pick button; only onClick does.
     */
    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingIcon.startAnimation(loadingAnimation);
    }

    /**
     * This is the single place that re-enables the pick button, and it runs on every way that
     * loading ends.
     */
    private void hideLoading() {
        pickButton.setEnabled(true);
        loadingIcon.clearAnimation();
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * The renote time is the RENOTE list's size before the note is added; for example, with 4
     * renoted notes it becomes 4. The note leaves NEW before it joins RENOTE, and the view is
     * reported with 0.
     */
    @Override
    public final void onCardRenoted(CSNNote note) {
        noteManager.renote(note);
        HttpRequestCache.getInstance().putRequest(
                new CSNHttpRequest(CSNNoteEvent.CSNNoteEventType.RENOTE, note.getNoteId()));
        note.setRenoteTime(NoteCache.getInstance().notesByType.get(CSNNote.CSNNoteType.RENOTE).size());
        NoteCache.getInstance().removeNoteType(note, CSNNote.CSNNoteType.NEW);
        NoteCache.getInstance().addNoteType(note, CSNNote.CSNNoteType.RENOTE);
        AppUtils.reportNoteView(note, 0);
    }

    /**
     * A denoted note is only removed from NEW and joins no other type; the view is reported with
     * 1.
     */
    @Override
    public final void onCardDenoted(CSNNote note) {
        noteManager.denote(note);
        HttpRequestCache.getInstance().putRequest(
                new CSNHttpRequest(CSNNoteEvent.CSNNoteEventType.DENOTE, note.getNoteId()));
        NoteCache.getInstance().removeNoteType(note, CSNNote.CSNNoteType.NEW);
        AppUtils.reportNoteView(note, 1);
    }

    /**
     * The empty layout and the main activity's badge both follow the adapter count. For example, 3
     * cards show the badge with "3", and 0 hides the badge and shows the empty layout. The host
     * must be a CSNMainActivity.
     */
    @Override
    public final void onAdapterChanged(NoteCardAdapter adapter) {
        if (adapter.getCount() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

        // update note count
        CSNMainActivity activity = ((CSNMainActivity) getActivity());
        int count = adapter.getCount();
        if (count == 0) {
            activity.newCountView.setVisibility(View.GONE);
        } else {
            activity.newCountView.setVisibility(View.VISIBLE);
            activity.newCountView.setText(String.valueOf(count));
        }
    }

    /**
     * A relayout after cards arrive is the normal end of a successful pick, so the loading overlay
     * is hidden here.
     */
    @Override
    public final void onCardsRelayout() {
        hideLoading();
    }

    /**
     * The guide is offered only while this fragment is not hidden.
     */
    @Override
    public final void onStackSettled() {
        if (!isHidden()) {
            showNewbieGuide();
        }
    }

    /**
     * The shown flag is set right after the dialog opens, so the three-page guide appears at most
     * once.
     */
    private void showNewbieGuide() {
        if (!PrefHelper.isNewbieGuideNoteboxShown()) {
            int[] layoutArray = { R.layout.newbie_guide_notebox_renote, R.layout.newbie_guide_notebox_denote,
                    R.layout.newbie_guide_publish };

            NewbieGuideDialog dialog = new NewbieGuideDialog(getActivity(), layoutArray);
            dialog.show();
            PrefHelper.markNewbieGuideNoteboxShown();
        }
    }

    /**
     * RECEIVE and PICK both add only the notes the cache filter returns. An empty PICK shows the
     * none-picked text and ends loading, because no relayout will follow.
     */
    public void onEventMainThread(CSNNoteEvent event) {
        Logger.verbose(TAG, "onEvent: " + event);
        if (event.getStatus() == CSNEvent.CSNEventStatus.STORED) {
            switch (event.eventType) {
                case RECEIVE:
                    if (!event.notes.isEmpty()) {
                        cardContainer.addNotes(NoteCache.getInstance().filterCached(event.notes));
                    }
                    break;
                case PICK:
                    if (!event.notes.isEmpty()) {
                        cardContainer.addNotes(NoteCache.getInstance().filterCached(event.notes));
                    } else {
                        emptyText.setText(R.string.note_box_pick_none);
                        hideLoading();
                    }
                    break;
                // Only the first note in the event is checked, and only against the top card;
                // other cards in the stack are left alone.
                case DELETE: {
                    // 被删除的note正是当前顶部卡片时将其移除
                    CSNNote note = event.notes.get(0);
                    if (!cardContainer.adapter.isEmpty() && cardContainer.adapter.getItem(0).getNoteId() == note.getNoteId()) {
                        cardContainer.removeTopCard();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    public void onEventMainThread(CSNCommentEvent event) {
        Logger.verbose(TAG, "onEvent: " + event);
        if (event.getStatus() == CSNEvent.CSNEventStatus.STORED) {
            switch (event.eventType) {
                // Only comments on NEW notes matter here, and only the top card is rebound, so
                // that it shows the new comment.
                case PUBLISH: {
                    CSNComment comment = event.comments.get(0);
                    if (comment.getNote().isTypeOf(CSNNote.CSNNoteType.NEW)) {
                        // 评论的note是顶部卡片时刷新该卡片
                        int noteId = comment.getNote().getNoteId();
                        if (!cardContainer.adapter.isEmpty() && cardContainer.adapter.getItem(0).getNoteId() == noteId) {
                            cardContainer.topCard.bindNote(cardContainer.adapter.getItem(0));
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * A location-state change rebinds every card. NO_CONNECTIVITY ends any pending loading so the
     * pick button becomes usable again.
     */
    public void onEventMainThread(CSNOtherEvent event) {
        Logger.verbose(TAG, "onEvent: " + event);
        switch (event.eventType) {
            case LOCATION_STATE_CHANGE:
                cardContainer.rebindCards();
                break;
            case NO_CONNECTIVITY:
                hideLoading();
                break;
            default:
                break;
        }
    }

    /**
     * A failed pick request ends loading the same way an empty PICK result does.
     */
    public void onEventMainThread(CSNHttpFailedEvent event) {
        Logger.debug(TAG, "onEvent: " + event);
        if (event.getStatus() == CSNEvent.CSNEventStatus.STORED) {
            switch (event.eventType) {
                case NOTE_PICK:
                    hideLoading();
                    break;
                default:
                    break;
            }
        }
    }

}
