/*
 * Shows a bottom-anchored activity with a transparent background for one caller, whose name and
 * number arrive as the "name" and "number" intent extras, alongside a native ad and buttons to
 * dial, text or close. The call and SMS handlers read the number back from the on-screen text view
 * rather than from the intent. An empty or missing number therefore produces a toast instead of
 * starting another app.
 */
package com.solvovo.photocolorcallerscreen.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.solvovo.photocolorcallerscreen.R;

import app.ads.AdsHelper;

public class CallerDialogActivity extends Activity {

    TextView nameView;
    TextView numberView;

    ImageView callButton;
    ImageView smsButton;
    ImageView closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // The no-title feature has to be requested before any content is set; asking for it after
        // setContentView throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_caller);

        ShimmerFrameLayout parentContainer = findViewById(R.id.shimmer);
        RelativeLayout nativeAdContainer = findViewById(R.id.native_ad_container);
        AdsHelper.loadNativeAdVariant(  this ,    nativeAdContainer ,   parentContainer  );

        // A tap outside the window's bounds finishes the activity, the same as the close button.
        setFinishOnTouchOutside(true);

        // These flags let the window appear over the lock screen and wake the display, so the
        // caller card can be seen without unlocking.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.BOTTOM);


        nameView   = findViewById(R.id.caller_name);
        numberView = findViewById(R.id.caller_number);

        callButton  = findViewById(R.id.btn_call);
        smsButton   = findViewById(R.id.btn_sms);
        closeButton = findViewById(R.id.btn_close);

        //  Receive intent extras
        Intent intent = getIntent();

        // A missing extra gives null, which a TextView shows as empty text; that empty text is
        // what the empty checks in onSmsClick and dialNumber catch.
        nameView.setText(intent.getStringExtra("name"));
        numberView.setText(intent.getStringExtra("number"));

        callButton.setOnClickListener(this::onCallClick);

        smsButton.setOnClickListener(this::onSmsClick);

        closeButton.setOnClickListener(this::onCloseClick);
    }


    private void onCallClick(View view) {
        dialNumber();
    }


    private void onSmsClick(View view) {
        String smsnumber = numberView.getText().toString().trim();

        if (TextUtils.isEmpty(smsnumber)) {
            Toast.makeText(this, "Please enter number first", Toast.LENGTH_SHORT).show();
        } else {

            Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
            smsIntent.setType("text/plain");
            // For example, the number 5551234 becomes the URI "sms:5551234". The chooser makes the
            // user pick the messaging app each time.
            smsIntent.setData(Uri.parse("sms:" + smsnumber));
            startActivity(Intent.createChooser(smsIntent, "Complete action using"));
        }
    }


    private void onCloseClick(View view) {
        finish();
    }

    public void dialNumber() {
        String number = numberView.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            Toast.makeText(this, "Please enter number first", Toast.LENGTH_SHORT).show();
        } else {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            // Uri.encode escapes characters such as '+' and spaces, so "+1 555" becomes
            // "tel:%2B1%20555". ACTION_DIAL only opens the dialer with the number filled in; it
            // does not place the call.
            callIntent.setData(Uri.parse("tel:" + Uri.encode(number)));
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(callIntent);

        }

    }

}
