/*
 * Provides a custom title bar. initView inflates actionbar_layout, caches its child views and adds
 * the inflated tree as this view's child. Clicks on the back view, right button, right image and
 * search icon are forwarded to listener fields that start null and can be set or replaced at any
 * time, since each handler reads its field when the event arrives. The public setters change text,
 * images, colors and visibility of the cached views, so they depend on initView, which every
 * constructor calls.
 */
package com.dralero.client.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralero.client.R;

public class Actionbar extends LinearLayout{

	private LinearLayout rightLayout;
	/** 第一个标题 */
	private TextView titleText1;
	/** 第二个标题 */
	private TextView titleText2;

	private LinearLayout centerLayout;
	/** 返回按钮 */
	private ImageView backView;

	private RelativeLayout actionbarLayout;

	/** 右边按钮 */
	private Button rightButton;
	/** 右边搜索按钮 */
	private ImageView rightSearchView;
	/** 右边ImageView */
	private ImageView rightImageView;

	private View actionBar_line;

	private RightButtonOnClickListener rightButtonOnClickListener;
	private RightImageViewOnClickListener rightImageViewOnClickListener;
	private LeftButtonOnClickListener leftButtonOnClickListener;
	private PopOnItemOnClickListener popOnItemOnClickListener;
	private RightImageViewOnLongClickListener rightImageViewOnLongClickListener;

	private RightSearchOnClickListener rightSearchOnClickListener;

	/**
	 * Used by initView, which runs inside each constructor after this field is assigned; moving
	 * the assignment after initView would inflate with a null Context.
	 */
	private Context context;

