/*
 * An Application subclass that keeps a static reference to itself from onCreate for getInstance(),
 * and wipes the app's data directory on request. Preferences are cleared through the
 * SharedPreferences API and databases are dropped through deleteDatabase. Then every remaining
 * top-level entry except lib is deleted recursively.
 */
package com.tortatro.smsapp;

import android.app.Application;

import java.io.File;

/**
 * The application class. clearApplicationData() removes what the app has stored (preferences,
 * databases, cache and other files in its data dir) so the user starts anew.
 */
public class ClearAppData extends Application {

	private static ClearAppData instance;

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance() returns null until this has run.
		instance = this;
	}

	public static ClearAppData getInstance() {
		return instance;
	}

	public void clearApplicationData() {
		File appDir = new File(getApplicationInfo().dataDir);
		// empty the preferences first, they are also held in memory
		String[] prefs = new File(appDir, "shared_prefs").list();
		if (prefs != null) {
			for (String file : prefs) {
				if (file.endsWith(".xml")) {
					// Strips the four-character .xml suffix to get the preference name, e.g.
					// settings.xml becomes settings.
					getSharedPreferences(file.substring(0, file.length() - 4), MODE_PRIVATE).edit().clear().commit();
				}
			}
		}
		for (String db : databaseList()) {
			deleteDatabase(db);
		}
		String[] children = appDir.list();
		if (children != null) {
			for (String s : children) {
				// The lib entry is always left in place; everything else in the data directory
				// goes.
				if (!s.equals("lib")) {
					deleteDir(new File(appDir, s));
				}
			}
		}
	}

	private static boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (String child : children) {
				deleteDir(new File(dir, child));
			}
		}
		// Children are deleted first because File.delete() fails on a non-empty directory; the
		// result reports only this entry's own delete.
		return dir.delete();
	}
}
