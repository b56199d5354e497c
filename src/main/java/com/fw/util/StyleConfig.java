/*
 * Picks colour resource ids from three tables by one style index fixed at construction. Many
 * getters share a table, so header, title bar, status bar, footer, buttons and menu lines always
 * get one colour, as do the info, content and layout panels.
 */
package com.fw.util;

import com.fw.ACZK.R;

/**
 * One of the seven app styles (0-6): each getter gives the background resource of one part of
 * the screens in that style. A value outside 0-6 is style 0.
 */
public class StyleConfig {
	/**
	 * The three tables are indexed together and must keep the same length, because the constructor
	 * checks the index against BACK only.
	 */
	private static final int[] BACK = { R.color.style0_back, R.color.style1_back, R.color.style2_back,
			R.color.style3_back, R.color.style4_back, R.color.style5_back, R.color.style6_back };
	private static final int[] BAR = { R.color.style0_bar, R.color.style1_bar, R.color.style2_bar,
			R.color.style3_bar, R.color.style4_bar, R.color.style5_bar, R.color.style6_bar };
	private static final int[] PANEL = { R.color.style0_panel, R.color.style1_panel, R.color.style2_panel,
			R.color.style3_panel, R.color.style4_panel, R.color.style5_panel, R.color.style6_panel };

	private final int style;

	public StyleConfig(int style) {
		// Example: 3 stays 3, while 7 or -1 becomes 0.
		this.style = style >= 0 && style < BACK.length ? style : 0;
	}

	public int getBackground() { return BACK[style]; }
	public int getHeaderBackground() { return BAR[style]; }
	public int getTitleBarBackground() { return BAR[style]; }
	public int getStatusBarBackground() { return BAR[style]; }
	public int getFooterBackground() { return BAR[style]; }
	public int getButtonBackground() { return BAR[style]; }
	public int getMenuLineBackground() { return BAR[style]; }
	public int getInfoBackground() { return PANEL[style]; }
	public int getContentBackground() { return PANEL[style]; }
	public int getLayoutBackground() { return PANEL[style]; }
}
