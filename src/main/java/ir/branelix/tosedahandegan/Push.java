/*
 * Opens the PushLink extra with ACTION_VIEW in whichever app handles it, then finishes at once so
 * this activity leaves nothing on the back stack.
 */
package ir.branelix.tosedahandegan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class Push extends Activity {
    String PushLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PushLink = getIntent().getStringExtra("PushLink");

        Intent OpenIntent;
        OpenIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(PushLink));
        startActivity(OpenIntent);
        finish();
    }

}
