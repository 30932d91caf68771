/*
 * Robolectric tests of InCallActivity. Each test builds a telecom Call whose adapter writes the
 * name of every request into a shared list. The call goes into CallHolder.call, then the activity
 * is launched. The tests check the caller views, the answer, decline and hang-up requests, the
 * hand-off to CallerDialogActivity when the call is destroyed, and the background MediaPlayer.
 * Contacts come from TestContactsProvider, which is registered under the contacts authority and
 * emptied in setUp, so each test sees only the rows it adds. The number on screen comes from the
 * held call, so setUp must store the call before any activity is built, and tearDown clears it
 * again.
 */
package com.solvovo.photocolorcallerscreen.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telecom.Call;
import android.telecom.InCallAdapter;
import android.telecom.Phone;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvovo.photocolorcallerscreen.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.CallDetailsBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.ads.CallHolder;
import contacts.TestContactsProvider;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InCallActivityTest {
    /**
     * Names of the adapter methods the call invoked, in order. Tests compare the whole list with
     * List.of, so order and repeats both count. JUnit makes a new instance per test, so the list
     * starts empty each time.
     */
    final List<String> requests = new ArrayList<>();
    Context context;

    /** A call from this number whose requests to telecom (answerCall, disconnectCall ...) are recorded. */
    public static Call newCall(String number, List<String> requests) throws Exception {
        // IInCallAdapter is an internal binder interface, so it is loaded by name and implemented
        // with a dynamic proxy instead of a class.
        Class<?> remote = Class.forName("com.android.internal.telecom.IInCallAdapter");
        Object recorder = Proxy.newProxyInstance(remote.getClassLoader(), new Class<?>[]{remote},
                (proxy, method, args) -> {
                    // Only the method name is kept and the arguments are dropped. Every request is
                    // answered with null.
                    requests.add(method.getName());
                    return null;
                });
        // InCallAdapter and Call have no public constructors, hence ReflectionHelpers. The adapter
        // wraps the proxy, so requests the activity makes on the call land in requests.
        InCallAdapter adapter = ReflectionHelpers.callConstructor(InCallAdapter.class,
                ClassParameter.from(remote, recorder));
        // The Phone is null and the call id is "call1". The last two arguments are the String and
        // int the constructor signature demands.
        Call call = ReflectionHelpers.callConstructor(Call.class, ClassParameter.from(Phone.class, null),
                ClassParameter.from(String.class, "call1"), ClassParameter.from(InCallAdapter.class, adapter),
                ClassParameter.from(String.class, "test"), ClassParameter.from(int.class, 30));
        // Only the handle is set in the details, as a tel: URI. The tests expect the screen to
        // show exactly the digits after "tel:", here 5551234.
        shadowOf(call).setDetails(CallDetailsBuilder.newBuilder().setHandle(Uri.parse("tel:" + number)).build());
        return call;
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // ROWS is static. Without clearing it, a contact added by one test would name the caller
        // in the next.
        TestContactsProvider.ROWS.clear();
        // Registers the provider under ContactsContract.AUTHORITY, so contact queries by the
        // activity reach it.
        Robolectric.setupContentProvider(TestContactsProvider.class, ContactsContract.AUTHORITY);
        CallHolder.call = newCall("5551234", requests);
    }

    @After
    public void tearDown() {
        // The holder is static, so a call left here would reach the next test's activity.
        CallHolder.call = null;
    }

    String text(InCallActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsNumberNameAndPhotoOfTheCaller() {
        // Contact 3 has the exact number of the call and a PNG photo, so the name and the image
        // both become visible.
        TestContactsProvider.add(3, "Alice", "5551234", contacts.ContactLookupTest.png());
        InCallActivity activity = Robolectric.setupActivity(InCallActivity.class);
        assertEquals("5551234", text(activity, R.id.numberTV));
        assertEquals("Alice", text(activity, R.id.callerNameTV));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.callerNameTV).getVisibility());
        ImageView photo = activity.findViewById(R.id.callerImage);
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertNotNull(photo.getDrawable());
    }

    @Test
    public void unknownCallerShowsOnlyTheNumber() {
        // With no contact row for 5551234, only the number is shown and both the name and the
        // photo are GONE.
        InCallActivity activity = Robolectric.setupActivity(InCallActivity.class);
        assertEquals("5551234", text(activity, R.id.numberTV));
        assertEquals(View.GONE, activity.findViewById(R.id.callerNameTV).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.callerImage).getVisibility());
    }

    @Test
    public void answerThenHangUp() {
        InCallActivity activity = Robolectric.setupActivity(InCallActivity.class);
        View hangup = activity.findViewById(R.id.hangupButton);
        // The hang-up button stays hidden until the call has been answered.
        assertEquals(View.GONE, hangup.getVisibility());
        activity.findViewById(R.id.answerTV).performClick();
        // Exactly one request is expected: answering must not also disconnect.
        assertEquals(List.of("answerCall"), requests);
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_action_liner_layout).getVisibility());
        assertEquals(View.VISIBLE, hangup.getVisibility());
        hangup.performClick();
        assertEquals(List.of("answerCall", "disconnectCall"), requests);
    }

    @Test
    public void declineDisconnects() {
        InCallActivity activity = Robolectric.setupActivity(InCallActivity.class);
        // A click on pickupButton is expected to send only disconnectCall, and no answerCall
        // first.
        activity.findViewById(R.id.pickupButton).performClick();
        assertEquals(List.of("disconnectCall"), requests);
    }

    @Test
    public void endedCallOpensTheCallerDialog() {
        // The contact has a null photo; only its name and number matter for the dialog extras.
        TestContactsProvider.add(3, "Alice", "5551234", null);
        InCallActivity activity = Robolectric.setupActivity(InCallActivity.class);
        shadowOf(CallHolder.call).triggerCallDestroyed();
        // Drains the main looper so that work posted in reaction to the destroyed call runs before
        // the started activity is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The dialog gets the contact's name and the call's number as the "name" and "number"
        // extras, and the in-call screen finishes.
        assertEquals(CallerDialogActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Alice", next.getStringExtra("name"));
        assertEquals("5551234", next.getStringExtra("number"));
        assertTrue(activity.isFinishing());
    }

    /**
     * Kept in a field so a test can drive the same activity to destroy after withStoredBackground
     * returns.
     */
    ActivityController<InCallActivity> controller;

    /**
     * Writes content into the cached file "image" before the activity starts, so the activity
     * finds a stored background at creation. Every media source reports a duration of 1000 ms and
     * no preparation delay, so the player can prepare at once. Robolectric never creates the
     * surface by itself, so surfaceCreated is called by hand on every registered callback. The
     * main looper is then idled so the player work posted from it runs.
     */
    InCallActivity withStoredBackground(byte[] content) throws Exception {
        // The test expects the activity to load its background from this file:
        // CallHolder.getCachedFile called with a null second argument and the name "image".
        File file = CallHolder.getCachedFile(context, null, "image");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(InCallActivity.class).setup();
        InCallActivity activity = controller.get();
        SurfaceView surface = activity.findViewById(R.id.surface);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(surface)).getFakeSurfaceHolder();
        // Iterates over a copy, so a callback that adds or removes callbacks cannot disturb the
        // loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void storedVideoLoopsOnTheSurface() throws Exception {
        // Bytes that do not decode as an image are expected to be played as a video on the
        // surface, looping.
        InCallActivity activity = withStoredBackground("not an image".getBytes());
        assertTrue(activity.mediaPlayer.isLooping());
        assertTrue(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void closingTheScreenAfterTheCallEndedReleasesTheVideo() throws Exception {
        InCallActivity activity = withStoredBackground("not an image".getBytes());
        MediaPlayer player = activity.mediaPlayer;
        CallHolder.call = null; // CallService.onCallRemoved, before the screen goes
        // END is the MediaPlayer state after release(). Destroying the screen must therefore
        // release the player even when CallHolder.call is already null.
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void fourthPlayerErrorEndsTheCall() throws Exception {
        InCallActivity activity = withStoredBackground("not an image".getBytes());
        MediaPlayer player = activity.mediaPlayer;
        // Three errors in a row are tolerated: no disconnect request, and the screen stays open.
        for (int i = 0; i < 3; i++) {
            shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
        assertFalse(requests.contains("disconnectCall"));
        assertFalse(activity.isFinishing());
        // The fourth error disconnects the call, drops the player reference and finishes the
        // activity.
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertTrue(requests.contains("disconnectCall"));
        assertNull(activity.mediaPlayer);
        assertTrue(activity.isFinishing());
    }
}
