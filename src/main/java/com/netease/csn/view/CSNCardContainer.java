/*
 * Shows a stack of up to four note cards drawn from an adapter over noteList, and sends the top
 * card off to the left (renote) or right (denote) by drag, fling or button. addNotes and
 * removeTopCard change noteList and notify the adapter, while the static helpers refillCards,
 * layoutCardStack and animateRestoreCards add card views to cardLayer and place them by
 * cardTransforms. onTouchEvent drags topCard and nudges the cards below it. A release past 250px
 * or a fast fling calls animateDismiss, which reports the note to the listener, promotes the next
 * card and moves the stack up one slot. The static animating flag is shared by every instance and
 * blocks touches and button clicks while it is set.
 */
package com.netease.csn.view;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.netease.csn.R;
import com.netease.csn.entity.CSNNote;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.AnimatorFactory;
import unnamed.AnimatorListenerAdapter;
import unnamed.AnimatorSet;
import unnamed.CardContainerDataObserver;
import unnamed.CardRenoteFlingTask;
import unnamed.CardLayoutTask;
import unnamed.CardRemoveListener;
import unnamed.CardRevealListener;
import unnamed.CardDenoteFlingTask;
import unnamed.CardTransitionListener;
import unnamed.MainHandlerHolder;
import unnamed.NoteCache;
import unnamed.NoteCardAdapter;
import unnamed.PropertyHolder;
import unnamed.ResourceHelper;
import unnamed.ScreenUtils;
import unnamed.ValueAnimator;
import unnamed.ViewFader;
import unnamed.ViewProps;
import unnamed.ViewPropertyCompat;

/**
 * 便签视图容器
 */
public class CSNCardContainer extends FrameLayout implements View.OnClickListener {

  private static final String TAG = CSNCardContainer.class.getSimpleName();

  /**
   * Caps how many card views refillCards puts into cardLayer, and sizes cardTransforms so each
   * visible card has a slot.
   */
  private static final int MAX_VISIBLE_CARDS = 4; // 最大显示的卡片的数目
  /**
   * A fling counts only when the horizontal speed is above minFlingVelocity times this, e.g. 50
   * px/s gives a 200 px/s threshold.
   */
  private static final float DRAG_SCALE = 4f; // 判定 fling 时最小速度的倍数
  private static final int ANIM_DURATION = 250; // 动画时长
  /**
   * On ACTION_UP, a finger within 3px of the last image or text press on both axes counts as a tap
   * and opens comments.
   */
  private static final float TAP_SLOP = 3; // 判断一次触摸是否有移动的阈值

  /**
   * Position of the card just under the top one; it becomes topCard when the top card leaves.
   */
  private static final int TOP_INDEX = 1; // 顶部index
  private FrameLayout cardLayer; // 便签层
  /**
   * Applied as layout margins to each card view in refillCards; its left and right values also set
   * the width used for the scale steps.
   */
  private Rect cardMargins; // 便签上下左右的边距
  /**
   * Vertical step between resting cards, read from a dimension resource; also drives the scale
   * step per slot.
   */
  private final float cardGap; // 便签间的间隔距离
  private final int screenWidth; // 屏幕宽度
  private final int screenHeight; // 屏幕高度

  /**
   * Public and also set through setTopCard; while null, onTouchEvent ignores all touches and the
   * buttons do nothing.
   */
  public CSNCardNoteView topCard; // 最上层的卡片
  /**
   * Slot i holds the resting translationY and scale of the i-th card from the top; the last slot
   * is the same object as the one before it.
   */
  private CardTransform[] cardTransforms; // 便签排列参数
  private GestureDetector gestureDetector; // 手势检测器
  private OnCardDismissedListener dismissListener; // 便签调整监听器

  // 触摸控制变量
  private float lastX;
  private float lastY;
  /**
   * Set only when ACTION_DOWN lands on the card's image or text; otherwise it keeps its previous
   * value for the tap check on ACTION_UP.
   */
  private float downX; // 记录在图片或文字上按下的点
  private float downY;
  /**
   * Becomes true once a move passes touchSlop; until then ACTION_MOVE leaves the cards still.
   */
  private boolean moved;
  /**
   * Pointer whose motion drives the drag; lookups in ACTION_MOVE go through this id, not a fixed
   * index.
   */
  private int activePointerId = MotionEvent.INVALID_POINTER_ID;

  // 滑动屏幕相关的参数变量
  private int minFlingVelocity;
  private int touchSlop;

  // 手动设置部件的 gravity
  private int gravity;

