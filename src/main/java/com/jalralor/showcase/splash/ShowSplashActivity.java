/*
 * Second splash screen that cycles the current show's splash images and offers Tutorial and Start
 * buttons. onCreate locks orientation from the tablet resource and lets the layout draw under the
 * status bar. It then reattaches the user database and builds the background.
 * getBackgroundDrawable turns each readable image in the show folder with a matching splash name
 * into a looping animation frame. It also starts a timer that copies banner titles from
 * getBannerTitles into the image's content description; onDestroy cancels that timer.
 */
package com.jalralor.showcase.splash;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalralor.showcase.MainActivity;
import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.extra.tutorial.TutorialActivity;
import com.jalralor.showcase.persistent.Folder;
import com.jalralor.showcase.utils.LandscapeHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ShowSplashActivity extends Activity {

	private static final String TAG = com.jalralor.showcase.splash.ShowSplashActivity.class.getSimpleName();

	private ImageView imageView;
	Button tutorialButton, startButton;
	boolean isTablet;
	/**
	 * Created in getBackgroundDrawable and cancelled in onDestroy; stays null if the background
	 * was never built.
	 */
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_splash);

		getSharedPreferences("GLOBAL",MODE_PRIVATE);
		isTablet = getResources().getBoolean(R.bool.isTablet);

		if(isTablet)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		imageView = (ImageView) findViewById(R.id.imageView_activity_show_splash);
		tutorialButton = (Button) findViewById(R.id.button_tutorial_activity_show_splash);
		startButton = (Button) findViewById(R.id.button_start_activity_show_splash);

		tutorialButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), TutorialActivity.class);
				startActivity(i);
				// Passing 0 for both animations switches screens with no transition.
				overridePendingTransition(0,0);
			}
		});
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(i);
				overridePendingTransition(0,0);
				// Start finishes the splash so Back from MainActivity does not return here, while
				// Tutorial keeps it on the stack.
				finish();
			}
		});

		// API 19 and 20 use the translucent-status flag; 21 and later clear it and paint the
		// status bar transparent instead, and both use layout-fullscreen so content extends under
		// the bar.
		if(Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
			setTranslucentStatusFlag(true);
		}

		if(Build.VERSION.SDK_INT >= 19) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}

		if(Build.VERSION.SDK_INT >= 21) {
			setTranslucentStatusFlag(false);
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		}

		imageView.setBackgroundColor(Color.WHITE);

        DatabaseHelper.getInstance(getApplicationContext()).reAttachUserDB();

		updateBackground();
	}

	@Override
	protected void onDestroy() {
		// Without cancel the timer thread keeps firing after the activity is gone; timer is null
		// when imageView was missing and no drawable was built.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Sets or clears only the FLAG_TRANSLUCENT_STATUS bit, leaving the other window flags
	 * unchanged; below API 19 it does nothing.
	 */
	@TargetApi(19)
	private void setTranslucentStatusFlag(boolean on) {
		if (Build.VERSION.SDK_INT >= 19) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			if (on) {
				winParams.flags |= bits;
			} else {
				winParams.flags &= ~bits;
			}
			win.setAttributes(winParams);
		}
	}

	private void updateBackground(){
		if(imageView != null){
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			float screenwidth = (float) dm.widthPixels;
			float screenheight = (float) dm.heightPixels;

			float ssratio = screenwidth / screenwidth;
			float hsratio = screenheight / screenheight;

			if (hsratio < ssratio) {
				ssratio = hsratio;
			}

			int canvaswidth = (int) (ssratio * screenwidth);
			int canvasheight = (int) (ssratio * screenheight);

			// The image view takes the computed canvas size and is center-cropped, so the image
			// fills it without distortion.
			RelativeLayout.LayoutParams newlp = new RelativeLayout.LayoutParams(canvaswidth, canvasheight);
			imageView.setLayoutParams(newlp);

			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			Drawable wrapper = getBackgroundDrawable();

			if(wrapper != null){
				imageView.setImageDrawable(wrapper);
			}
		}
	}

	/**
	 * Builds a looping AnimationDrawable with one frame per readable matching bitmap, each shown
	 * 2750 ms with one-second fades in and out.
	 */
	private Drawable getBackgroundDrawable(){
		AnimationDrawable animation = new AnimationDrawable();
		Folder mBGFolder = Folder.getInstance(getApplicationContext());
		File showFolder = new 	File(mBGFolder.getCurrentShowFolder());
		File[] files = showFolder.listFiles();
		// Only images for the current orientation are used: in landscape a name like
		// intro_splash_l_1.png matches SPLASH_L_ once upper-cased.
		String splashType = LandscapeHelper.isLandscape(getApplicationContext()) ? "SPLASH_L_" : "SPLASH_P_";
		// listFiles returns null when the folder is missing or unreadable, which leaves an
		// animation with no frames.
		if(files != null){
			for(File file : files){
				String filename = file.getName();
				if(filename.toUpperCase().contains(splashType)){
					Bitmap bm = BitmapFactory.decodeFile(showFolder + File.separator + filename, new BitmapFactory.Options());
					// Files that fail to decode are skipped rather than added as empty frames.
					if (bm == null) {
						continue;
					}
					Point size = new Point();
					getWindowManager().getDefaultDisplay().getSize(size);

					// Integer ratio of bitmap height to screen height, at least 1: a 2400-pixel
					// image on a 1080-pixel screen gives 2 and is halved to 1200, while a
					// 900-pixel image gives 0, becomes 1 and keeps its size.
					int scale = bm.getHeight() / size.y == 0 ? 1 : bm.getHeight() / size.y;
					bm = Bitmap.createScaledBitmap(bm, bm.getWidth() / scale, bm.getHeight() / scale , true);

					BitmapDrawable drawable = new BitmapDrawable(getResources(), bm);
					animation.addFrame(drawable, 2750);
					animation.setEnterFadeDuration(1000);
					animation.setExitFadeDuration(1000);
					animation.setOneShot(false);
				}
			}
		}

		animation.start();

		final List<String> splashTitles = getBannerTitles(this);

		// keep the content description in step with the frame currently shown
		timer = new Timer();
		// Fires every 250 ms on the Timer's own thread from time zero, so a 2750 ms frame spans
		// about eleven ticks.
		timer.schedule(new TimerTask() {
			int i = 0;

			@Override
			public void run() {

				// i advances one frame index per tick and wraps; with no frames it stays at 0 and
				// the guard below blocks every lookup.
				if (i >= animation.getNumberOfFrames())
					i = 0;
				// A title is applied only when frame i is on screen and a title exists at that
				// index, so frames past the title count keep the previous description.
				if (i < splashTitles.size() && i < animation.getNumberOfFrames())
					if (animation.getFrame(i) == animation.getCurrent()) {
						imageView.setContentDescription(splashTitles.get(i));
					}
				i++;
			}
		}, 0, 250);

		return animation;
	}

	//Get Banner Titles
	public List<String> getBannerTitles(Context context) {
		// Titles come back in query row order, one per row, and pair with frames by position; with
		// no rows the list is empty.
		List<String> titleList = new ArrayList<String>();


		// The database is attached before the query text from SplashScreenQuery runs on its db
		// handle.
		DatabaseHelper.getInstance(context.getApplicationContext()).attach();
		String banners = SplashScreenQuery.getSplashImagesDescriptions(context.getApplicationContext());
		// try-with-resources closes the cursor; any exception is printed, and the titles read so
		// far are returned.
		try (Cursor c = DatabaseHelper.getInstance(context.getApplicationContext()).db.rawQuery(banners, null)) {
			if (c.getCount() != 0) {
				if (c.moveToFirst()) {
					do {
						String title = c.getString(c.getColumnIndex("title"));
						// String.valueOf turns a null title into the text "null" rather than a
						// null entry.
						titleList.add(String.valueOf(title));
					}
					while (c.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return titleList;
	}
}
