/*
 * Shows a fixed list of help questions as an expandable list, with each question expanding to its
 * single answer. onCreateView sets the host toolbar title, hides the host refresh icon and builds
 * an empty header list and answer map. It hands both to the adapter, attaches listeners that keep
 * default behaviour, then fills both collections through setData. Each answer is keyed by the
 * position of its question in the header list.
 */
package com.bribelor.alsadqaapplication.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bribelor.alsadqaapplication.R;
import com.bribelor.alsadqaapplication.adapter.ExpandableListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class HelpFragment extends Fragment {

    private ExpandableListView mExpandableListView;

    private ExpandableListAdapter listAdapter;
    private Context context;
    private ArrayList<String> listDataHeader;
    /**
     * Maps a group position (0 to 9 after setData) to that group's child rows; the key must equal
     * the question's index in listDataHeader or the answer lands under the wrong question.
     */
    private HashMap<Integer, ArrayList<String>> listDataChild;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(
                R.layout.fragment_help, container, false);
        ((TextView) getActivity().findViewById(R.id.toolbarText)).setText("Help");
        (getActivity().findViewById(R.id.imgRefresh)).setVisibility(View.GONE);
        // Both collections are created anew on every onCreateView, so coming back to this screen
        // rebuilds the ten questions instead of appending a second copy.
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<Integer, ArrayList<String>>();

        mExpandableListView = (ExpandableListView) view.findViewById(R.id.group_list_view);
        // Passing null removes the indicator drawn beside child rows.
        mExpandableListView.setChildIndicator(null);

        // The adapter receives the collections while they are still empty; setData fills them a
        // few steps later.
        listAdapter = new ExpandableListAdapter(getContext(), listDataHeader, listDataChild);
        mExpandableListView.setAdapter(listAdapter);

        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false leaves the click unhandled, so the list still performs its
                // default expand or collapse.
                return false;
            }
        });

        // Listview Group expanded listener
        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });

        // Listview Group collapsed listener
        mExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });

        // Listview on child click listener
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // Returning false marks the click as not consumed; child rows trigger no action of
                // their own.
                return false;
            }
        });
        // Filling happens after the adapter is set and is followed by a deferred data-changed
        // notice.
        setData();

        mExpandableListView.deferNotifyDataSetChanged();
        return view;
    }

    /**
     * Appends the ten questions in display order and puts each answer under its question's index,
     * 0 through 9. Headers go in with add while answers go in with put, so a second call on the
     * same collections gives 20 headers but still only keys 0 to 9, leaving groups 10 to 19
     * without answers.
     */
    public void setData() {

        listDataHeader.add("What is the cost to use the Al-Sadaqah app?");
        listDataHeader.add("How do you search for organizations in the app?");
        listDataHeader.add("The GPS map is not working. What should I do?");
        listDataHeader.add("How do I make my masjid or organization a favorite?");
        listDataHeader.add("How does my organization or masjid receive donations?");
        listDataHeader.add("How do I change my email address for my organization?");
        listDataHeader.add("How do I reset my login details?");
        listDataHeader.add("Does my non-profit have to be a registered 501 c3 to be able to receive donations through Al-Sadaqah app?");
        listDataHeader.add("I cannot sign-in using Facebook.  What should I do?");
        listDataHeader.add("What are the transaction fees associated with making payments?");

        // Each answer is a one-element list, so every group expands to exactly one child row.
        ArrayList<String> question1 = new ArrayList<>();
        question1.add("A: Nothing it is free");
        listDataChild.put(0, question1);

        ArrayList<String> question2 = new ArrayList<>();
        question2.add("A: Go to the organizations page and search by name or location and hit enter.");
        listDataChild.put(1, question2);

        ArrayList<String> question3 = new ArrayList<>();
        question3.add("A: Go into your phone settings and turn location to on.");
        listDataChild.put(2, question3);

        ArrayList<String> question4 = new ArrayList<>();
        question4.add(" A: Every organization that is registered with Al-Sadaqah app will have a heart icon next to the organization details shown on the search page.");
        listDataChild.put(3, question4);

        ArrayList<String> question5 = new ArrayList<>();
        question5.add("A: You must register your organization with Al-Sadaqah app by selecting claim when you find it on the organization page and enter the required details on the registration page.  " +
                "Also, you can register your organization by registering on donations-portal.example");
        listDataChild.put(4, question5);

        ArrayList<String> question6 = new ArrayList<>();
        question6.add("A: Send an email to support@donations-portal.example");
        listDataChild.put(5, question6);

        ArrayList<String> question7 = new ArrayList<>();
        question7.add("A: Go to the profile settings in the app drawer and sign-out.  After signed-out, go to sign-up page and create a new account.  " +
                "If you wish to retain your donation history then email support@donations-portal.example");
        listDataChild.put(6, question7);

        ArrayList<String> question8 = new ArrayList<>();
        question8.add("A: No, but if no TAX exempt ID is provided then this will be apparent to donors on the organization page and will likely lessen the likelihood of users donating to your organization. " +
                "We will include the Tax exempt ID for organizations that are registered with 501 c3 status in the U.S, we will include this information in the app under your organization so users are aware before they donate.");
        listDataChild.put(7, question8);

        ArrayList<String> question9 = new ArrayList<>();
        question9.add("A: Go into your phone settings and select the Facebook account to sync with your device.");
        listDataChild.put(8, question9);

        ArrayList<String> question10 = new ArrayList<>();
        question10.add("A: Only standard transaction fees of 2.9% + $.30 USD are applied from the amount that organizations receive.");
        listDataChild.put(9, question10);

    }
}