  // 便签数据列表
  private List<CSNNote> noteList;
  // 便签数据适配器
  public NoteCardAdapter adapter;
  // 监听器，监听便签数据的变化
  private final DataSetObserver dataObserver = new CardContainerDataObserver(this);
  /**
   * Set on each addNotes call and read from outside through isNotifyEnabled.
   */
  private boolean notifyEnabled = true; // 是否开启变更监听

  /**
   * Static, so one running animation in any container blocks touches and button clicks in all of
   * them; cleared through setAnimating.
   */
  private static boolean animating = false; // 用于检查现在该组件是否正在动画中

  /**
   * Reused rectangles, so touch and dismiss handling do not allocate a new Rect per event.
   */
  private final Rect screenBounds = new Rect();
  private final Rect topCardBounds = new Rect();
  private final Matrix transformMatrix = new Matrix();

  /**
   * These public static wrappers let helper classes outside this class reach its private fields
   * and methods.
   */
  public static int countShownCards(CSNCardContainer cardContainer) {
    return cardContainer.getCardShowCount();
  }

  public static CSNCardNoteView getCardAt(CSNCardContainer cardContainer, int i) {
    return cardContainer.getCardView(i);
  }

  /**
   * Returns the card it stored, so a caller can assign and use the result in one expression.
   */
  public static CSNCardNoteView setTopCard(CSNCardContainer cardContainer,
      CSNCardNoteView cardView) {
    cardContainer.topCard = cardView;
    return cardView;
  }

  public static void enableHardwareLayer(View view) {
    setHardwareLayer(view);
  }

  public static void flingTopCard(CSNCardContainer cardContainer, float velocityX,
      float velocityY) {
    cardContainer.animateDismiss(velocityX, velocityY);
  }

  /**
   * 监听便签移走等事件
   */
  public interface OnCardDismissedListener {
    /**
     * Called from animateDismiss when the leaving card's off-screen target x is zero or less, that
     * is, it leaves to the left.
     */
    public abstract void onCardRenoted(CSNNote note);

    /**
     * Called from animateDismiss when the leaving card's off-screen target x is positive, that is,
     * it leaves to the right.
     */
    public abstract void onCardDenoted(CSNNote note);

    /**
     * Called at the start of layoutCardStack, before cards are moved to their slots.
     */
    public abstract void onCardsRelayout();

    public abstract void onStackSettled();

    public abstract void onAdapterChanged(NoteCardAdapter adapter);
  }

  public void setOnCardDismissedListener(OnCardDismissedListener listener) {
    dismissListener = listener;
  }

  public CSNCardContainer(Context context) {
    this(context, null);
  }

