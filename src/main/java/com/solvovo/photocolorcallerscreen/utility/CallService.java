/*
 * Stores each call the system adds in the shared CallHolder.call and opens InCallActivity in a new
 * task, which a service context requires; removing a call clears the holder.
 */
package com.solvovo.photocolorcallerscreen.utility;

import android.content.Intent;
import android.telecom.Call;
import android.telecom.InCallService;

import com.solvovo.photocolorcallerscreen.Activity.InCallActivity;

import app.ads.CallHolder;

public class CallService extends InCallService {

    @Override
    public void onCallAdded(Call call) {
        super.onCallAdded(call);
        CallHolder.call = call;

        Intent intent = new Intent(CallService.this, InCallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onCallRemoved(Call call) {
        super.onCallRemoved(call);
        // Clears the holder even if a newer call has replaced this one.
        CallHolder.call = null;
    }

}
