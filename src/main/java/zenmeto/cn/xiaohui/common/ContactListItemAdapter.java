/*
 * Shows a list of Contact items in a RecyclerView and reports a tapped contact back to a
 * ChooseContactActivity. setList replaces the backing list, getItemCount reads its size, and each
 * bind fills a row's name and mobile views and sets a click listener. A click sends only the
 * contact's mobile number to the activity's returnResult.
 */
package zenmeto.cn.xiaohui.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.R;

public class ContactListItemAdapter extends RecyclerAdapterSafe<ContactListItemAdapter.ViewHolder> {

    /**
     * Starts as an immutable empty list so getItemCount returns 0 before setList is ever called.
     */
    private List<Contact> contacts = Collections.emptyList();
    private final ChooseContactActivity activity;

    public ContactListItemAdapter(ChooseContactActivity activity){
        this.activity = activity;
    }

    /**
     * Stores the caller's list by reference and does not notify the adapter, so the caller must
     * trigger a refresh for rows to change.
     */
    public void setList(List<Contact> contacts) {
        this.contacts = contacts;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view= inflater.inflate(R.layout.listitem_contact, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(ViewHolder holder, int position) {
        Contact contact = contacts.get(position);
        holder.nameView.setText(contact.getName());
        holder.mobileView.setText(contact.getMobile());
        // The listener is set again on every bind, so a recycled row always reports the contact at
        // its current position.
        holder.itemView.setOnClickListener(view->{
            onContactClicked(contact,view);
        });
    }

    private void onContactClicked(Contact contact, View view) {
        // Only the mobile number is passed back; the name is display-only.
        activity.returnResult(contact.getMobile());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        TextView nameView;
        TextView mobileView;

        /**
         * Row views are looked up once per holder and reused across binds.
         */
        public ViewHolder(View itemView) {
            super(itemView);
        nameView = itemView.findViewById(R.id.name);
        mobileView = itemView.findViewById(R.id.mobile);
        }
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }
}
