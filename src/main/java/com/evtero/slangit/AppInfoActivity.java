/*
 * Shows an app information page. onCreate sets up the toolbar, looks up the installed version
 * name, and picks one of two HTML pages from HtmlHelper based on an intent extra. It loads that
 * page into a web view whose client sends every tapped link to an outside app instead of
 * navigating inside the view. A marketplace link that cannot be opened brings up an error dialog,
 * while other link failures are silently ignored.
 */
package com.evtero.slangit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evtero.slangit.helper.HtmlHelper;

public class AppInfoActivity extends AppCompatActivity
{
	/**
	 * Boolean intent extra. When it is true, the alternate page from getTtdAppInfoHtml is shown
	 * and the version string is not used.
	 */
	public final static String INTENT_EXTRA_ABOUT_TECHTERMS = "ABOUT_TECHTERMS";

	class AppInfoWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{	
			if ( url != null ) {
				// Marketplace links are started with the web view's own context and no new-task
				// flag. A failure, such as no app handling the scheme, is reported in a dialog
				// tied to this activity.
				if ( url.startsWith("market://")) {
					try {
						// Hand the link to the marketplace app
						view.getContext().startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse(url)) );
					}
					catch ( Exception e ) {
						AlertDialog.Builder alert = new AlertDialog.Builder(AppInfoActivity.this);
						alert.setTitle("Error");
						alert.setMessage("Could not navigate to the marketplace for getting the app.");
						alert.setPositiveButton("OK", null);
						alert.show();
					}				
					return true;
				}
			}
			
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// Other links open in a new task, and a failure here is swallowed without any
				// feedback.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				view.getContext().startActivity(intent);
			}
			catch ( Exception e ) {
				// Ignore links that cannot be opened
			}
			
			// Links are never loaded inside the web view
			return true;
		}
	}


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appinfo);
        
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null)
        {
        	setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }   
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setOnClickListener(  
        	new View.OnClickListener() {
				public void onClick(View view) {
					onClickSlangitText(view);
				}
        	}
        );
        
        // Stays empty when the package lookup fails, so the page is then built with an empty
        // version.
        String appVersion = "";
        try {
        	appVersion = getPackageManager().getPackageInfo( getPackageName(), 0 ).versionName;
        }
        catch ( Exception e ) {
        	// Do nothing.
        }
        
    	WebView webView = findViewById( R.id.appinfo_webview );
    	webView.setWebViewClient( new AppInfoWebViewClient() );
        HtmlHelper htmlHelper = HtmlHelper.getInstance(getApplicationContext());
        String html;
        if ( getIntent().getBooleanExtra(INTENT_EXTRA_ABOUT_TECHTERMS, false) ) {
        	html = htmlHelper.getTtdAppInfoHtml();        	
        }
        else {
        	html = htmlHelper.getAppInfoHtml(appVersion);
        }
        // The asset base URL lets relative links and resources in the generated HTML resolve
        // against the app's web assets folder.
        webView.loadDataWithBaseURL("file:///android_asset/web/", html, "text/html", "utf-8", null );
    }

    public void onClickSlangitText(View view) {
    	// Do nothing
    }
}
