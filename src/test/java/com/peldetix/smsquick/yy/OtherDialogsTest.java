/*
 * Shows each of three standalone dialogs over a plain host Activity and checks what it puts on
 * screen through the inherited view and click helpers. The video dialog must play the wait raw
 * resource at full display width. The web dialog must load 1.gif from the assets, and the
 * quick-register dialog must show its two strings and close.
 */
package com.peldetix.smsquick.yy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.peldetix.smsquick.yy.dialog.QuickRegisterSuccessDialog;
import com.peldetix.smsquick.yy.dialog.VideoDialog;
import com.peldetix.smsquick.yy.dialog.WebViewDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import support.AppTest;

public class OtherDialogsTest extends AppTest {

	/**
	 * A new host Activity is built for each test, because JUnit makes a new instance of the class
	 * per test method.
	 */
	private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void videoDialogPlaysRawWaitFullScreen() {
		VideoDialog dialog = new VideoDialog(host);
		dialog.show();

		VideoView video = view(dialog, "video_view");
		int wait = host.getResources().getIdentifier("wait", "raw", host.getPackageName());
		// getIdentifier returns 0 when no such resource exists, so this checks that the wait clip
		// is packaged with the app.
		assertTrue(wait != 0);
		assertEquals("android.resource://com.dravirel.yyhx/" + wait, shadowOf(video).getVideoURIString());
		// The video's width must equal the display width in pixels, so it fills the screen across.
		assertEquals(host.getResources().getDisplayMetrics().widthPixels, video.getLayoutParams().width);
	}

	@Test
	public void webViewDialogShowsTheGifAsset() {
		WebViewDialog dialog = new WebViewDialog(host);
		dialog.show();

		WebView web = view(dialog, "webview");
		// The GIF is shown through loadDataWithBaseURL, with the asset path as the base so the
		// markup can refer to 1.gif.
		assertEquals("file:///android_asset/1.gif", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("1.gif"));
	}

	@Test
	public void quickRegisterSuccessShowsAccountAndCloses() {
		QuickRegisterSuccessDialog dialog = new QuickRegisterSuccessDialog(host, "a1234567890", "654321");
		dialog.show();

		assertEquals("a1234567890", ((TextView) view(dialog, "dravirel_quick_regist_username")).getText().toString());
		assertEquals("654321", ((TextView) view(dialog, "dravirel_quick_regist_password")).getText().toString());
		click(dialog, "dravirel_quick_regist_close");
		// Tapping close dismisses the dialog.
		assertFalse(dialog.isShowing());
	}
}
