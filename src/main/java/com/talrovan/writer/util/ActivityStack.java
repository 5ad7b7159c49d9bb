/*
 * Keeps a static list of open activities, so finishAll can finish each one in the order they were
 * pushed.
 */
package com.talrovan.writer.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

public class ActivityStack {
	private static List<Activity> activities = new LinkedList<Activity>();

	public static void pushActivity(Activity mActivity) {
		activities.add(mActivity);
	}

	public static void removeActivity(Activity mActivity) {
		activities.remove(mActivity);
	}

	public static void finishAll() {
		if (activities != null) {
			while (activities.size() != 0) {
				// Removes before finishing, so if finishing leads to removeActivity, that call
				// finds nothing left to remove.
				activities.remove(0).finish();
			}
			activities.clear();
		}
	}
}
