/*
 * Shows one of two bundled HTML tables in a WebView, chosen by the int extra "code", and offers a
 * share action. Fonts come from the Calligraphy wrapper, and ButterKnife binds only the share
 * click.
 */
package ir.branelix.tosedahandegan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ViewNerkhActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_nerkh);
        ButterKnife.bind(this);

        WebView webView = (WebView) findViewById(R.id.table);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // A wide viewport combined with overview mode zooms the page out so the whole table width
        // fits the screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebChromeClient(new WebChromeClient());

        // A missing code extra defaults to 1, which shows h1.html; any other value, such as 2 or
        // 0, shows h2.html.
        int nerx = getIntent().getIntExtra("code",1);
        if (nerx==1)
        webView.loadUrl("file:///android_asset/h1.html");
        else
            webView.loadUrl("file:///android_asset/h2.html");

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy's wrapper applies custom fonts to this activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @OnClick(R.id.share_app)
    public void onShareClicked() {
        String shareBody = "خلافی خودرو :\nhttps://cafebazaar.ir/app/?id=com.khalafikodro.com&ref=share";
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "انتخاب کنید"));

    }
}
