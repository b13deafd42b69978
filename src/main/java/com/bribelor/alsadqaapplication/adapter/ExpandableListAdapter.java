/*
 * Supplies an ExpandableListView with string headers and child strings grouped by header index.
 * Group rows show the header text and a plus icon, or a minus icon while expanded. Child rows show
 * plain text, except group 9, whose children are rendered as HTML with clickable links. Both row
 * types reuse convertView when it is given. Because of that, every per-row setting is written on
 * each call, so values from another row do not carry over.
 */
package com.bribelor.alsadqaapplication.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribelor.alsadqaapplication.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

	private Context _context;
	/**
	 * Its size is the group count, and its index is the group position used as a key in the child
	 * map.
	 */
	private List<String> _listDataHeader; // header titles
	// child titles keyed by group position
	private HashMap<Integer, ArrayList<String>> _listDataChild;

	/**
	 * Both collections are stored as passed. Every group index from 0 to size-1 must have an entry
	 * in the child map, because the child lookups dereference the entry directly.
	 */
	public ExpandableListAdapter(Context context, List<String> listDataHeader,
			HashMap<Integer, ArrayList<String>> listDataChild) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listDataChild;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Both lookups are direct, so a missing group key or an out-of-range child index throws.
		return this._listDataChild.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups (each group's first child has id 0). This matches
		// hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// A recycled row is reused as it is. A new one is inflated with a null parent, so the
		// layout's root layout params are not applied.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(
					R.layout.group_expand_list_item_child, null);
		}

		TextView txtListChild = (TextView) convertView
				.findViewById(R.id.lblListItem);

		

		ImageView img = (ImageView) convertView.findViewById(R.id.img);


		// group 9 holds HTML content with clickable links
		if(groupPosition ==9)
		{
			// LinkMovementMethod makes the links in the HTML text respond to taps.
			txtListChild.setMovementMethod(LinkMovementMethod.getInstance());
			// API 24 and later take the flag overload, and older versions use the one-argument
			// form. Both parse in legacy mode.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

				txtListChild.setText(Html.fromHtml(getChild(groupPosition, childPosition).toString(), Html.FROM_HTML_MODE_LEGACY));
			}
			else
			{
				txtListChild.setText(Html.fromHtml(getChild(groupPosition, childPosition).toString()));
			}
		}
		else {
			// A view recycled from group 9 must not keep consuming touches as a link.
			txtListChild.setMovementMethod(null);
			// Other groups show the child string without any HTML parsing.
			txtListChild.setText(getChild(groupPosition, childPosition).toString());
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count comes from the list stored under this group's key.
		return this._listDataChild.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids are the positions themselves, unique within the list, but not stable across
		// data changes.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {


		// getGroup returns Object, so the header is cast back to the String that the header list
		// holds.
		String headerTitle = (String) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(
					R.layout.group_exapnd_list_item_parent, null);
		}
		final ImageView imageView = (ImageView) convertView
				.findViewById(R.id.img);

		 // The icon is reset to plus before the expansion check. A recycled row may still show the
		 // minus icon from an expanded group.
		 imageView.setBackgroundResource(R.drawable.plus_icon);

		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.lblListHeader);
		lblListHeader.setText(headerTitle);

		// Only expanded groups switch to the minus icon. Collapsed groups keep the plus set just
		// above.
		if (isExpanded) {
			imageView.setBackgroundResource(R.drawable.minus_sign);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// False because the ids are positions, which change when the data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child is selectable, so child click listeners on the list receive taps.
		return true;
	}

}