  public CSNCardContainer(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CSNCardContainer(Context context, AttributeSet attrs, int defaultStyle) {
    super(context, attrs, defaultStyle);

    // cardGap is final and read by the margin and transform setup below, so it is set first.
    cardGap = ResourceHelper.getDimension(R.dimen.notebox_note_gap);

    // The context must be an Activity; any other Context makes this cast throw.
    Activity act = (Activity) getContext();
    // Screen metrics are held statically in ScreenUtils and filled on first use, so later
    // containers reuse them.
    if (ScreenUtils.displayMetrics == null)
      ScreenUtils.initMetrics(act);
    screenWidth = ScreenUtils.displayMetrics.widthPixels;
    screenHeight = ScreenUtils.getScreenHeight(act);

    dismissListener = null;

    // Inflates the layout into this view; findViewById calls below rely on it having run.
    LayoutInflater.from(context).inflate(R.layout.view_note_box, this);

    final ViewConfiguration configuration = ViewConfiguration.get(getContext());
    minFlingVelocity = configuration.getScaledMinimumFlingVelocity();// 判断为滑动的最小速度
    touchSlop = configuration.getScaledTouchSlop(); // 判断一次触摸是否有移动的阈值
    gestureDetector = new GestureDetector(getContext(), new FlingDetector());

    cardLayer = (FrameLayout) findViewById(R.id.fl_container);
    noteList = new ArrayList<CSNNote>();
    adapter = new NoteCardAdapter(getContext(), noteList);
    // Registers the observer at construction so every adapter change from here on reaches this
    // container.
    adapter.registerDataSetObserver(dataObserver);

    findViewById(R.id.bt_renote).setOnClickListener(this);
    findViewById(R.id.bt_denote).setOnClickListener(this);

    // Side margin is two gaps and the top margin is 7.2 gaps truncated, e.g. cardGap 10 gives 20
    // and 72; the bottom margin leaves room for the button height plus its top and bottom padding.
    int sideMargin = (int) (cardGap * 2);
    int minHeight =
        (int) (ResourceHelper.getDimension(R.dimen.notebox_op_wh) + ResourceHelper
            .getDimension(R.dimen.notebox_op_padding_tb) * 2);
    cardMargins = new Rect(sideMargin, (int) (sideMargin * 3 * 1.2),
        sideMargin, minHeight); // card margin
    // Must run after cardMargins is built, since the scale step divides by the width left between
    // its side margins.
    initCardTransforms(); // 初始化变换参数
  }

  private ListAdapter getAdapter() {
    return adapter;
  }

  public List<CSNNote> getNoteList() {
    return noteList;
  }

  /**
   * 新增便签集列表
   *
   * @param list
   */
  public final void addNotes(List<CSNNote> list) {
    addNotes(list, true);
  }

  /**
   * 新增便签集列表
   * @param list
   * @param enable 是否开启变更监听
   */
  public final void addNotes(List<CSNNote> list, boolean enable) {
    // Sorts the caller's list in place, newest publish time first, before inserting. New notes go
    // behind the first one or two existing notes. For example, [A,B,C] plus three new notes
    // becomes [A,B,n1,n2,n3,C].
    notifyEnabled = enable;
    Collections.sort(list, new PublishTimeComparator()); // 排序处理一下

    // 根据原有便签数目决定插入位置
    if (noteList.isEmpty()) {
      noteList.addAll(0, list);
    } else if (noteList.size() <= 1) {
      noteList.addAll(1, list);
    } else {
      noteList.addAll(2, list);
    }
    // 清除多余的便签，最多保留 20 条
    while (noteList.size() > 20) {
      CSNNote note = noteList.get(noteList.size() - 1);
      NoteCache.getInstance().removeNoteType(note, CSNNote.CSNNoteType.NEW);
      noteList.remove(note);
    }

    // 从第 3 张起重新绑定已显示的便签
    for (int i = 2, len = getCardShowCount(); i < len; i++) {
      getCardView(i).bindNote(noteList.get(i));
    }
    adapter.notifyDataSetChanged();
  }

  /**
   *	rebind the cards in case the dup cards
   */
  public final void rebindCards() {
    // Card i from the top shows adapter item i, so this brings every shown card back in line with
    // the data.
    for (int i = 0, len = getCardShowCount(); i < len; i++) {
      getCardView(i).bindNote(adapter.getItem(i));
    }
  }

  /**
   * 发布时间比较器
   *
   */
  public final class PublishTimeComparator implements Comparator<CSNNote> {
    @Override
    public final int compare(CSNNote note, CSNNote other) {
      // Orders newer notes first by returning only the sign of the long difference, not a narrowed
      // int. For example, times 100 and 200 give diff 100, so the first note sorts after the
      // second.
      long diff = other.getPublishTime() - note.getPublishTime();
      return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
    }
  }

  /**
   * 初始化变换参数
   */
  private void initCardTransforms() {
    // For slots 0 to 2, translationY is (2-i) gaps upward and scale grows by 2 gaps per slot over
    // the card width. With cardGap 10 and width 400, translations are -20, -10 and 0 and scales
    // are 1.1, 1.05 and 1.0, so the top card sits highest and largest.
    cardTransforms = new CardTransform[MAX_VISIBLE_CARDS];
    for (int i = 0; i < MAX_VISIBLE_CARDS - 1; i++) {
      cardTransforms[i] = new CardTransform();
      cardTransforms[i].translationY =
          (float) ((MAX_VISIBLE_CARDS - i - 2) * -cardGap) + 0.00001f;
      cardTransforms[i].scale =
          (float) ((MAX_VISIBLE_CARDS - i - 2) * 2 * cardGap
              / (screenWidth - cardMargins.left - cardMargins.right)) + 1.00001f;
    }
    // The fourth card shares the third card's slot, so it sits exactly behind it.
    cardTransforms[MAX_VISIBLE_CARDS - 1] = cardTransforms[MAX_VISIBLE_CARDS - 2];
  }

  /**
   * 当前显示的便签数目
   *
   * @return
   */
  private int getCardShowCount() {
    return cardLayer.getChildCount() - 1; // 第一个子 view 不是便签
  }

  /**
   * 按从顶部开始的序号获取便签视图
   *
   * @param index 0 表示最上层的便签
   */
  private CSNCardNoteView getCardView(int index) {
    // Cards are children 1 to n with the top card last, so index 0 maps to child n. With three
    // cards, index 0 is child 3 and index 2 is child 1; index 3 would map to child 0, which is not
    // a card, so it returns null.
    int childIndex = getCardShowCount() + 1 - index - 1; // 反转 index
    return (childIndex > 0 && childIndex < cardLayer.getChildCount()) ? (CSNCardNoteView) cardLayer
        .getChildAt(childIndex) : null;
  }

  private static void setHardwareLayer(View view) {
    // setLayerType exists only from API 11, so older systems skip it.
    if (Build.VERSION.SDK_INT < 11) return;

    view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
  }

  /***
   * fling 手势滑动触发顶部便签移走
   *
   */
  final class FlingDetector extends GestureDetector.SimpleOnGestureListener {
    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
        float velocityY) {

      // All three must hold: horizontal travel beyond touchSlop, more horizontal than vertical
      // speed, and speed above the scaled minimum.
      if (Math.abs(e2.getX() - e1.getX()) > touchSlop
          && Math.abs(velocityX) > Math.abs(velocityY)
          && Math.abs(velocityX) > minFlingVelocity * DRAG_SCALE) {
        CSNCardContainer.flingTopCard(CSNCardContainer.this, velocityX, velocityY);
        return true;
      }
      return false;
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Returning false, including on ACTION_DOWN, means this container receives no more events for
    // that gesture.
    if (topCard == null || animating) {
      return false;
    }
    // A fling dismisses the top card at once and ends the gesture here.
    if (gestureDetector.onTouchEvent(event)) {
      return true;
    }

    final int action = event.getAction();
    switch (action & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN: {
        // 检查点击的位置是否在顶部便签上
        final View child = topCard;
        // Uses the card's layout bounds, which leave out translation, so the hit test uses the
        // resting position, not a dragged one.
        topCardBounds.left = child.getLeft();
        topCardBounds.top = child.getTop();
        topCardBounds.right = child.getRight();
        topCardBounds.bottom = child.getBottom();
        final int pointerIndex = event.getActionIndex();
        final float x = event.getX(pointerIndex);
        final float y = event.getY(pointerIndex);
        // Outside the top card, the method returns false so the rest of the gesture goes
        // elsewhere.
        if (topCardBounds.contains((int) x, (int) y)) {
          // Remember where the motion event started
          lastX = x;
          lastY = y;
          moved = false;
          // 判断便签中图片和内容是不是被点击
          if (topCard.isTouchOnLabel(event)) {
            downX = x;
            downY = y;
          }
          // Save the ID of this pointer
          activePointerId = event.getPointerId(pointerIndex);
        } else {
          // The touch didn't start on this view
          return false;
        }
        break;
      }

      case MotionEvent.ACTION_POINTER_UP: {
        final int pointerIndex = event.getActionIndex();
        final int pointerId = event.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
          // This was our active pointer going up. Choose a new
          // active pointer and adjust accordingly.
          final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
          // Resets the last position to the remaining pointer, so the next move delta does not
          // jump by the gap between fingers.
          lastX = event.getX(newPointerIndex); // x值
          lastY = event.getY(newPointerIndex);
          activePointerId = event.getPointerId(newPointerIndex);
        }
        break;
      }

      case MotionEvent.ACTION_MOVE: {
        // Find the index of the active pointer and fetch its position
        final int pointerIndex = event.findPointerIndex(activePointerId);
        final float x = event.getX(pointerIndex);
        final float y = event.getY(pointerIndex);
        float dx = x - lastX; // 横向移动距离
        float dy = y - lastY; // 纵向移动距离

        // Check that the user has moved more than touch slop otherwise
        // don't move the card. This occurs often as the user taps/clicks the card
        if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
          moved = true;
        }
        // Once the slop is exceeded, moved stays true until the card springs back or the next
        // touch starts, so small moves after that still drag the card.
        if (!moved) {
          return true;
        }
        // 将移动距离作用到视图的横向纵向位移参数中
        ViewProps.setTranslationX(topCard, dx + ViewProps.getTranslationX(topCard));
        ViewProps.setTranslationY(topCard, ViewProps.getTranslationY(topCard) + dy);

        final View topView = topCard;
        // Tilt is 10 degrees per half-width of horizontal drag. For example, width 1000 and
        // translationX 250 give 5 degrees.
        final float rotation = 10f * ViewProps.getTranslationX(topCard) / (getWidth() / 2f);
        if (ViewPropertyCompat.useCompat) { // 低版本使用兼容模式
          ViewPropertyCompat.of(topView).setRotation(rotation);
        } else {
          topView.setRotation(rotation);
        }

        // The sign of translationX picks the label. Alpha is |translationX|*2/250, capped at 1, so
        // the label is fully shown at 125px.
        topCard.setLabelAlpha(
            ViewProps.getTranslationX(topCard),
            Math.min(Math.abs(ViewProps.getTranslationX(topCard) * 2f / 250f), 1f));

        // 移动顶部下面的便签
        for (int i = 1, len = getCardShowCount(); i < len; i++) {
          final CSNCardNoteView card = getCardView(i);
          final float movedY = ViewProps.getTranslationY(card) + dy / 10f;
          final float translationY;
          if (movedY < (cardTransforms[i - 1].translationY)) {
            translationY = (cardTransforms[i - 1].translationY);
          } else if (movedY > cardTransforms[i].translationY) {
            translationY = cardTransforms[i].translationY;
          } else {
            translationY = movedY;
          }
          // Scale follows translationY linearly, as slot scale plus 2*(slot translationY -
          // translationY)/card width. A card rising one gap from slot 2 reaches 1+2g/width, slot
          // 1's scale, when its width equals the width used in initCardTransforms.
          final float newScale = cardGap * 2f / card.getWidth() * -1f
              * (translationY - cardTransforms[i].translationY) / cardGap + cardTransforms[i].scale;
          // A bottom pivot keeps each card's bottom edge fixed while it scales.
          final float pivotYNew = card.getHeight();
          if (ViewPropertyCompat.useCompat) {
            ViewPropertyCompat.of(card).setPivotY(pivotYNew);
          } else {
            card.setPivotY(pivotYNew);
          }
          ViewProps.setScaleX(card, newScale);
          ViewProps.setScaleY(card, newScale);
          ViewProps.setTranslationY(card, translationY);
          ViewProps.setTranslationX(card, 0f);
        }

        // Updated after applying the move, so each event contributes only its own delta.
        lastX = x;
        lastY = y;
        break;
      }

      case MotionEvent.ACTION_UP:
        // A tap opens comments, then the case falls through so the card still settles or leaves
        // like any release.
        if (Math.abs(event.getX() - downX) < TAP_SLOP && Math.abs(event.getY() - downY) < TAP_SLOP) {
          topCard.openComments();
        }
        // fall through
      case MotionEvent.ACTION_CANCEL: {
        // Beyond 250px either way, the card leaves with a fixed velocity toward the side it was
        // dragged; otherwise it springs back.
        if (ViewProps.getTranslationX(topCard) > 250f) {
          animateDismiss(4000f, 1000f);
        } else if (ViewProps.getTranslationX(topCard) < -250f) {
          animateDismiss(-4000f, 1000f);
        } else { // Otherwise, animate the card back to its starting position
          // Clears drag state so the next gesture starts fresh.
          moved = false;
          activePointerId = MotionEvent.INVALID_POINTER_ID;

          // The top card returns to slot 0 with no tilt, pivoting at its bottom centre.
          final ValueAnimator returnPosAnim =
              AnimatorFactory
                  .animate(topCard,
                      PropertyHolder.of("translationX", new float[]{0f}),
                      PropertyHolder.of("translationY",
                          new float[]{cardTransforms[0].translationY}),
                      PropertyHolder.of("rotation", new float[]{0f}),
                      PropertyHolder.of("pivotX", new float[]{topCard.getWidth() / 2}),
                      PropertyHolder.of("pivotY", new float[]{topCard.getHeight()}))
                  .setDuration(ANIM_DURATION);
          returnPosAnim.setInterpolator(new AccelerateInterpolator());
          returnPosAnim.start();
          // translationX is still the dragged value here, so a left drag picks the renote label
          // and a right drag the denote label to fade.
          ViewFader
              .of(
                  ViewProps.getTranslationX(topCard) < 0 ? topCard.renoteLabel
                      : topCard.denoteLabel).setDuration(ANIM_DURATION).setAlpha(0f)
              .setInterpolator(new LinearInterpolator());

          // 回退下面的便签
          for (int i = 1, len = getCardShowCount(); i < len; i++) {
            final ValueAnimator returnCardPos =
                AnimatorFactory
                    .animate(getCardView(i),
                        PropertyHolder.of("translationY",
                            new float[]{cardTransforms[i].translationY}),
                        PropertyHolder.of("scaleX", new float[]{cardTransforms[i].scale}),
                        PropertyHolder.of("scaleY", new float[]{cardTransforms[i].scale}),
                        PropertyHolder.of("pivotX",
                            new float[]{getCardView(i).getWidth() / 2}),
                        PropertyHolder.of("pivotY",
                            new float[]{getCardView(i).getHeight()}))
                    .setDuration(ANIM_DURATION);
            returnCardPos.setInterpolator(new AccelerateInterpolator());
            returnCardPos.start();
          }
        }
        break;
      }
    }

