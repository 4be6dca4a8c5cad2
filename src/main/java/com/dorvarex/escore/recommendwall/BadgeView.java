package com.dorvarex.escore.recommendwall;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

public class BadgeView extends TextView
{
  private static final int DEFAULT_BADGE_COLOR = Color.parseColor("#CCFF0000");
  private static Animation fadeIn;
  private static Animation fadeOut;
  private View anchorView;
  private int anchorPosition;
  private ShapeDrawable badgeBackground;
  private int badgeBackgroundColor;
  private int gravityMode;
  private int verticalMargin;
  private int horizontalMargin;
  private boolean visible;
  private Context context;

  public BadgeView(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, android.R.attr.textViewStyle);
  }

  public BadgeView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    this(paramContext, paramAttributeSet, paramInt, null, 0);
  }

  public BadgeView(Context paramContext, AttributeSet paramAttributeSet, int paramInt1, View paramView, int paramInt2)
  {
    super(paramContext, paramAttributeSet, paramInt1);
    this.context = paramContext;
    this.anchorView = paramView;
    this.anchorPosition = paramInt2;
    this.gravityMode = 2;
    this.horizontalMargin = dipToPx(5);
    this.verticalMargin = this.horizontalMargin;
    this.badgeBackgroundColor = DEFAULT_BADGE_COLOR;
    setTypeface(Typeface.DEFAULT_BOLD);
    int i = dipToPx(5);
    setPadding(i, 0, i, 0);
    setTextColor(Color.WHITE);
    fadeIn = new AlphaAnimation(0.0F, 1.0F);
    fadeIn.setInterpolator(new DecelerateInterpolator());
    fadeIn.setDuration(200L);
    fadeOut = new AlphaAnimation(1.0F, 0.0F);
    fadeOut.setInterpolator(new AccelerateInterpolator());
    fadeOut.setDuration(200L);
    this.visible = false;
    if (this.anchorView != null)
    {
      View localView = this.anchorView;
      ViewGroup.LayoutParams localLayoutParams = localView.getLayoutParams();
      ViewParent localParent = localView.getParent();
      FrameLayout localFrameLayout = new FrameLayout(this.context);
      if (localView instanceof TabWidget)
      {
        this.anchorView = ((TabWidget)localView).getChildTabViewAt(this.anchorPosition);
        ((ViewGroup)this.anchorView).addView(localFrameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setVisibility(View.GONE);
        localFrameLayout.addView(this);
      }
      else
      {
        ViewGroup localViewGroup = (ViewGroup)localParent;
        int j = localViewGroup.indexOfChild(localView);
        localViewGroup.removeView(localView);
        localViewGroup.addView(localFrameLayout, j, localLayoutParams);
        localFrameLayout.addView(localView);
        setVisibility(View.GONE);
        localFrameLayout.addView(this);
        localViewGroup.invalidate();
      }
    }
    else
    {
      show();
    }
  }

  public BadgeView(Context paramContext, View paramView)
  {
    this(paramContext, null, android.R.attr.textViewStyle, paramView, 0);
  }

  private int dipToPx(int paramInt)
  {
    return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paramInt, getResources().getDisplayMetrics());
  }

  public void show()
  {
    FrameLayout.LayoutParams localLayoutParams;
    if (getBackground() == null)
    {
      if (this.badgeBackground == null)
      {
        int i = dipToPx(8);
        float[] arrayOfFloat = { i, i, i, i, i, i, i, i };
        RoundRectShape localRoundRectShape = new RoundRectShape(arrayOfFloat, null, null);
        ShapeDrawable localShapeDrawable = new ShapeDrawable(localRoundRectShape);
        localShapeDrawable.getPaint().setColor(this.badgeBackgroundColor);
        this.badgeBackground = localShapeDrawable;
      }
      setBackgroundDrawable(this.badgeBackground);
    }
    localLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    switch (this.gravityMode)
    {
    default:
      break;
    case 1:
      localLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
      localLayoutParams.setMargins(this.horizontalMargin, this.verticalMargin, 0, 0);
      break;
    case 2:
      localLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
      localLayoutParams.setMargins(0, this.verticalMargin, this.horizontalMargin, 0);
      break;
    case 3:
      localLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
      localLayoutParams.setMargins(this.horizontalMargin, 0, 0, this.verticalMargin);
      break;
    case 4:
      localLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
      localLayoutParams.setMargins(0, 0, this.horizontalMargin, this.verticalMargin);
      break;
    case 5:
      localLayoutParams.gravity = Gravity.CENTER;
      localLayoutParams.setMargins(0, 0, 0, 0);
    }
    setLayoutParams(localLayoutParams);
    setVisibility(View.VISIBLE);
    this.visible = true;
  }

  public void setBadgeMargin(int paramInt1, int paramInt2)
  {
    this.horizontalMargin = paramInt1;
    this.verticalMargin = paramInt2;
  }

  public void hide()
  {
    setVisibility(View.GONE);
    this.visible = false;
  }

  @Override
  public boolean isShown()
  {
    return this.visible;
  }

}
