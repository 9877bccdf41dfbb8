/*
 * Draggable floating button that shows one of three icons: the normal button, or a left-edge or
 * right-edge hidden variant. Each icon switches to a red-dot drawable when the GameBar reports a
 * red spot. Touch events drive the GameBar: a move of more than 5 pixels drags the bar, a release
 * snaps it to the nearer half of the screen, and a release without a drag toggles the menu at
 * positionX. After a drag or a menu close, an auto-hide task is posted on the GameBar's handler;
 * 2000 ms later it shows the edge icon for the side of positionX, and a new touch cancels it and
 * restores the normal icon.
 */
package com.meltevia.sdk.ui.floatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meltevia.sdk.utils.ResourceUtil;

/**
 * 游戏内悬浮按钮控制
 * 三种方式，正常显示，向左隐藏，向右隐藏
 */
public class FloatButtonView extends LinearLayout {
    private GameBar gameBar;
	private ImageView showIcon;
	private ImageView hideLeftIcon;
	private ImageView hideRightIcon;
	private float downX;
	private float downY;
	/**
	 * Horizontal position in raw screen pixels. It picks the hide side and is passed to showMenu
	 * and hideMenu.
	 */
	private float positionX;

	public FloatButtonView(Context context) {
		super(context);
	}

	public FloatButtonView(GameBar gameBar, Context context) {
		this(context);
        this.gameBar = gameBar;
		// Starts at the bar's stored ratio of the screen width, e.g. 0.25 on a 1080-pixel-wide
		// screen gives 270.
		positionX = gameBar.getPositionRatio() * gameBar.getScreenWidth();
        View view = LayoutInflater.from(getContext()).inflate(
				ResourceUtil.getLayoutId(getContext(), "cg_toolbar_float"),
				null);
		showIcon = (ImageView) view
				.findViewById(ResourceUtil.getId(context, "img_show"));
		hideLeftIcon = (ImageView) view.findViewById(ResourceUtil.getId(context,
                "img_hide_left"));
		hideRightIcon = (ImageView) view.findViewById(ResourceUtil.getId(context,
                "img_hide_right"));
        addView(view);
		// Must come after the three findViewById calls, because refreshIcon dereferences all three
		// icons.
		refreshIcon();
	}

	/**
	 * 拖动摇杆
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// This is the touch x minus half the view width. For example, raw x 900 with width 100
			// gives 850, which is above 540 on a 1080-pixel screen, so the bar moves right.
			positionX = event.getRawX() - getWidth() / 2.0F;
			if (event.getRawX() - getWidth() / 2.0F > (gameBar
					.getScreenWidth())/2.0F) {
				if (!gameBar.isMenuShown())
                    gameBar.moveToRight();
			} else {
				if (!gameBar.isMenuShown())
                    gameBar.moveToLeft();
			}
			// A drag is a move of more than 5 pixels from the ACTION_DOWN point on either axis. A
			// smaller move counts as a tap.
			if (Math.abs(event.getRawX() - downX) > 5
					|| Math.abs(event.getRawY() - downY) > 5) {
				if (!gameBar.isMenuShown())
					scheduleAutoHide();
			} else {

                // A tap toggles the menu. Only closing it schedules auto-hide, so the button keeps
                // its normal icon while the menu is open.
                if(gameBar.isMenuShown()){
                    gameBar.hideMenu(positionX);
					scheduleAutoHide();
                }else{
                     gameBar.showMenu(positionX);
                }

			}
			break;
		case MotionEvent.ACTION_DOWN:
			cancelAutoHide();
			downX = event.getRawX();
			downY = event.getRawY();
			// Until the up event recomputes it, positionX is the raw down x without the half-width
			// offset.
			positionX = downX;
			// Undoes an edge icon that an earlier auto-hide may have shown.
			refreshIcon();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getRawX() - downX) > 5
					|| Math.abs(event.getRawY() - downY) > 5) {
				// Dragging is ignored while the menu is open.
				if (!gameBar.isMenuShown())
                    gameBar.moveTo(event.getRawX(),event.getRawY());
			}

			break;
		}
		return super.onTouchEvent(event);
	}

	protected Runnable autoHideTask = new Runnable() {
		public void run() {
			// A position exactly at half the screen width counts as the left side.
			if (positionX > (gameBar.getScreenWidth()) / 2.0F) {
				showRightHide();
			} else {
				showLeftHide();
			}
		}
	};

	public void scheduleAutoHide() {
		// Cancelling first leaves at most one pending task, so each call restarts the full 2000 ms
		// delay.
		cancelAutoHide();
        gameBar.handler.postDelayed(autoHideTask, 2000);
	}

	private void cancelAutoHide() {
        gameBar.handler.removeCallbacks(autoHideTask);
	}

	public void refreshIcon() {
        setShowVisible(true);
        setLeftHideVisible(false);
		setRightHideVisible(false);
		
		String resId = "cg_float_show_normal";

		if (gameBar.hasRedSpot()) {
			resId = "cg_float_show_red";
		}

		showIcon.setImageResource(ResourceUtil.getDrawableId(getContext(),
				resId));
	}

	private void showLeftHide() {
        setLeftHideVisible(true);
        setShowVisible(false);
        setRightHideVisible(false);

		String resId = "cg_float_hide_left_normal";
		if (gameBar.hasRedSpot()) {
			resId = "cg_float_hide_left_red";
		}

		hideLeftIcon.setImageResource(ResourceUtil.getDrawableId(getContext(),
				resId));
	}

	private void showRightHide() {
        setRightHideVisible(true);
        setShowVisible(false);
        setLeftHideVisible(false);

		String resId = "cg_float_hide_right_normal";

		if (gameBar.hasRedSpot()) {
			resId = "cg_float_hide_right_red";
		}

		hideRightIcon.setImageResource(ResourceUtil.getDrawableId(getContext(),
				resId));
	}

	private void setShowVisible(boolean visible) {
		// Uses INVISIBLE rather than GONE, so hidden icons keep their layout space.
		int visibility = visible ? View.VISIBLE : View.INVISIBLE;
		showIcon.setVisibility(visibility);
	}

	private void setLeftHideVisible(boolean visible) {
		int visibility = visible ? View.VISIBLE : View.INVISIBLE;
		hideLeftIcon.setVisibility(visibility);
	}

	private void setRightHideVisible(boolean visible) {
		int visibility = visible ? View.VISIBLE : View.INVISIBLE;
		hideRightIcon.setVisibility(visibility);

	}

}