    // Returning true keeps this container receiving the rest of the gesture.
    return true;
  }

  public int getGravity() {
    return this.gravity;
  }

  public void setGravity(int gravity) {
    this.gravity = gravity;
  }

  /**
   * 按钮点击触发的便签移走效果
   *
   */
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.bt_renote:
        // animating is set before the delayed task is posted, so repeated taps and touches during
        // the 200ms wait are ignored.
        if (!animating && topCard != null) {
          animating = true;
          // Shows the renote label fully (negative direction) before the card leaves, matching a
          // left swipe.
          topCard.setLabelAlpha(-1f, 1f);
          MainHandlerHolder.getHandler().postDelayed(new CardRenoteFlingTask(this), 200); // 200ms
        }
        break;
      case R.id.bt_denote:
        if (!animating && topCard != null) {
          animating = true;
          // Shows the denote label fully (positive direction), matching a right swipe.
          topCard.setLabelAlpha(1f, 1f);
          MainHandlerHolder.getHandler().postDelayed(new CardDenoteFlingTask(this), 200); // 200ms
        }
        break;
    }
  }


  /**
   * 清除顶部的便签，并调整其他便签
   */
  public final void removeTopCard() {
    // The next card is looked up before the old top view is removed, while position 1 still refers
    // to it; resetState then sets up its listeners.
    final CSNCardNoteView finalCardView = topCard;
    topCard = getCardView(TOP_INDEX);
    if (topCard != null) {
      setHardwareLayer(topCard);
      topCard.resetState();
    }

    cardLayer.removeViewInLayout(finalCardView);
    // The first note is the removed card's note, so the list stays aligned with the remaining
    // cards.
    noteList.remove(0);
    adapter.notifyDataSetChanged();

    // 调整下面的便签
    for (int i = 0, len = getCardShowCount(); i < len; i++) {
      final ValueAnimator editCardPos =
          AnimatorFactory
              .animate(getCardView(i),
                  PropertyHolder.of("translationY", new float[]{cardTransforms[i].translationY}),
                  PropertyHolder.of("scaleX", new float[]{cardTransforms[i].scale}),
                  PropertyHolder.of("scaleY", new float[]{cardTransforms[i].scale}),
                  PropertyHolder.of("pivotX", new float[]{getCardView(i).getWidth() / 2}),
                  PropertyHolder.of("pivotY", new float[]{getCardView(i).getHeight()}))
              .setDuration(ANIM_DURATION * 4 / 5);
      editCardPos.setInterpolator(new AccelerateInterpolator());
      editCardPos.start();
    }
  }

  /***
   * Perform the animation that dismisses the top card.
   */
  private void animateDismiss(final float velocityX, final float velocityY) {
    // Calculate how long the animation lasts
    final View card = topCard;
    // Steps the card by a tenth of each velocity per 100ms until it leaves the view plus 100px,
    // capped at 300ms. For example, velocityX 4000 from x 0 in a 1080-wide view gives x 400, 800
    // and 1200, where 1200 is outside 1180, so three steps and 300ms.
    float oldX = ViewProps.getX(card);
    float oldY = ViewPropertyCompat.useCompat ? ViewPropertyCompat.of(card).getY() : card.getY();
    long duration = 0;
    final int padding = 100;
    screenBounds.set(0 - card.getWidth() - padding, // 滑出屏幕的最左点
        0 - card.getHeight() - padding, // 滑出屏幕的最上点
        getWidth() + padding, // 屏幕右端 + padding
        getHeight() + padding); // 屏幕下端 + padding
    while (screenBounds.contains((int) oldX, (int) oldY)) {
      oldX += velocityX / 10;
      oldY += velocityY / 10;
      duration += 100;
    }

    duration = Math.min(300, duration); // 最多不能超过 300ms
    // Animate the card out
    topCard = getCardView(TOP_INDEX);
    // This method does not change noteList, so position 0 is still the leaving card's note.
    CSNNote note = (CSNNote) getAdapter().getItem(0);
    if (dismissListener != null) {
      // oldX is now the off-screen target, so its sign gives the side the card leaves on.
      if (oldX > 0) {
        dismissListener.onCardDenoted(note);
      } else {
        dismissListener.onCardRenoted(note);
      }
    }

    if (topCard != null) {
      setHardwareLayer(topCard);
      topCard.resetState();
    }

    final AnimatorSet cardDismiss = new AnimatorSet();

    // The leaving card flies to the off-screen point, tilts 45 degrees toward its velocity and
    // dims to 0.75 alpha.
    final ValueAnimator moveX =
        AnimatorFactory
            .animate(card, PropertyHolder.of("x", new float[]{oldX}),
                PropertyHolder.of("y", new float[]{oldY}),
                PropertyHolder.of("rotation", new float[]{velocityX > 0 ? 45 : -45}),
                PropertyHolder.of("alpha", new float[]{0.75f}))
            .setDuration(duration);
    moveX.setInterpolator(new AccelerateInterpolator());
    cardDismiss.play(moveX);

    // Sized by card count with slot 0 left empty; each lower card i animates into slot i-1
    // alongside moveX.
    final ValueAnimator[] cardAnim = new ValueAnimator[getCardShowCount()];
    for (int i = 1, len = getCardShowCount(); i < len; i++) {// 调整下面的便签
      cardAnim[i] =
          AnimatorFactory
              .animate(getCardView(i),
                  PropertyHolder.of("translationY", new float[]{cardTransforms[i - 1].translationY}),
                  PropertyHolder.of("scaleX", new float[]{cardTransforms[i - 1].scale}),
                  PropertyHolder.of("scaleY", new float[]{cardTransforms[i - 1].scale}),
                  PropertyHolder.of("pivotX", new float[]{getCardView(i).getWidth() / 2}),
                  PropertyHolder.of("pivotY", new float[]{getCardView(i).getHeight()}))
              .setDuration(duration);
      cardAnim[i].setInterpolator(new AccelerateInterpolator());
      cardDismiss.play(cardAnim[i]).with(moveX);
    }

    // The listener is given the leaving card, since topCard already points to the next one.
    cardDismiss.addListener(new CardRemoveListener(this, card));
    cardDismiss.start();
  }

  /**
   * 便签排列参数
   *
   */
  private static class CardTransform {
    public float translationY;
    public float scale;
  }

  public class CardState extends AnimatorListenerAdapter {
    public int index;

    public CardState(int index) {
      this.index = index;
    }
  }

  public static OnCardDismissedListener getDismissListener(CSNCardContainer cardContainer) {
    return cardContainer.dismissListener;
  }

  public static NoteCardAdapter getCardAdapter(CSNCardContainer cardContainer) {
    return cardContainer.adapter;
  }

  public static FrameLayout getCardContainer(CSNCardContainer cardContainer) {
    return cardContainer.cardLayer;
  }

  public static List getNotes(CSNCardContainer cardContainer) {
    return cardContainer.noteList;
  }

  /**
   * 清空所有便签
   * @param cardContainer
   */
  public static void clearCards(CSNCardContainer cardContainer) {
    // Removes the topmost card until only the first child of cardLayer remains; noteList and the
    // adapter are left as they are.
    while (cardContainer.getCardShowCount() > 0) {
      CSNCardNoteView view = cardContainer.getCardView(0);
      cardContainer.cardLayer.removeViewInLayout(view);
    }
    cardContainer.topCard = null;
  }

  /**
   * 判断当前通知监听是否开启
   * @param cardContainer
   * @return
   */
  public static boolean isNotifyEnabled(CSNCardContainer cardContainer) {
    return cardContainer.notifyEnabled;
  }

  /**
   * 获取顶部便签
   * @param cardContainer
   * @return
   */
  public static CSNCardNoteView getTopCard(CSNCardContainer cardContainer) {
    return cardContainer.topCard;
  }

  /**
   * 重新排列便签
   * @param cardContainer
   */
  public static void layoutCardStack(CSNCardContainer cardContainer, int index, int countAfter) {
    if (cardContainer.dismissListener != null)
      cardContainer.dismissListener.onCardsRelayout();
    // Places cards from index up to min(4, countAfter) at twice their slot translationY, the same
    // target animateRestoreCards uses, e.g. slot 0 at -2 gaps goes to -4 gaps.
    for (int i = index, len = Math.min(MAX_VISIBLE_CARDS, countAfter); i < len; i++) {
      CSNCardNoteView cardNote = cardContainer.getCardView(i);
      ViewProps.setTranslationY(cardNote, cardContainer.cardTransforms[i].translationY * 2);
      ViewProps.setScaleX(cardNote, cardContainer.cardTransforms[i].scale);
      ViewProps.setScaleY(cardNote, cardContainer.cardTransforms[i].scale);
    }
  }

  /**
   * 以动画调整剩余的便签位置，index 为 0 时便签从上方落入
   * @param index
   */
  public static void animateRestoreCards(CSNCardContainer cardContainer, final int index,
      final int countAfter) {
    AnimatorSet animatorSet = new AnimatorSet();

    ValueAnimator[] dropAnim = new ValueAnimator[MAX_VISIBLE_CARDS];
    ValueAnimator[] moveCard = new ValueAnimator[MAX_VISIBLE_CARDS];

    // Each card in range animates to its slot scale and doubled slot translationY over 250ms.
    for (int i = index, len = Math.min(MAX_VISIBLE_CARDS, countAfter); i < len; i++) {
      moveCard[i] =
          AnimatorFactory
              .animate(cardContainer.getCardView(i), PropertyHolder.of("scaleX",
                  new float[]{cardContainer.cardTransforms[i].scale}), PropertyHolder.of(
                  "scaleY", new float[]{cardContainer.cardTransforms[i].scale}),
                  PropertyHolder.of("translationY",
                      new float[]{cardContainer.cardTransforms[i].translationY * 2}))
              .setDuration(ANIM_DURATION);
      moveCard[i].setInterpolator(new AccelerateInterpolator());

      // For index 0 the cards start hidden and drop from 70% of the screen height above. Delays
      // are 200ms times the cards beneath, so with four cards the delays are 600, 400, 200 and 0
      // from the top down, and the bottom card lands first.
      if (index == 0) {
        cardContainer.getCardView(i).setVisibility(View.GONE);

        dropAnim[i] =
            AnimatorFactory
                .animate(cardContainer.getCardView(i), PropertyHolder.of("translationY",
                    new float[]{(int) (-0.7 * cardContainer.screenHeight), 0}))
                .setDuration(ANIM_DURATION * 7 / 5);
        dropAnim[i].startDelay = 200 * (len - i - 1);
        dropAnim[i].setInterpolator(new AccelerateInterpolator());
        dropAnim[i].addListener(new CardRevealListener(cardContainer, i));

        animatorSet.play(dropAnim[i]);
      }
    }

    // reset the transform parameters
    cardContainer.cardTransforms[MAX_VISIBLE_CARDS - 1] =
        cardContainer.cardTransforms[MAX_VISIBLE_CARDS - 2];

    animatorSet.addListener(new CardTransitionListener(cardContainer));

    for (int i = index, len = Math.min(MAX_VISIBLE_CARDS, countAfter); i < len; i++) {
      if (index == 0) {
        // dropAnim[0] exists here, because this branch needs index 0, so slot 0 was filled in
        // the first loop.
        animatorSet.play(moveCard[i]).with(dropAnim[0]);
      } else {
        animatorSet.play(moveCard[i]);
      }
    }
    animatorSet.start();
  }

  public static void postStackUpdate(CSNCardContainer cardContainer, int index, int countAfter) {
    // Nothing is posted when the range is empty or no top card exists; otherwise the layout runs
    // later on the main thread.
    if (index < countAfter && cardContainer.topCard != null) {
      MainHandlerHolder.getHandler().post(new CardLayoutTask(cardContainer, index, countAfter));
    }
  }

  public static void refillCards(CSNCardContainer cardContainer) {
    // Adds adapter views from the current count onward until four cards are shown or the adapter
    // runs out. For example, two shown cards and ten items add positions 2 and 3.
    for (int i = cardContainer.getCardShowCount(), len = cardContainer.adapter.getCount();
         i < MAX_VISIBLE_CARDS && i < len; i++) {
      CSNCardNoteView cardView = (CSNCardNoteView)cardContainer.adapter.getView(i, null, cardContainer);
      CSNCardContainer.enableHardwareLayer(cardView);
      LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
      lp.leftMargin = cardContainer.cardMargins.left; // 表示相对其父容器，左右上下的边距
      lp.topMargin = cardContainer.cardMargins.top;
      lp.rightMargin = cardContainer.cardMargins.right;
      lp.bottomMargin = cardContainer.cardMargins.bottom;

      // Inserting at child 1 puts each new card under all existing cards, so adapter position i
      // ends up at card position i from the top.
      cardContainer.cardLayer.addView(cardView, 1, lp); // 添加到 index = 1 的位置
      cardContainer.requestLayout();
    }
  }

  /**
   * Static, so it changes the flag for every container; it returns the value just set.
   */
  public static boolean setAnimating(boolean isAnimating) {
    animating = isAnimating;
    return animating;
  }
}
