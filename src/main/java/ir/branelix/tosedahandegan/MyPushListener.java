/*
 * Turns custom push payloads from the Pushe listener service into an on-screen activity. A payload
 * with all five keys opens the Dialog activity with those values as extras. If any key is missing,
 * the JSONException sends control to a fallback that opens Push with only the link. If even that
 * key is absent, the message is logged and dropped.
 */
package ir.branelix.tosedahandegan;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import co.ronash.pushe.PusheListenerService;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushListener extends PusheListenerService {
    private static Activity context;

    @Override
    public void onMessageReceived(JSONObject message, JSONObject content) {
        // A payload with no keys is ignored, so only messages carrying at least one custom key are
        // handled.
        if (message.length() != 0) {
            Log.i("Pushe", "Custom json Message: " + message.toString());

            try {
                // getString throws JSONException at the first missing key, so no Intent is built
                // unless all five keys are present; a payload with only "link" always ends in the
                // fallback.
                String ImageLink = message.getString("image");
                String Title = message.getString("titr");
                String MatnText = message.getString("matn");
                String ButtonLink = message.getString("link");
                String ButtonText = message.getString("btn");

                Intent i1 = new Intent(getApplicationContext(), Dialog.class).putExtra("image", ImageLink).putExtra("titr", Title).putExtra("matn", MatnText).putExtra("link", ButtonLink).putExtra("btn", ButtonText);
                // NEW_TASK is required because the activity is started from a service context
                // rather than from an activity.
                i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i1);
                Log.e("tester error", "1");

            } catch (JSONException e) {

                // Not a full dialog message: fall back to opening the link only
                try {

                    String PushLink = message.getString("link");
                    Intent i1 = new Intent(getApplicationContext(), Push.class).putExtra("PushLink", PushLink);
                    i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i1);

                } catch (Exception e1) {
                    Log.e("MYAPP", "unexpected JSON exception", e1);
                }

            }

        }
    }

}
