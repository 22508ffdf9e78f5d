/*
 * Each getView call reuses the recycled row or inflates layoutRes, then resets every part of the
 * row from the block at that position. The selected block is read from NavigationActivity on each
 * call, so a change of selection shows once the list draws its rows again.
 */
package com.quanodex.droid.gatorsfootball.v2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.quanodex.droid.gatorsfootball.R;
import com.quanodex.droid.gatorsfootball.common.CapitalizedView;
import com.vervewireless.capi.DisplayBlock;

import java.util.List;

/**
 * The rows of one side menu page: the block's name, its icon on the root page, an arrow for a
 * block with children, and the selected block marked.
 */
public class SideMenuAdapter extends ArrayAdapter<DisplayBlock> {
    private final NavigationActivity navigationActivity;
    private final int layoutRes;
    private final boolean isRoot;

    public SideMenuAdapter(NavigationActivity navigationActivity, int layoutRes,
            List<DisplayBlock> blocks, boolean isRoot) {
        super(navigationActivity, layoutRes, blocks);
        this.navigationActivity = navigationActivity;
        this.layoutRes = layoutRes;
        this.isRoot = isRoot;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still has the previous block's name, icon, arrow and background, so each
        // of them is set again below.
        View row = convertView != null ? convertView
                : navigationActivity.getLayoutInflater().inflate(layoutRes, parent, false);
        DisplayBlock block = getItem(position);

        ((CapitalizedView) row.findViewById(R.id.side_menu_item_title)).setText(block.getName());
        ImageView icon = (ImageView) row.findViewById(R.id.side_menu_item_icon);
        // Pages below the root pass null, which clears any icon left on a recycled row.
        icon.setImageDrawable(isRoot ? VerveUtils.getNavLightIcon(block, navigationActivity) : null);
        // GONE frees the icon's space when there is no drawable, for example on every row below
        // the root or on a root block without a nav icon.
        icon.setVisibility(icon.getDrawable() != null ? View.VISIBLE : View.GONE);
        // INVISIBLE keeps the arrow's space in the layout, so rows line up whether or not the
        // block has children.
        row.findViewById(R.id.nav_arrow).setVisibility(
                block.getDisplayBlocks().size() > 0 ? View.VISIBLE : View.INVISIBLE);

        // The match uses equals, so a block equal to the selected one is marked even when it is a
        // different object.
        boolean selected = block.equals(navigationActivity.getMenuSelectedBlock());
        row.setBackgroundResource(selected ? R.color.appv2_sidemenu_background_selected
                : R.color.appv2_sidemenu_background);
        return row;
    }
}
