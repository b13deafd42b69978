/*
 * Lists donation amount strings as rows and publishes the tapped row's position through the static
 * InAppPurchaseActivity.position field. Rows are inflated from item_donation_type, and each one
 * shows the list entry at its position. The text view and the row container share one click
 * handler, which stores the current adapter position. A holder-level helper can also show an error
 * dialog and log its message.
 */
package com.bribelor.alsadqaapplication.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribelor.alsadqaapplication.R;
import com.bribelor.alsadqaapplication.activities.InAppPurchaseActivity;

import java.util.ArrayList;

/** Adapter for Donation Type Amount */
public class DonationTypeAdapter extends RecyclerView.Adapter<DonationTypeAdapter.ViewHolder> {

  private Context mContext;
  /**
   * Held by reference. Its size decides the row count, and its order decides the row order.
   */
  private ArrayList<String> mDonationTypeList;

  public DonationTypeAdapter(Context mContext, ArrayList<String> mDonationTypeList) {
    this.mContext = mContext;
    this.mDonationTypeList = mDonationTypeList;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // create a new view
    final View view =
        LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_donation_type, parent, false);
    // No view types are defined, so viewType is always 0 here.
    return new ViewHolder(view, viewType);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    // Binding writes only the text. Click handling is set up once per holder in its constructor,
    // so recycled holders keep working without rebinding listeners.
    holder.txtDonationAmount.setText(mDonationTypeList.get(position));
  }

  @Override
  public int getItemCount() {
    return mDonationTypeList.size();
  }

  class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView txtDonationAmount;
    private RelativeLayout layoutDonationType;

    int viewType;
    View v;

    public ViewHolder(View itemView, int viewType) {
      super(itemView);

      this.viewType = viewType;
      txtDonationAmount = (TextView) itemView.findViewById(R.id.txtAmount);
      layoutDonationType = (RelativeLayout) itemView.findViewById(R.id.layoutDonationType);

      // Registering both views means a tap on the text or on the surrounding layout records the
      // selection.
      txtDonationAmount.setOnClickListener(this);
      layoutDonationType.setOnClickListener(this);
    }

    /**
     * The view id is not checked, so any view that uses this listener stores the position. During
     * a pending data change the stored value can be NO_POSITION (-1).
     */
    @Override
    public void onClick(View view) {
      // get current position
      InAppPurchaseActivity.position = getAdapterPosition();
    }

    /**
     * Display the error message to user
     *
     * @param message Message
     */
    void alert(String message, Context activity) {
      // Expects a Context that can host a dialog, such as an Activity.
      AlertDialog.Builder bld = new AlertDialog.Builder(activity);
      bld.setMessage(message);
      bld.setTitle("Error!");
      bld.setNeutralButton("OK", null);
      // The message is logged before the dialog is shown, so it is still recorded if showing the
      // dialog fails.
      Log.d("InAppPurchaseTAG", "Showing alert dialog: " + message);
      bld.create().show();
    }
  }
}
