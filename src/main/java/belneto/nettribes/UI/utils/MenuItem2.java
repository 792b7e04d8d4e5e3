/*
 * Value holder with no setters for one popup entry: an action id, a title and an icon, read by
 * PopupMenu2 when it builds each row.
 */
package belneto.nettribes.UI.utils;

import android.graphics.drawable.Drawable;

public class MenuItem2 {
	private int actionId = -1;
	private String title;
	private Drawable icon;
	private boolean enabled;

	public MenuItem2(int actionId, String title, Drawable icon) {
		this.title = title;
		this.icon = icon;
		this.actionId = actionId;
	}

	public MenuItem2() {
		// The default entry has id -1 and no title or icon.
		this(-1, null, null);
	}

	public String getTitle() {
		return title;

	}

	public Drawable getIcon() {
		return icon;
	}

	public int getId() {
		return actionId;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
