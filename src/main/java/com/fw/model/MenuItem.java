/*
 * Holds an icon, a label resource and one entry's click action.
 */
package com.fw.model;

import android.view.View;

/**
 * One entry of More's menu. A textId of 0 is an empty box.
 */
public class MenuItem {
	public int iconId;
	public int textId;
	public View.OnClickListener listener;
}
