/*
 * Serves an ExpandableListView from a list of group titles and a map from each title to its child
 * strings. Group rows come from the title list by position, and child rows from the map entry for
 * that title. Each view method reuses the row it is given or inflates a new one, then sets its
 * text. Group rows also show one shared icon URL through the application's Volley image loader.
 * Ids are plain positions, and hasStableIds reports false.
 */
package hsp.acersale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import hsp.acersale.R;
import hsp.acersale.app.AppController;

import java.util.HashMap;
import java.util.List;

/**
 * Product groups and their models: a group row shows the product title, with the icon when one
 * is given, and a child row shows a model name.
 */
public class CustomExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> expandableListTitle;
    private HashMap<String, List<String>> expandableListDetail;
    /**
     * One icon URL, shown on every group row rather than one per group.
     */
    private String icon;

    public CustomExpandableListAdapter(Context context, List<String> expandableListTitle,
                                       HashMap<String, List<String>> expandableListDetail, String icon) {
        this.context = context;
        this.expandableListTitle = expandableListTitle;
        this.expandableListDetail = expandableListDetail;
        this.icon = icon;
    }

    @Override
    public Object getChild(int listPosition, int expandedListPosition) {
        // Resolves the group's title first and then that title's list in the map, so groups with
        // equal titles share one child list.
        return expandableListDetail.get(expandableListTitle.get(listPosition)).get(expandedListPosition);
    }

    @Override
    public long getChildId(int listPosition, int expandedListPosition) {
        // Child ids repeat across groups, since each is a position inside a single group.
        return expandedListPosition;
    }

    @Override
    public View getChildView(int listPosition, final int expandedListPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled row keeps its simple_list_item_1 layout and only has its text replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText((String) getChild(listPosition, expandedListPosition));
        return convertView;
    }

    @Override
    public int getChildrenCount(int listPosition) {
        return expandableListDetail.get(expandableListTitle.get(listPosition)).size();
    }

    @Override
    public Object getGroup(int listPosition) {
        return expandableListTitle.get(listPosition);
    }

    @Override
    public int getGroupCount() {
        return expandableListTitle.size();
    }

    @Override
    public long getGroupId(int listPosition) {
        return listPosition;
    }

    @Override
    public View getGroupView(int listPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.listTitle)).setText((String) getGroup(listPosition));
        NetworkImageView image = (NetworkImageView) convertView.findViewById(R.id.icon);
        // compareTo gives zero only for an equal string, so any other icon text is loaded as a URL
        // through the application's cached loader. Otherwise the picture is removed from the
        // layout.
        if (icon.compareTo("") != 0) {
            image.setImageUrl(icon, AppController.getInstance().getImageLoader());
        } else
            image.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int listPosition, int expandedListPosition) {
        return true;
    }
}
