/*
 * Shows the invite-friends screen: onCreateView retitles the host activity's toolbar, hides its
 * refresh icon, and wires the share button to a plain-text send intent shown through a chooser.
 */
package com.bribelor.alsadqaapplication.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribelor.alsadqaapplication.R;

public class ShareFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_share, container, false);

        TextView toolbarText = (TextView) getActivity().findViewById(R.id.toolbarText);
        toolbarText.setText("Invite Friends");

        TextView shareButton = (TextView) v.findViewById(R.id.share);
        getActivity().findViewById(R.id.imgRefresh).setVisibility(View.GONE);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Al-Sadaqah app");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "\n" + "Have you seen the Al-Sadaqah app? It makes giving charity to organizations easy!" + "\n\n" + "Check it out here: http://www.giving-app.example" + "\n\n");
                    // The chooser lists the apps that accept plain text. Any exception from
                    // starting it is caught and ignored, so a failure leaves the screen as it was.
                    startActivity(Intent.createChooser(sendIntent, "choose one"));

                } catch (Exception e) {
                }
            }
        });
        return v;
    }
}
