/*
 * Shows a searchable list of contacts, each row with name, number, a round letter avatar and a
 * call button. The full list and the list on screen are kept apart. The filter builds a matching
 * sublist on its own thread, and publishResults swaps it in, after which rows are counted and
 * bound from it. Tapping a row hands the contact's name and number to the CallRequestListener,
 * while the call button starts a phone call intent from the adapter's context.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

import java.util.ArrayList;
import java.util.List;

import listener.CallRequestListener;
import model.ContactItem;

public class ContactAdapter extends RecyclerView.Adapter implements Filterable {

    public Context context;

    /**
     * Every contact given to the constructor; filtering always searches this list, never the
     * narrowed one.
     */
    public List contacts;

    /**
     * The rows on screen; it starts as the same list object as contacts and is replaced each time
     * a filter result is published.
     */
    public List filteredContacts;

    CallRequestListener listener;

    public ContactAdapter(Context context, List<ContactItem> list, CallRequestListener listener) {
        this.context = context;
        this.listener = listener;
        this.contacts = list;
        this.filteredContacts = list;
    }

    private void onItemClick(ContactItem contactItem, View v) {
        listener.onCallRequested(contactItem.getName(), contactItem.getNumber());
    }

    /**
     * Builds a tel: URI from the raw number, for example "tel:0555123", and starts ACTION_CALL
     * with it, with no step through the listener.
     */
    private void dialContact(ContactItem contactItem, View v) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + contactItem.getNumber()));
        context.startActivity(intent);
    }

    public void bindContact(ContactViewHolder holder, int position) {
        // An exception here is printed and leaves the rest of the row unbound. An empty name gets
        // an avatar with no letter.
        try {

            final ContactItem contactItem = (ContactItem) filteredContacts.get(position);

            holder.name.setText(contactItem.getName());
            holder.phone.setText(contactItem.getNumber());

            //letter avatar, coloured by position
            holder.avatar.setImageDrawable(TextDrawable.builder()
                    .buildRound(contactItem.getName().isEmpty() ? "" : String.valueOf(contactItem.getName().charAt(0)), ColorGenerator.MATERIAL.getColor(position)));

            // Listeners are set again on every bind because holders are reused, and each lambda
            // captures the contact of the row being bound now.
            holder.container.setOnClickListener((v) -> onItemClick(contactItem, v));
            holder.callButton.setOnClickListener((v) -> dialContact(contactItem, v));
            
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // Counting the filtered list makes the row count shrink or grow with the last published
        // query.
        return filteredContacts.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List result;
                // An empty query hands back the full list itself rather than a copy, so the
                // adapter shows all contacts again.
                if (charString.isEmpty()) {
                    result = contacts;
                } else {
                    List<ContactItem> filteredList = new ArrayList<>();
                    for (ContactItem contact : (List<ContactItem>) contacts) {
                        // The name is matched case-insensitively and the number as a plain
                        // substring, so the query "an" matches "Anna" and "555" matches "0555123".
                        if (contact.getName().toLowerCase().contains(charString.toLowerCase()) || contact.getNumber().contains(charSequence)) {
                            filteredList.add(contact);
                        }
                    }
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                // This runs on the filter's thread, so the list shown is only swapped in
                // publishResults, on the main thread.
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the shown list and rebinds every row, since the old positions no longer
                // line up with the new list.
                filteredContacts = (List) filterResults.values;
                ContactAdapter.this.notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindContact((ContactViewHolder)holder, position);
    }

    @Override
    public ContactAdapter.ContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ContactAdapter.ContactViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(2131558618, viewGroup, false));
    }

    /**
     * Looks its child views up once when a row is inflated, so binding only sets their content.
     */
    public class ContactViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;

        public TextView name;

        public TextView phone;

        ImageView avatar;

        ImageView callButton;

        public ContactViewHolder(View view) {
            super(view);
            this.container = view.findViewById(2131362670);
            this.name = view.findViewById(2131363030);
            this.phone = view.findViewById(2131363031);
            this.avatar = view.findViewById(2131362567);
            this.callButton = view.findViewById(2131362548);
        }
    }
}
