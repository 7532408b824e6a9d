// Stand-in for the Pushe push SDK, which no registry serves: the service is started with a push
// message as JSON in the Intent's "message" extra and hands it on, with an empty content.
package co.ronash.pushe;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each start parses the extra for the subclass, logs malformed JSON, then stops that start without
 * restart.
 */
public abstract class PusheListenerService extends Service {

    public abstract void onMessageReceived(JSONObject message, JSONObject content);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            onMessageReceived(new JSONObject(intent.getStringExtra("message")), new JSONObject());
        } catch (JSONException e) {
            Log.e("Pushe", "not a JSON message", e);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
