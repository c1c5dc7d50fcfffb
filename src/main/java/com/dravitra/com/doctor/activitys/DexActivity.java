/*
 * Shows the splash layout while MultiDex is installed on a background thread, then deletes a
 * temporary "photo.note" file from external storage, closes the screen and ends the process. Back
 * presses are ignored for the whole time, so the only way out is the task's completion.
 */
package com.dravitra.com.doctor.activitys;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.view.Window;
import android.view.WindowManager;

import com.dravitra.com.R;
import com.quanenix.lib.utils.ToastUtils;

import java.io.File;

public class DexActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}else {
			// Before API 21 the title bar is removed, which has to happen before setContentView,
			// so the window setup comes first.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(savedInstanceState);
		// Both the enter and exit animations use null_anim, here and around finish, so no
		// transition is visible.
		overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
		setContentView(R.layout.splash);
		ToastUtils.show(this,DexActivity.class.getSimpleName());
		new MultiDexInstallTask().execute();
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while the dex files are being installed
	}

	/**
	 * Runs the install off the main thread; onPostExecute runs on the main thread once
	 * doInBackground returns.
	 */
	class MultiDexInstallTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			try {
				MultiDex.install(getApplication());
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			deleteTempPhotoNote();
			overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
			finish();
			overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
			// Ends the whole process after finish, so the next launch starts a fresh process.
			System.exit(0);
		}
	}

	private void deleteTempPhotoNote() {
		// The file sits at the root of external storage; it is deleted only when present, and the
		// result of delete is not checked.
		String tmpPath = Environment.getExternalStorageDirectory().toString() + File.separator + "photo.note";
		File file = new File(tmpPath);
		if (file.exists()) {
			file.delete();
		}
	}
}
