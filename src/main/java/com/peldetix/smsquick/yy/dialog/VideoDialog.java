/*
 * Plays the raw video resource named "wait" in a looping VideoView. The constructor builds an
 * android.resource URI from the package name and the raw resource ID and starts playback. When
 * shown, the view is stretched to the display's pixel size.
 */
package com.peldetix.smsquick.yy.dialog;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.peldetix.smsquick.yy.util.ResourceUtils;
import com.peldetix.smsquick.yy.util.Utils;

public class VideoDialog extends BaseDialog{

	private VideoView videoView;
	private static final String TAG = "SYSDK";
	public VideoDialog(Context context) {
		super(context);
		Log.i(TAG, "IDCardDialog init----");
		setContentView(ResourceUtils.getLayoutId(mContext, "dravirel_sdk_dialog_video"));
		videoView = (VideoView) findViewById(ResourceUtils.getId(mContext, "video_view"));
		
	 	String uri = "android.resource://" + 
	 			Utils.getPackageName(mContext) + "/" +
	 			ResourceUtils.getRaw(mContext, "wait");
	 	Log.i(TAG, "uri:"+uri);

	 	videoView.setVideoURI(Uri.parse(uri));
		videoView.start();
		 
		// Looping is set in the prepared callback because the MediaPlayer only becomes available
		// once the video is prepared; start is also called there so playback begins on the
		// prepared player.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				mp.setLooping(true);// 设置循环播放
			}
		});		
	}

	@Override
	public void show() {
		Log.i(TAG, "IDCard show");
		super.show();
		// The cast requires the VideoView's parent in the layout to be a LinearLayout; any other
		// parent throws ClassCastException here.
		LinearLayout.LayoutParams layoutParams = 
				(LinearLayout.LayoutParams)videoView.getLayoutParams();
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager manager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		// The display metrics give the screen size in pixels, for example 1080 by 1920, and those
		// become the video view's width and height.
		manager.getDefaultDisplay().getMetrics(dm);
		layoutParams.width=dm.widthPixels;
		layoutParams.height=dm.heightPixels;
		
		videoView.setLayoutParams(layoutParams);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		Log.i(TAG, "idcard dismiss");
	}
}
