/*
 * Fills the about screen. After inflating the layout it finds a title view and three body views,
 * loads two typefaces from the font assets, gives the title the second typeface and the bodies the
 * first, and sets the bodies to size 20.
 */
package ir.branelix.tosedahandegan;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class AboutActivity extends AppCompatActivity {

    TextView titel , t1, t2, t3 ;
    Typeface font , fontt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        titel = (TextView)findViewById(R.id.about_t);
        t1 = (TextView)findViewById(R.id.about_tozihat1);
        t2 = (TextView)findViewById(R.id.about_tozihat2);
        t3 = (TextView)findViewById(R.id.about_tozihat3);


        // createFromAsset throws if a font path is not present in the assets, which would stop
        // this screen from opening.
        font = Typeface.createFromAsset(getAssets(), "fonts/iran.ttf");
        fontt = Typeface.createFromAsset(getAssets(), "fonts/iran_1.ttf");

        titel.setTypeface(fontt);
        t1.setTypeface(font);
        t2.setTypeface(font);
        t3.setTypeface(font);

        // With one argument, setTextSize uses scaled pixels, so size 20 still follows the user's
        // font scale setting.
        t1.setTextSize(20);
        t2.setTextSize(20);
        t3.setTextSize(20);


    }
}