	@SuppressLint("NewApi")
	public Actionbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public Actionbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public Actionbar(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		// With a null root, the layout root's own params are ignored, and the tree gets the
		// default params LinearLayout generates when addView runs at the end of this method.
		View view = View.inflate(context, R.layout.actionbar_layout, null);
		actionbarLayout = (RelativeLayout) view.findViewById(R.id.actionbar_them_layout);
		rightLayout = (LinearLayout) view.findViewById(R.id.actionBar_rightLayout);
		centerLayout = (LinearLayout) view.findViewById(R.id.actionBar_centerLayout);
		titleText1 = (TextView) view.findViewById(R.id.actionBar_titleText1);
		titleText2 = (TextView) view.findViewById(R.id.actionBar_titleText2);
		backView = (ImageView) view.findViewById(R.id.actionBar_left_view);
		rightButton = (Button) view.findViewById(R.id.actionbar_right_button);
		rightSearchView = (ImageView) view.findViewById(R.id.actionbar_right_searchView);
		rightImageView = (ImageView) view.findViewById(R.id.actionbar_right_imageView);
		actionBar_line = view.findViewById(R.id.actionBar_line);
		// Each handler checks its listener at click time, so a listener set after construction is
		// still picked up, and a null listener makes the click a no-op.
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (leftButtonOnClickListener != null) {
					leftButtonOnClickListener.onClick(arg0);
				}
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (rightButtonOnClickListener != null) {
					rightButtonOnClickListener.onClick(arg0);
				}
			}
		});
		rightImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rightImageViewOnClickListener != null) {
					rightImageViewOnClickListener.onClick(v);
				}
			}
		});
		rightImageView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (rightImageViewOnLongClickListener != null) {
					rightImageViewOnLongClickListener.onLongClick(v);
					return true;
				}
				// With no long-click listener set, returning false leaves the long press unconsumed,
				// so the click listener on the same view can still fire when the finger lifts.
				return false;
			}
		});

		rightSearchView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (rightSearchOnClickListener != null) {
					rightSearchOnClickListener.onClick(arg0);
				}
			}
		});

		addView(view);
	}

	public void setActionBarBackGroundDrawable(Drawable drawable) {
		// Backgrounds go on the inner actionbar_them_layout, not on this outer LinearLayout, so a
		// background set on this view itself stays separate and is drawn behind it.
		actionbarLayout.setBackgroundDrawable(drawable);
	}

	public void setActionBarBackGroundBitmap(Bitmap bitmap) {
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		actionbarLayout.setBackgroundDrawable(drawable);
	}

	public void setActionBarBackGroundColor(int color) {
		actionbarLayout.setBackgroundColor(color);
	}

	public void setTitle1(String title) {
		titleText1.setText(title);
	}

	public void setTitle1TextColor(String color) {
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
		// an unknown color name or a hex value without the leading #.
		titleText1.setTextColor(Color.parseColor(color));
	}

	public void setTitle1BG(Drawable bg) {
		titleText1.setBackgroundDrawable(bg);
	}

	public void setTitle2(String title) {
		// Setting the second title also makes it visible, undoing any earlier
		// setTitle2Visible(false).
		titleText2.setVisibility(View.VISIBLE);
		titleText2.setText(title);
	}

	public void setTitle2Visible(boolean isVisible) {
		if (isVisible)
			titleText2.setVisibility(View.VISIBLE);
		else
			titleText2.setVisibility(View.GONE);
	}

	public void setTitle1Visible(boolean isVisible) {
		if (isVisible)
			titleText1.setVisibility(View.VISIBLE);
		else
			titleText1.setVisibility(View.GONE);
	}


	public void setTitleLineVisibleGONE() {
		actionBar_line.setVisibility(View.GONE);
	}

	public void setBackViewVisible(boolean isVisible) {
		// The back view becomes INVISIBLE rather than GONE, so it keeps its space and the rest of
		// the bar does not shift; the title setters above use GONE instead.
		if (isVisible)
			backView.setVisibility(View.VISIBLE);
		else
			backView.setVisibility(View.INVISIBLE);
	}

	public void setBackViewBackgroundResource(int backViewBackgroundResource) {
		backView.setBackgroundResource(backViewBackgroundResource);
	}

	public void setBackViewBackgroundDrawable(Drawable drawable) {
		backView.setBackgroundDrawable(drawable);
	}

	public void setBackViewImage(int resId) {
		backView.setImageResource(resId);
	}

	public void setBackViewDrawable(Drawable drawable) {
		backView.setImageDrawable(drawable);
	}

	public void setBackViewBitmap(Bitmap bitmap) {
		backView.setImageBitmap(bitmap);
	}

	public void setRightButtonTextColor(int rightButtonTextColor) {
		rightButton.setTextColor(rightButtonTextColor);
	}

	public void setRightButtonTextSize(int rightButtonTextSize) {
		// The one-argument TextView.setTextSize takes scaled pixels, so 15 means 15 sp.
		rightButton.setTextSize(rightButtonTextSize);
	}

	public void setBackViewEnabled(boolean Enabled) {
		backView.setEnabled(Enabled);
	}

	/**
	 * Picks one of two controls by the text. Null or blank text, for example three spaces that
	 * trim to empty, shows the image view with the drawable. Any other text shows the button, with
	 * the drawable as its background, or a fully transparent color when the drawable is null. The
	 * control not chosen keeps whatever visibility it had, so switching modes needs the other one
	 * hidden explicitly.
	 */
	public void setRightFunction(Drawable rightButtonBackDrawable, String rightButtonText) {
		rightLayout.setVisibility(View.VISIBLE);
		if (rightButtonText == null || "".equals(rightButtonText.trim())) {
			setRightImageViewVisibility(true);
			rightImageView.setImageDrawable(rightButtonBackDrawable);
		}else{
			setRightButtonVisibility(true);
			if (rightButtonBackDrawable != null)
				rightButton.setBackgroundDrawable(rightButtonBackDrawable);
			else
				rightButton.setBackgroundColor(Color.parseColor("#00000000"));
			rightButton.setText(rightButtonText);
		}
	}

	public void setRightImageViewVisibility(boolean isVisible) {
		if (isVisible) {
			rightImageView.setVisibility(View.VISIBLE);
		} else {
			rightImageView.setVisibility(View.GONE);
		}
	}
	
	public void setRightButtonVisibility(boolean isVisible) {

		if (isVisible) {
			rightButton.setVisibility(View.VISIBLE);
		} else {
			rightButton.setVisibility(View.GONE);
		}
	}

	public Button getRightButton() {
		return rightButton;
	}

	public void setRightFunctionEnabled(boolean Enabled) {
		rightButton.setEnabled(Enabled);
	}

	public void setRightFunctionVisibility(boolean isVisible) {
		// Uses INVISIBLE, so the right area still keeps its width in the layout while hidden.
		if (isVisible)
			rightLayout.setVisibility(View.VISIBLE);
		else
			rightLayout.setVisibility(View.INVISIBLE);
	}

	public void showSearchButton(boolean isShow){
		if (isShow) {
			rightSearchView.setVisibility(View.VISIBLE);
		}else{
			rightSearchView.setVisibility(View.GONE);
		}
	}

	public void setPopOnItemOnClickListener(
			PopOnItemOnClickListener popOnItemOnClickListener) {
		this.popOnItemOnClickListener = popOnItemOnClickListener;
	}

	public void setRightButtonOnClickListener(
			RightButtonOnClickListener rightButtonOnClickListener) {
		this.rightButtonOnClickListener = rightButtonOnClickListener;
	}

	public void setRightImageViewClickListener(
			RightImageViewOnClickListener rightImageViewOnClickListener) {
		this.rightImageViewOnClickListener = rightImageViewOnClickListener;
	}

	public void setRightImageViewLongClickListener(
			RightImageViewOnLongClickListener rightImageViewOnLongClickListener) {
		this.rightImageViewOnLongClickListener = rightImageViewOnLongClickListener;
	}

	public void setLeftButtonOnClickListener(
			LeftButtonOnClickListener leftButtonOnClickListener) {
		this.leftButtonOnClickListener = leftButtonOnClickListener;
	}

	public void setSerchOnClickListener(RightSearchOnClickListener rightSearchOnClickListener){
		this.rightSearchOnClickListener = rightSearchOnClickListener;
	}

	// 弹窗点击事件接口
	public interface PopOnItemOnClickListener {
		void onItemClick(int index);
	}

	// 右侧按钮点击事件接口
	public interface RightButtonOnClickListener {
		void onClick(View rightButton);
	}

	public interface RightImageViewOnClickListener {
		void onClick(View rightImageView);
	}

	public interface RightImageViewOnLongClickListener {
		/**
		 * Called from the long-click handler, which then reports the event as consumed.
		 */
		void onLongClick(View rightImageView);
	}

	public interface LeftButtonOnClickListener {
		void onClick(View backView);
	}

	/**
	 * The parameter receives the clicked search view, despite its name backView.
	 */
	public interface RightSearchOnClickListener {
		void onClick(View backView);
	}
}
