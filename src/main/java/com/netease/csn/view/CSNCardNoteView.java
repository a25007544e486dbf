/*
 * Card form of the note view used in the swipe stack: it inflates its own layout, makes the image
 * and text non-clickable and finds the renote and denote labels that fade in while dragging.
 * Listener setup is left out of the base setup path and runs only when resetState is called on
 * promotion to top card. Binding a note also hides both labels.
 */
package com.netease.csn.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.netease.csn.R;
import com.netease.csn.entity.CSNNote;

import unnamed.ViewProps;

public class CSNCardNoteView extends CSNNoteView {
  /**
   * Static and applied in pixels to every card whose note has text but no image.
   */
  public static float cardTextSize; // 无图片时便签文字的大小
  private static final String TAG = CSNCardNoteView.class.getSimpleName();

  View renoteLabel; // 左滑出现的标签
  View denoteLabel; // 右滑出现的标签

  private final Rect imageRect = new Rect();
  private final Rect textRect = new Rect();

  public CSNCardNoteView(Context context,AttributeSet attrs,int defStyle) {
    super(context, attrs, defStyle);
  }

  public CSNCardNoteView(Context context,AttributeSet attrs) {
    this(context, attrs, 0);
  }

  @Override
  protected final void inflateLayout(Context context) {
    LayoutInflater.from(context).inflate(R.layout.view_notebox_note, this);
  }

  @Override
  protected final void initViews(Context context) {
    super.initViews(context);
    // Non-clickable image and text do not consume touches, leaving tap handling to the container
    // through isTouchOnLabel.
    imageView.setClickable(false);
    textView.setClickable(false);

    renoteLabel = findViewById(R.id.v_renote);
    denoteLabel = findViewById(R.id.v_denote);
  }

  /**
   * No-op override; resetState calls the base version, which the container does when this card
   * becomes the top card.
   */
  @Override
  protected final void setListeners() {
  }

  public final void resetState() {
    super.setListeners();
  }

  @Override
  public final void bindNote(CSNNote csnNote) {
    super.bindNote(csnNote);
    if(csnNote.getImagePath() == null && csnNote.getText() != null) { // 无图片
      textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, cardTextSize);
    }

    // Both calls hide both labels, so a rebound card shows none of the previous drag state.
    setLabelAlpha(1, 0f);
    setLabelAlpha(-1, 0f);
  }

  public final boolean isTouchOnLabel(MotionEvent touchEvent){
    imageView.getGlobalVisibleRect(imageRect); // 获取图片或标题的可视区域
    textView.getGlobalVisibleRect(textRect);
    // Compares raw touch coordinates with the image and text global visible rects, so a card's
    // translation does not shift the test.
    return imageRect.contains((int) touchEvent.getRawX(), (int) touchEvent.getRawY())
        || textRect.contains((int) touchEvent.getRawX(), (int) touchEvent.getRawY());
  }

  // 根据滑动方向显示对应的标签
  public void setLabelAlpha(float diff, float distance)
  {
    // The sign picks the label and distance is its alpha from 0 to 1; zero hides both.
    if(diff < 0) { // 左滑弹出的 Label
      ViewProps.setAlpha(renoteLabel, distance); // 1.0f 表示完全可视
      ViewProps.setAlpha(denoteLabel, 0f);
    }
    else if(diff > 0){ // 右滑弹出的 Label
      ViewProps.setAlpha(renoteLabel, 0f);
      ViewProps.setAlpha(denoteLabel, distance);
    }
    else {
      ViewProps.setAlpha(renoteLabel, 0f);
      ViewProps.setAlpha(denoteLabel, 0f);
    }
  }

}
