// Plain stand-in for the DropCover library (com.dk.view.drop): only the members the app calls.
// No drop view is used in the app, so the settings are ignored.
package com.dk.view.drop;

import android.app.Activity;

public class CoverManager {
	private static CoverManager instance;

	public static synchronized CoverManager getInstance() {
		if (instance == null) {
			instance = new CoverManager();
		}
		return instance;
	}

	public void init(Activity activity) {
	}

	public void setMaxDragDistance(int maxDragDistance) {
	}

	public void setExplosionTime(int explosionTime) {
	}
}
