/*
 * Shows a web page inside the app, driven by the intent extras for the URL, title, cancel text and
 * the Unity object to notify. The layout and view ids are looked up by name at runtime. The cancel
 * button and the back key both report to the named object before the activity closes.
 */
package com.ea.game.dungeonkeeper.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

@SuppressLint("SetJavaScriptEnabled")
public class InGameBrowserActivity extends Activity {

	public static final String GAME_OBJECT_EXTRA_NAME = "GameObject";
	public static final String URL_EXTRA_NAME = "URL";
	public static final String TITLE_EXTRA_NAME = "Title";
	public static final String CANCEL_BUTTON_TEXT_EXTRA_NAME = "CancelButtonText";

	private static final String ON_CANCEL_CLICKED_MESSAGE = "OnCancelClicked";
	private static final String ON_BACK_KEY_CLICKED_MESSAGE = "OnBackKeyClicked";

	/**
	 * Stays empty, and so suppresses messages, until the extras name an object; if that key is
	 * missing it becomes null, which also suppresses them.
	 */
	private String gameObject = ""; 

	private void unitySendMessage(String message) {
		if (gameObject != null && !gameObject.equals("")) {
			UnityPlayer.UnitySendMessage(gameObject, message, "");
		}
	}

    private final int getResourceId(String name) {
        return getResources().getIdentifier(name, "id", getPackageName());
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getResources().getIdentifier("ingame_browser", "layout", getPackageName()));

		Bundle extras = getIntent().getExtras();
		// Without extras the layout shows, but no page loads and the cancel button has no
		// listener.
		if (extras != null){
			gameObject = extras.getString(GAME_OBJECT_EXTRA_NAME);

			String webViewUrl = extras.getString(URL_EXTRA_NAME);

			WebView webView = findViewById(getResourceId("webView"));
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setLoadWithOverviewMode(true);			
			webSettings.setUseWideViewPort(true);			

			// A plain WebViewClient keeps followed links inside this view instead of handing them
			// to another app.
			webView.setWebViewClient(new WebViewClient());


			webView.loadUrl(webViewUrl);

			String cancelButtonText = extras.getString(CANCEL_BUTTON_TEXT_EXTRA_NAME);

			Button cancelButton = findViewById(getResourceId("btn_cancel"));
			cancelButton.setText(cancelButtonText);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					unitySendMessage(ON_CANCEL_CLICKED_MESSAGE);

                    // Finishes only after the message is sent, so the Unity side hears of the
                    // cancel first.
                    finish();
				}
			});

			String titleText = extras.getString(TITLE_EXTRA_NAME);

			TextView title = findViewById(getResourceId("title")); 
			title.setText(titleText);
		}
	}

	@Override
	public void onBackPressed() {

		unitySendMessage(ON_BACK_KEY_CLICKED_MESSAGE);
		
		// The default back handling then closes the activity.
		super.onBackPressed();
	}

}
