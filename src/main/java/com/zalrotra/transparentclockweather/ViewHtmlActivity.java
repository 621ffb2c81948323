/*
 * Displays an HTML page in a WebView. The address comes from the "p_html_file" extra and falls
 * back to the bundled help asset when the extra is absent, empty or cannot be read. The activity
 * finishes when paused.
 */
package com.zalrotra.transparentclockweather;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

public class ViewHtmlActivity extends Activity {
	
	Context activity;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.help);
        activity = this;
        
        WebView webview = (WebView) findViewById(R.id.webview);
        
        Intent intent = getIntent();
        String htmlFile = "file:///android_asset/help.html";
        
    	// Three cases end at the help asset: a null extra, an empty extra, or an exception while
    	// reading it.
    	try {
    		htmlFile = intent.getStringExtra("p_html_file");
        	if (htmlFile == null) htmlFile = "file:///android_asset/help.html";
        	if (htmlFile.equals("")) {
        		htmlFile = "file:///android_asset/help.html";
        	}
    	} catch (Exception e) {
    		htmlFile = "file:///android_asset/help.html";
    		e.printStackTrace();
    	}
        // JavaScript stays on for the page while file access is turned off.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setAllowFileAccess(false);
		 webview.loadUrl(htmlFile);
		 webview.setWebViewClient(new HelpWebViewClient(this, (byte) 0));
        
    }

	@Override
	public void onPause() {    super.onPause();
	   // Finishing on pause means the page is reloaded from the intent each time it is opened.
	   finish();
	  }
}
