/*
 * Full-screen call screen for the call held in CallHolder.call. onCreate reads the number from the
 * call, looks up the contact, shows number, name and photo, and paints the SurfaceView background:
 * a cached file for the contact is drawn as an image or, when it cannot be decoded, looped as
 * video; without such a file a bundled placeholder is drawn. A Call.Callback on the held call
 * opens CallerDialogActivity with the name and number when the call is destroyed and closes this
 * screen. The buttons answer or disconnect the call, and onDestroy disconnects any call still held
 * and releases the player.
 */
package com.solvovo.photocolorcallerscreen.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.telecom.Call;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solvovo.photocolorcallerscreen.R;

import contacts.ContactLookup;
import app.ads.CallHolder;

import java.io.File;
import java.io.IOException;

public class InCallActivity extends AppCompatActivity {
    /**
     * Filled in onCreate and read when the call is destroyed, to pass on to CallerDialogActivity.
     * callerName stays empty when the contact has no name.
     */
    String phoneNumber = "", callerName = "";
    /**
     * Created only when the cached background file does not decode as an image; it is null
     * otherwise and again after releasePlayer.
     */
    public MediaPlayer mediaPlayer;
    /**
     * A static counter of video playback errors, shared by every instance and reset to 0 in each
     * onCreate.
     */
    public static int retryCount;
    private Call.Callback callCallback;
    private LinearLayout actionsLayout;

    /**
     * Removes callCallback from the held call before adding it again, so calling this more than
     * once does not stack registrations. With no call held, nothing happens.
     */
    private void refreshCallback() {
        Call call = CallHolder.call;
        if (call != null) {
            call.unregisterCallback(callCallback);
        }
        Call call2 = CallHolder.call;
        if (call2 != null) {
            call2.registerCallback(callCallback);
        }
    }

    static void incrementRetryCount() {
        retryCount++;
    }

