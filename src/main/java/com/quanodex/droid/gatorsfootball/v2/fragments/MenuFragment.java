/*
 * Presents the side menu as a ViewPager with one page per menu level, driven entirely by
 * NavigationActivity's menu state. Pages 0 to n-1 show the blocks on the active parent stack and
 * page n the active block, so there are stack size + 1 pages. Tapping a block with children pushes
 * the active block and pages forward. Moving back selects an earlier page, and onPageSelected pops
 * the stack and rebuilds the pages, reusing saved views. Tapping a leaf records it as the selected
 * block with its parent path, and asks the activity to replace its content and hide the menu.
 */
package com.quanodex.droid.gatorsfootball.v2.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quanodex.droid.gatorsfootball.R;
import com.quanodex.droid.gatorsfootball.common.CapitalizedView;
import com.quanodex.droid.gatorsfootball.common.Logger;
import com.quanodex.droid.gatorsfootball.v2.NavigationActivity;
import com.quanodex.droid.gatorsfootball.v2.SideMenuAdapter;
import com.quanodex.droid.gatorsfootball.v2.VerveUtils;
import com.vervewireless.capi.DisplayBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class MenuFragment extends VerveFragment {

  private ViewPager menuPager;
  /**
   * Cached in onVCreateView, which throws under any other activity; all navigation state is read
   * through it.
   */
  private NavigationActivity navigationActivity;

  @Override
  public View onVCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (!(getActivity() instanceof NavigationActivity))
      throw new IllegalStateException("This fragment is made for NavigationActivity only");
    navigationActivity = (NavigationActivity) getActivity();

    // The pager is built in code and fills its parent.
    menuPager = new ViewPager(container.getContext());
    menuPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    return menuPager;
  }

  @Override
  public void onVActivityCreated(Bundle savedInstanceState) {

    super.onVActivityCreated(savedInstanceState);

    // Opens on the last page, the active block; e.g. a stack of size 2 gives pages 0 to 2 and
    // starts at 2.
    int position = navigationActivity.getMenuActiveParentBlockStack().size();

    menuPager.setAdapter(new MenuPageAdapter());
    menuPager.setCurrentItem(position);
    menuPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        // This method is called after the page change, so it's OK to remove pages here

        Logger.logDebug("menuPager - onPageSelected - position:" + position);

        // A selected page below the stack size means the user moved back. One level is popped;
        // e.g. stack size 2, page 1 selected: the pop leaves size 1 with the popped block active,
        // so 2 pages remain.
        if (navigationActivity.getMenuActiveParentBlockStack().size() > position) {
          DisplayBlock removedBlock = navigationActivity.getMenuActiveBlock();
          Logger.logDebug("menuPager - parent pop");
          DisplayBlock prevBlock = navigationActivity.getMenuActiveParentBlockStack().pop();

          navigationActivity.setMenuActiveBlock(prevBlock);

          ((MenuPageAdapter) menuPager.getAdapter()).savePagesForRecycle(removedBlock);   // prepare pages for recycle

          ((MenuPageAdapter) menuPager.getAdapter()).notifyDataSetChanged();
        }
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });
  }

  private void goBack() {
    // Targets the page of the top parent; onPageSelected then pops it. On page 0 the back button
    // row is hidden.
    int prevPos = navigationActivity.getMenuActiveParentBlockStack().size() - 1;
    menuPager.setCurrentItem(prevPos);
  }

  private class MenuPageAdapter extends PagerAdapter {

    /**
     * Views saved by savePagesForRecycle, matched to blocks by their tag with equals and removed
     * once reused.
     */
    List<View> recycledPages = new ArrayList<View>();

    @Override
    public int getCount() {
      return navigationActivity.getMenuActiveParentBlockStack().size() + 1;
    }

    // In case the page was moved returning OS POSITION_NONE from this method will tell it to
    // invoke the page removal and re instantiation to create the new page from scratch
    public int getItemPosition(Object object) {
      return PagerAdapter.POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      Logger.logDebug("menuPager - destroyItem - position:" + position);
      // Only detaches the view; a saved page stays referenced in recycledPages.
      container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    @Override
    public Parcelable saveState() {
      return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public void finishUpdate(ViewGroup container) {
    }

    public void savePagesForRecycle(DisplayBlock removedBlock) {
      recycledPages.clear();
      for (int i = 0; i < menuPager.getChildCount(); i++) {
        View page = menuPager.getChildAt(i);
        // Each page's tag is the DisplayBlock it was built for.
        if (!page.getTag().equals(removedBlock)) {
          recycledPages.add(page);
          Logger.logDebug("menuPager - save page for recycle - \"" + ((DisplayBlock) page.getTag()).getName() + "\"");
        }
      }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // The last position shows the active block and earlier ones the stack element at that index,
      // from the bottom. E.g. with stack [a, b] and active c, positions 0, 1, 2 show a, b, c.
      DisplayBlock block = null;
      if (position == navigationActivity.getMenuActiveParentBlockStack().size())
        block = navigationActivity.getMenuActiveBlock();
      else
        block = navigationActivity.getMenuActiveParentBlockStack().get(position);

      View sideMenuView = null;

      // check if the page is there for recycle
      int i = 0;
      // i is kept at the match so the reused view can be removed from the saved list.
      for (i = 0; i < recycledPages.size(); i++) {
        View page = recycledPages.get(i);
        if (page.getTag().equals(block)) {
          sideMenuView = page;
          break;
        }
      }
      // A reused view keeps the header, list and listeners it was built with.
      if (sideMenuView != null) {
        recycledPages.remove(i);
        Logger.logDebug("menuPager - instantiateItem - position:" + position + " - recycled!");
      } else {
        Logger.logDebug("menuPager - instantiateItem - position:" + position);

        sideMenuView = getActivity().getLayoutInflater().inflate(R.layout.side_menu, null);
        sideMenuView.setTag(block);

        CapitalizedView titleTxt = (CapitalizedView) sideMenuView.findViewById(R.id.side_menu_top_title_text);
        CapitalizedView subTitleTxt = (CapitalizedView) sideMenuView.findViewById(R.id.side_menu_sub_title_text);
        View topTitleView = sideMenuView.findViewById(R.id.side_menu_top_title);
        View backButtonView = sideMenuView.findViewById(R.id.button_menu_view);
        Button backButton = (Button) sideMenuView.findViewById(R.id.button_menu);
        ImageView subtitleIcon = (ImageView) sideMenuView.findViewById(R.id.side_menu_sub_title_icon);
        LinearLayout sideMenuSubtitle = (LinearLayout) sideMenuView.findViewById(R.id.side_menu_subtitle);

        topTitleView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            goBack();
          }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            goBack();
          }
        });

        // Page 0 is the root with no back row. Page 1 shows a categories title plus its block's
        // light icon. Deeper pages use the name on top of the parent stack at build time, which
        // for the newest page is its direct parent.
        if (position == 0) {
          titleTxt.setText(getActivity().getString(R.string.menu_categories));
          backButtonView.setVisibility(View.GONE);
          sideMenuSubtitle.setVisibility(View.GONE);
        } else {
          if (position == 1) {
            titleTxt.setText(getActivity().getString(R.string.menu_categories));
            Drawable lightIcon = VerveUtils.getNavLightIcon(block, getActivity());
            subtitleIcon.setImageDrawable(lightIcon);
            subtitleIcon.setVisibility(View.VISIBLE);
          } else {
            titleTxt.setText(navigationActivity.getMenuActiveParentBlockStack().peek().getName());
            subtitleIcon.setVisibility(View.GONE);
          }
          backButtonView.setVisibility(View.VISIBLE);
          sideMenuSubtitle.setVisibility(View.VISIBLE);
          subTitleTxt.setText(block.getName());
        }

        ListView listView = (ListView) sideMenuView.findViewById(R.id.side_menu_list);
        // The last argument is true only for the root page.
        SideMenuAdapter adapter = new SideMenuAdapter(navigationActivity,
                R.layout.side_menu_item, block.getDisplayBlocks(), position == 0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> av, View v, int position, long id) {
            // Clicks are ignored while the menu is not shown.
            if (navigationActivity.getSlideMenuHelper().isMenuShown()) {
              DisplayBlock activeBlock = navigationActivity.getMenuActiveBlock();
              // The child is taken from the activity's active block, not this page's block, so the
              // list position indexes the active block's children.
              DisplayBlock nextBlock = activeBlock.getDisplayBlocks().get(position);

              if (nextBlock.getDisplayBlocks().size() > 0) {   //subcategories - go deeper
                Logger.logDebug("menuPager - parent push");
                navigationActivity.getMenuActiveParentBlockStack().push(activeBlock);
                navigationActivity.setMenuActiveBlock(nextBlock);
                int nextPos = navigationActivity.getMenuActiveParentBlockStack().size();
                // Moves to the new last index, the page of nextBlock.
                menuPager.setCurrentItem(nextPos);
              } else {
                // Tapping the already selected leaf only closes the menu.
                if (navigationActivity.getMenuSelectedBlock().equals(nextBlock)) {
                  navigationActivity.getSlideMenuHelper().hideMenu();
                } else {      // other block - update navigationActivity
                  // The selected path is a copy of the active stack plus the active block, so
                  // later menu navigation does not alter it; e.g. active stack [a], active b, leaf
                  // d gives path [a, b].
                  navigationActivity.setMenuSelectedParentBlockStack((Stack<DisplayBlock>) navigationActivity.getMenuActiveParentBlockStack().clone());
                  navigationActivity.getMenuSelectedParentBlockStack().push(activeBlock);
                  navigationActivity.setMenuSelectedBlock(nextBlock);
                  refreshMenuLists();
                  navigationActivity.replaceContentFragment();
                  navigationActivity.getSlideMenuHelper().hideMenu();
                }
              }
            }
          }
        });
      }
      // New and reused views alike are attached here.
      container.addView(sideMenuView);
      return sideMenuView;
    }
  }

  public void refreshMenuLists() {
    // Notifies the list adapter of each attached page. Any exception, such as from a child without
    // that list or adapter, is swallowed, so the loop still reaches the remaining pages.
    for (int i = 0; i < menuPager.getChildCount(); i++) {
      try {
        ListView list = (ListView) menuPager.getChildAt(i).findViewById(R.id.side_menu_list);
        ((SideMenuAdapter) list.getAdapter()).notifyDataSetChanged();
      } catch (Exception e) {
      }
    }
  }

}
