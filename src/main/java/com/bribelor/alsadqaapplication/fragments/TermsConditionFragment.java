/*
 * Inflates a fixed terms and conditions layout that has no logic of its own, only retitling the
 * toolbar and hiding the refresh icon.
 */
package com.bribelor.alsadqaapplication.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribelor.alsadqaapplication.R;

public class TermsConditionFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.terms_condition_fragment, container, false);
        // The toolbar title and refresh icon belong to the host activity, so they are found
        // through getActivity() and not in the inflated view.
        TextView toolbarText = (TextView) getActivity().findViewById(R.id.toolbarText);
        toolbarText.setText("Terms & Conditions");

        getActivity().findViewById(R.id.imgRefresh).setVisibility(View.GONE);
        return view;
    }


}
