/*
 * Inflates the static about layout and changes the host activity: it sets the toolbar title to
 * "About Us" and hides the refresh icon until other code shows it again.
 */
package com.bribelor.alsadqaapplication.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribelor.alsadqaapplication.R;

/**
 * Static about screen. It only inflates the layout and adjusts the host toolbar.
 */
public class AboutUsFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);
        // The host layout must contain toolbarText and imgRefresh, or these lookups return null.
        TextView toolbarText = (TextView) getActivity().findViewById(R.id.toolbarText);
        toolbarText.setText("About Us");

        getActivity().findViewById(R.id.imgRefresh).setVisibility(View.GONE);
        return view;
    }
}