    /**
     * Hides the status and navigation bars. The layout flags let the content draw where the bars
     * were. onWindowFocusChanged calls this again every time the window regains focus.
     */
    private   void hideSystemUi() {
        View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                            View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                            View.SYSTEM_UI_FLAG_IMMERSIVE);


    }

    /**
     * The name is shown only when the lookup found a non-empty name. Otherwise the TextView is
     * left untouched and callerName stays empty.
     */
    private void showCallerName(ContactLookup.ContactInfo info) {
        TextView textView = findViewById(R.id.callerNameTV);
        if (info != null)
            if (info.name != null && !info.name.isEmpty()) {
                callerName = info.name;
                textView.setText(callerName);
                textView.setVisibility(View.VISIBLE);
            }
    }

    /**
     * The photo view becomes visible only when the lookup returned a bitmap. Otherwise it is left
     * as the layout set it.
     */
    private void showCallerImage(ContactLookup.ContactInfo info) {
        ImageView imageView = findViewById(R.id.callerImage);
        if (info != null)
            if (info.photo != null) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageBitmap(info.photo);
            }
    }

    private void showNumber(String number) {
        ((TextView) findViewById(R.id.numberTV)).setText(number);
    }

    /**
     * Static so that it can serve as a method-reference listener. It ends the held call and does
     * nothing when no call is held.
     */
    private static void hangUpCall(View view) {
        Call call = CallHolder.call;
        if (call != null) {
            call.disconnect();
        }
    }

    /**
     * Video state 0 is VideoProfile.STATE_AUDIO_ONLY, so the call is answered as voice only. The
     * answer/decline row is then replaced by the single hangup button.
     */
    private void answerCall(ImageView hangupButton, View view) {
            CallHolder.call.answer(0);
            actionsLayout.setVisibility(View.GONE);
            hangupButton.setVisibility(View.VISIBLE);
    }

    /**
     * Same behaviour as hangUpCall, wired to the hangup button that appears after answering.
     */
    private static void disconnectCall(View view) {
        Call call = CallHolder.call;
        if (call != null) {
            call.disconnect();
        }
    }

    /**
     * Drawing waits for surfaceCreated because lockCanvas needs a live surface and the view's
     * final width and height. The placeholder is then stretched to exactly that size.
     */
    public void showImageBackground(){
        SurfaceView surfaceView = findViewById(R.id.surface);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                Bitmap bitmapOrg = Bitmap.createScaledBitmap(((BitmapDrawable) getDrawable(R.drawable.ic_image_24dp_no)).getBitmap(), surfaceView.getWidth(), surfaceView.getHeight(),
                        true);
                Canvas canvas = surfaceHolder.lockCanvas();
                canvas.drawBitmap(bitmapOrg, 0, 0, new Paint());
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
             @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

            }

        });
    }

    //background from an image file, or played as a video when the file is not a decodable image

        public void showVideoBackground(File file) {
            SurfaceView surfaceView = findViewById(R.id.surface);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder surfaceHolder) {
                    // decodeFile returns null for anything it cannot decode as an image, and that
                    // null is what sends the file down the video path.
                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(),
                            bitmapOptions);
                    if (bitmap==null) {
                        // Kept in the field so that releasePlayer, handleError and onDestroy can
                        // stop and free it.
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDisplay(surfaceHolder);
                        try {
                            mediaPlayer.setDataSource(file.getAbsolutePath());
                            // Playback starts in the prepared listener once the asynchronous
                            // preparation completes.
                            mediaPlayer.prepareAsync();
                            mediaPlayer.setOnPreparedListener(mediaPlayer -> startPlayback(mediaPlayer));
                            mediaPlayer.setOnErrorListener((mediaPlayer, what, extra) -> handleError(file, mediaPlayer, what, extra));
                        } catch (IOException | IllegalStateException e) {
                            e.printStackTrace();
                        }


                    }
                    else{
                        // Scaled to exactly the surface's width and height, so the image is
                        // stretched without keeping its aspect ratio.
                        Bitmap bitmapOrg = Bitmap.createScaledBitmap(bitmap, surfaceView.getWidth(), surfaceView.getHeight(),
                                true);
                        Canvas canvas = surfaceHolder.lockCanvas();
                        canvas.drawBitmap(bitmapOrg, 0, 0, new Paint());
                        surfaceHolder.unlockCanvasAndPost(canvas);

                    }
                }

                // Looping keeps the video playing for as long as the screen is up.
                private void startPlayback(MediaPlayer player) {
                    player.setLooping(true);
                    player.start();
                }

                // Each player error bumps retryCount. Errors 1 to 3 release the failed player and
                // start the video again on the same surface; the 4th disconnects the call, releases
                // the player and closes the screen.
                private boolean handleError(File file, MediaPlayer player, int what, int extra) {
                    InCallActivity.incrementRetryCount();
                    if (InCallActivity.retryCount <= 3) {
                        releasePlayer();
                        // Re-runs this callback's own surfaceCreated on the same holder, which
                        // decodes the file again and builds a fresh player.
                        surfaceCreated(surfaceHolder);
                        // Returning true tells MediaPlayer the error was handled, so its
                        // completion listener is not invoked.
                        return true;
                    }

                    CallHolder.call.disconnect();
                    releasePlayer();
                    // finish leads to onDestroy, which disconnects any call still held and calls
                    // releasePlayer again; that second call finds the field already null.
                    finish();
                    return true;
                }

                @Override
                public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

                }


            });
        }

    /**
     * Stops the player only if it is playing, then releases it and clears the field, so a repeated
     * call does nothing.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer=null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_call);

        actionsLayout=findViewById(R.id.bottom_action_liner_layout);
        ImageView answerButton = findViewById(R.id.answerTV);
        ImageView pickupButton = findViewById(R.id.pickupButton);
        ImageView hangupButton = findViewById(R.id.hangupButton);
        // Reset here because the static counter would otherwise carry errors over from the screen
        // of an earlier call.
        retryCount = 0;
        if (CallHolder.call != null) {
            // The call handle is a tel: URI, and its scheme-specific part is the bare number that
            // is used for the contact lookup.
            phoneNumber = CallHolder.call.getDetails().getHandle().getSchemeSpecificPart();
            ContactLookup.ContactInfo info = ContactLookup.lookup(getContentResolver(), phoneNumber);
            showNumber(phoneNumber);
            showCallerName(info);
            showCallerImage(info);

           // A cached file for this contact, requested with "image", goes to showVideoBackground,
           // which decides between image and video; otherwise the bundled placeholder is drawn.
           File file = CallHolder.getCachedFile(getApplicationContext(), info, "image");
            if (file != null && file.exists()) {
                showVideoBackground(file);
            }else {
                showImageBackground();
            }


        }

        // The callback is built before refreshCallback attaches it. Once the call is destroyed it
        // starts CallerDialogActivity in a new task, with the name and number collected above, and
        // closes this screen.
        this.callCallback = new Call.Callback() {
            @Override
            public void onCallDestroyed(Call call) {
                super.onCallDestroyed(call);
                Intent intent = new Intent(InCallActivity.this, CallerDialogActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("name", callerName);
                intent.putExtra("number", phoneNumber);
                startActivity(intent);
                finish();
            }

            @Override
            public void onStateChanged(Call call, int state) {
                super.onStateChanged(call, state);
             }
        };
        refreshCallback();
        // pickupButton ends the call through hangUpCall, and answerButton answers it. Both buttons
        // get the lefttoright animation.
        pickupButton.setOnClickListener(InCallActivity::hangUpCall);
        pickupButton.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.lefttoright));
        answerButton.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.lefttoright));
        answerButton.setOnClickListener(view -> answerCall(hangupButton, view));
        hangupButton.setOnClickListener(InCallActivity::disconnectCall);
    }

    /**
     * Leaving this screen disconnects any call still held in CallHolder and releases the video
     * player, also when the call has already ended.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        Call call = CallHolder.call;
        if (call != null) {
            call.disconnect();
        }
        releasePlayer();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideSystemUi();
        }
    }
}
