/*
 * Lists the device's phone contacts in a searchable list under a banner ad and places a call when
 * the adapter reports a tap. loadContacts asks for READ_CONTACTS through Dexter and, when it is
 * granted and mode is 1, starts LoadContactsTask. That task reads phone rows in the background and
 * merges them into the shared contacts list. A call request stores the name and number, asks for
 * CALL_PHONE, and dials the stored number once the permission is granted.
 */
package com.solvovo.photocolorcallerscreen.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdsHelper;
import app.ui.adapter.ContactAdapter;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.solvovo.photocolorcallerscreen.R;
import com.solvovo.photocolorcallerscreen.common.InternetActivity;

import listener.CallRequestListener;
import model.ContactItem;
import utils.BackgroundConfig;

import java.util.ArrayList;
import java.util.List;

public class ContactsActivity extends InternetActivity implements CallRequestListener {
    ImageView backButton;
    RelativeLayout contentLayout;
    /**
     * The same list is handed to the adapter, so the task fills it in place on the main thread and
     * notifyDataSetChanged() redraws it.
     */
    public List contacts = new ArrayList();
    public ContactAdapter contactsAdapter;
    ProgressBar loadingBar;
    public SearchView searchView;
    TextView emptyText;

    /**
     * These are kept across the asynchronous permission check so the grant callback knows which
     * number to dial; a second request before the grant overwrites them.
     */
    String pendingName;
    String pendingNumber;
    private void onBackClicked(View view) {
        this.onBackPressed();
    }

    /**
     * Only mode 1 loads rows; any other mode or a denied permission leaves the list untouched. The
     * rationale callback continues the request instead of showing an explanation first.
     */
    public void loadContacts(int mode){
        Dexter.withActivity(this).withPermissions(
                Manifest.permission.READ_CONTACTS).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(List list, PermissionToken token) {
                token.continuePermissionRequest();
            }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted() && mode == 1) {
                    (new LoadContactsTask()).execute(new Void[0]);
                }

            }
        }).check();
    }

    /**
     * ACTION_CALL dials straight away without the dialer's confirmation, which is why CALL_PHONE
     * is requested first; name is not used. E.g. number "123" becomes the URI tel:123.
     */
    public void placeCall(String name, String number) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + number));
        this.startActivity(intent);
    }

    @Override
    public void onCallRequested(String name, String number) {
        pendingName = name;
        pendingNumber = number;
        requestCallPermission();
    }

    private void requestCallPermission() {
        Dexter.withActivity(this).withPermissions(Manifest.permission.CALL_PHONE).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(List list, PermissionToken token) {
                token.continuePermissionRequest();
            }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    placeCall(pendingName, pendingNumber);
                }

            }
        }).check();
    }

    private Activity hostActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_contacts_list);
        hostActivity = this;
        ShimmerFrameLayout shimmerBanner = findViewById(R.id.shimmer_view_container);
        FrameLayout bannerFrame = findViewById(R.id.adContainer);

        AdsHelper.showBannerAd(this, bannerFrame, shimmerBanner);


        this.backButton = this.findViewById(R.id.back_btn);
        backButton.setOnClickListener(view -> this.onBackClicked(view));


                this.searchView = this.findViewById(R.id.searchContactBox);
                this.contentLayout = this.findViewById(R.id.contactListContainer);
                RecyclerView recyclerView = this.findViewById(R.id.recyclerView);
                this.loadingBar = this.findViewById(R.id.loadingProgress);
                this.emptyText = this.findViewById(R.id.emptyText);
                recyclerView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext()));
                DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
                recyclerView.setItemAnimator(itemAnimator);
                // This activity is passed as the CallRequestListener, so taps on a contact arrive
                // in onCallRequested.
                this.contactsAdapter = new ContactAdapter(this, this.contacts, this);
                recyclerView.setAdapter(this.contactsAdapter);
                this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Every keystroke refilters the adapter. Returning false leaves
                        // SearchView's default handling in place.
                        contactsAdapter.getFilter().filter(newText);
                        return false;
                    }
                });
                // The task runs asynchronously, so the check below reads
                // BackgroundConfig.savedContacts rather than the loaded rows; onPostExecute later
                // sets the empty text again from contacts.
                this.loadContacts(1);
                if (BackgroundConfig.savedContacts.size() == 0) {
                    this.emptyText.setVisibility(View.VISIBLE);
                } else {
                    this.emptyText.setVisibility(View.GONE);
                }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


/**
 * onPreExecute clears contacts and shows the spinner on the main thread, and doInBackground
 * collects rows only into its own list. onPostExecute merges them on the main thread, so the list
 * the adapter holds is only changed on the UI thread.
 */
private class LoadContactsTask extends AsyncTask<Void, Void, Void> {
    List loaded = new ArrayList();
    @Override
    protected Void doInBackground(Void... params) {
        Uri phoneContactsURI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        // Columns are read by index, so this projection fixes their order: 0 name, 1 photo URI, 2
        // number, 3 photo id. Each phone row is one entry, so a contact with two numbers appears
        // twice, sorted by the primary sort key.
        Cursor phoneContacts = getContentResolver().query(phoneContactsURI, new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_ID}, null, null, ContactsContract.Contacts.SORT_KEY_PRIMARY);

        // An empty result closes the cursor and returns with loaded still empty, so onPostExecute
        // shows the empty text.
        if (!phoneContacts.moveToFirst()) {
            phoneContacts.close();
            return null;
        }
        do {
            String name = phoneContacts.getString(0);
            String phone = phoneContacts.getString(2);
            String thumbnail = phoneContacts.getString(1);
            long photoID = phoneContacts.getLong(3);
            ContactItem contact = new ContactItem();
            contact.setName(name);
            contact.setNumber(phone);
            contact.setPhotoUri(thumbnail);
            contact.setPhotoId(photoID);
            //add contact to list, handed to the adapter's list in onPostExecute
            loaded.add(contact);
        } while (phoneContacts.moveToNext());
        phoneContacts.close();
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        loadingBar.setVisibility(View.GONE);
        contacts.addAll(loaded);

        // notifyDataSetChanged runs only when at least one row was loaded.
        if (contacts.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
            contactsAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        contacts.clear();
        loadingBar.setVisibility(View.VISIBLE);
    }
}
}
