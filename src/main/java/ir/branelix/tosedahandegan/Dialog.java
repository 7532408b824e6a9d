/*
 * Shows a full-screen message with a transparent background. Its image URL, title, body, button
 * text and button link come from the intent extras "image", "titr", "matn", "btn" and "link". Ion
 * shows a loading GIF while DownloadImageTask fetches and scales the image in the background.
 * Tapping the image or the Open button opens the link; both that path and Close finish the
 * activity and then call System.exit.
 */
package ir.branelix.tosedahandegan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;

import java.io.InputStream;
import java.net.URL;

public class Dialog extends Activity {

    ImageView img ;
    TextView Title , MainText ;
    Button Open;

    String ImageLink , TxtTitle , MatnText  ,ButtonText , ButtonLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, so the window setup comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Log.e("dana error" , "2");
        setContentView(R.layout.activity_dialog);


        // Any exception during setup is only logged, which can leave the screen partly filled.
        try {
            Title = (TextView)findViewById(R.id.txt_title_push);
            MainText = (TextView)findViewById(R.id.txt_matn_push);
            img = (ImageView)findViewById(R.id.img_push);
            Open = (Button)findViewById(R.id.btn_open_push);


            ImageLink=getIntent().getStringExtra("image");
            TxtTitle=getIntent().getStringExtra("titr");
            MatnText=getIntent().getStringExtra("matn");
            ButtonLink=getIntent().getStringExtra("link");
            ButtonText=getIntent().getStringExtra("btn");
            Ion.with(img)
                    .load("file:///android_asset/loading.gif");
            // The downloaded bitmap replaces the GIF when the task completes. A failed download
            // delivers null, which clears the image.
            new DownloadImageTask(img).execute(ImageLink);

            Title.setText(TxtTitle);
            MainText.setText(MatnText);
            // This adds 20 pixels of spacing to each line. ScrollingMovementMethod lets a long
            // body scroll inside the TextView itself.
            MainText.setLineSpacing(20, 1.0f);
            MainText.setMovementMethod(new ScrollingMovementMethod());
            Open.setText(ButtonText);


            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent OpenIntent =new Intent(Intent.ACTION_VIEW, Uri.parse(ButtonLink));
                    startActivity(OpenIntent);
                    finish();System.exit(0);
                }
            });
        }catch (Exception e)
        {
            Log.e("dana error" , e.toString());
        }

    }


    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            // Only the first URL passed to execute is used.
            String urldisplay = urls[0];
            Bitmap bMapScaled = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                Bitmap mIcon11 = BitmapFactory.decodeStream(in);
                in.close();
                // Every image is stretched to 1500x1200 whatever its aspect ratio. A stream that
                // does not decode gives null, so the scaling call throws and the catch returns
                // null.
                bMapScaled = Bitmap.createScaledBitmap(mIcon11 , 1500 , 1200 , true);
            } catch (Exception e) {
                Log.e("Error", e.toString());
                e.printStackTrace();
            }
            return bMapScaled;
        }

        /**
         * onPostExecute runs on the main thread, so the view can be updated here directly.
         */
        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }


    /**
     * Public with a single View parameter, the signature used for onClick handlers named in a
     * layout.
     */
    public void Close(View view)
    {
        finish();
        System.exit(0);
    }

    /**
     * Does the same as tapping the image: it opens ButtonLink in a viewer, then finishes and exits
     * the process.
     */
    public void Open(View view)
    {
        Intent OpenIntent =new Intent(Intent.ACTION_VIEW, Uri.parse(ButtonLink));
        startActivity(OpenIntent);
        finish();
        System.exit(0);
    }

}
