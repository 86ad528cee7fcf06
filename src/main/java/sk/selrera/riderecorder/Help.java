/*
 * Help screen that shows a bundled HTML page in a WebView, chosen by the device locale's country.
 * onCreate applies the theme, picks the asset file and loads it; goHome opens RideRecord.
 */
package sk.selrera.riderecorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import java.util.Locale;

import sk.selrera.riderecorder.camera.NotificationHelper;
import sk.selrera.riderecorder.util.AppConfig;

public class Help extends TrackedActivity {
    private String helpUrl;
    private String countryCode;    
    WebView webView;
	@Override
    protected final String getScreenName()
    {
      return "HelpView";
    }
	public void goHome(View view){
		startActivity(new Intent(this, RideRecord.class));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NotificationHelper.applyTheme(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
        webView = (WebView)findViewById(R.id.webView1);
        // The country code is lowercased, so "SK" becomes "sk" before it is checked against
        // AppConfig.languages.
        countryCode = Locale.getDefault().getCountry().toLowerCase();
        
        // A listed code loads help_<code>.html from the app assets, e.g. help_sk.html; any other
        // code falls back to help_en.html.
        if(AppConfig.languages.contains(countryCode)){  
        	helpUrl = "file:///android_asset/help_"+countryCode+".html";
        }else{
        	helpUrl = "file:///android_asset/help_en.html";
        }
        webView.loadUrl(helpUrl);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_help, menu);
		return true;
	}
}
