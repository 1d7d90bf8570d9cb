package cn.zenvovio.widgets.swipe_menu_list;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * @category One button of a swipe menu. 滑动菜单中的一个按钮
 */
public class SwipeMenuItem {

	private Drawable mBackground;
	private int iWidth;
	private int iTitleColor;
	private String strTitle;

	/**
	 * @param context not kept: the button view is built later with the list's context
	 */
	public SwipeMenuItem(Context context) {
	}

	public void setBackground(Drawable background) {
		mBackground = background;
	}

	/**
	 * @param width the button width in pixels
	 */
	public void setWidth(int width) {
		iWidth = width;
	}

	public void setTitleColor(int color) {
		iTitleColor = color;
	}

	public void setTitle(String title) {
		strTitle = title;
	}

	Drawable getBackground() {
		return mBackground;
	}

	int getWidth() {
		return iWidth;
	}

	int getTitleColor() {
		return iTitleColor;
	}

	String getTitle() {
		return strTitle;
	}
}
