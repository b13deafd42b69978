/*
 * Shows a list of donation strings as rows and records which row the user taps. Each row uses the
 * item_donation_type layout, and its text is the string at the same index in the list. A tap on
 * the amount text or on the row container writes the row's adapter position into the static
 * InAppPurchaseActivity.position. That static field is the only state this adapter shares with the
 * rest of the app.
 */
package com.bribelor.alsadqaapplication.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribelor.alsadqaapplication.R;
import com.bribelor.alsadqaapplication.activities.InAppPurchaseActivity;

import java.util.ArrayList;

public class DonationHistoryAdapter extends RecyclerView.Adapter<DonationHistoryAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Stored as passed, without a copy. Row order and count follow this list, so later changes to
     * it show only after the adapter is notified.
     */
    private ArrayList<String> mDonationTypeList;

    public DonationHistoryAdapter(Context mContext, ArrayList<String> mDonationTypeList) {
        this.mContext = mContext;
        this.mDonationTypeList = mDonationTypeList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        final View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_donation_type, parent, false);
        // getItemViewType is not overridden, so viewType is always the RecyclerView default of 0.
        return new ViewHolder(view, viewType);
    }

    @Override public void onBindViewHolder(ViewHolder holder, int position) {
        // RecyclerView only binds positions below getItemCount, so the index stays within the
        // list.
        holder.txtDonationAmount.setText(mDonationTypeList.get(position));
    }

    @Override
    public int getItemCount() {
        return mDonationTypeList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView txtDonationAmount;
        private RelativeLayout layoutDonationType;

        int viewType;
        View v;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);

            this.viewType= viewType;
            txtDonationAmount = (TextView) itemView.findViewById(R.id.txtAmount);
            layoutDonationType = (RelativeLayout) itemView.findViewById(R.id.layoutDonationType);

            // Both the text and its container get this holder as listener, so a tap anywhere on
            // the row is handled. A tap on the text view would not otherwise reach the container.
            txtDonationAmount.setOnClickListener(this);
            layoutDonationType.setOnClickListener(this);
        }



        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.txtAmount:
                case R.id.layoutDonationType:

                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item is
                    // removed or a data change is pending layout. That value is stored as it is.
                    InAppPurchaseActivity.position = getAdapterPosition();

                    break;
            }

        }

        /**
         * Builds a dialog with a fixed title and a single OK button. The null listener means OK
         * only dismisses the dialog.
         */
        void alert(String message,Context activity) {
            AlertDialog.Builder bld = new AlertDialog.Builder(activity);
            bld.setMessage(message);
            bld.setTitle("Error!");
            bld.setNeutralButton("OK", null);
            bld.create().show();
        }
    }

}
