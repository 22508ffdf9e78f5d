package com.quanodex.droid.gatorsfootball.v2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.quanodex.droid.gatorsfootball.R;
import com.quanodex.droid.gatorsfootball.v2.fragments.GalleryThumbsFragment;
import com.quanodex.droid.gatorsfootball.v2.fragments.MenuFragment;
import com.quanodex.droid.gatorsfootball.v2.fragments.NewsListFragment;
import com.vervewireless.capi.DisplayBlock;

import java.util.Stack;

/**
 * The main screen: the side menu (MenuFragment) over the content of the selected block, a photo
 * grid (GalleryThumbsFragment) or a story list (NewsListFragment).
 * The menu's active block is the one whose page is shown last; the selected block is the leaf
 * whose content is shown.
 */
public class NavigationActivity extends VerveFragmentActivity {
    private static final String TAG_MENU_FRAGMENT = "menu";
    private static final String TAG_CONTENT_FRAGMENT = "content";

    private DisplayBlock menuActiveBlock;
    private Stack<DisplayBlock> menuActiveParentBlockStack = new Stack<DisplayBlock>();
    private DisplayBlock menuSelectedBlock;
    private Stack<DisplayBlock> menuSelectedParentBlockStack = new Stack<DisplayBlock>();
    private SlideMenuHelper slideMenuHelper;
    private TextView titleText;

    @Override
    protected void onVCreate(Bundle savedInstanceState) {
        super.onVCreate(savedInstanceState);
        setContentView(R.layout.navigation_activity);

        // The menu opens at the root; the first leaf of the hierarchy is selected.
        menuActiveBlock = VerveApplication.getInstance().getHierarchy();
        menuSelectedBlock = menuActiveBlock;
        while (menuSelectedBlock.getDisplayBlocks().size() > 0) {
            menuSelectedParentBlockStack.push(menuSelectedBlock);
            menuSelectedBlock = menuSelectedBlock.getDisplayBlocks().get(0);
        }

        slideMenuHelper = new SlideMenuHelper(findViewById(R.id.menu_placeholder));
        View title = findViewById(R.id.toptitle);
        titleText = (TextView) title.findViewById(R.id.textLeft);
        titleText.setText(menuSelectedBlock.getName());
        title.findViewById(R.id.button_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenuHelper.showMenu();
            }
        });

        if (getSupportFragmentManager().findFragmentByTag(TAG_MENU_FRAGMENT) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.menu_placeholder, new MenuFragment(), TAG_MENU_FRAGMENT)
                    .add(R.id.news_placeholder, createContentFragment(), TAG_CONTENT_FRAGMENT)
                    .commit();
        }
    }

    /**
     * Shows the selected block's content in place of the current one.
     */
    public void replaceContentFragment() {
        titleText.setText(menuSelectedBlock.getName());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.news_placeholder, createContentFragment(), TAG_CONTENT_FRAGMENT)
                .commit();
    }

    /**
     * The photo grid for a photo gallery or saved photos block, the story list for any other.
     */
    private Fragment createContentFragment() {
        String type = menuSelectedBlock.getType();
        if (type.contains("photoGallery") || type.contains("savedPhotos")) {
            return new GalleryThumbsFragment();
        }
        return new NewsListFragment();
    }

    public DisplayBlock getContentFragmentDisplayBlock() {
        return menuSelectedBlock;
    }

    /**
     * This screen has no breaking news bar.
     */
    public boolean isBreakingNewsBarDisplayed() {
        return false;
    }

    public SlideMenuHelper getSlideMenuHelper() {
        return slideMenuHelper;
    }

    public DisplayBlock getMenuActiveBlock() {
        return menuActiveBlock;
    }

    public void setMenuActiveBlock(DisplayBlock menuActiveBlock) {
        this.menuActiveBlock = menuActiveBlock;
    }

    public Stack<DisplayBlock> getMenuActiveParentBlockStack() {
        return menuActiveParentBlockStack;
    }

    public DisplayBlock getMenuSelectedBlock() {
        return menuSelectedBlock;
    }

    public void setMenuSelectedBlock(DisplayBlock menuSelectedBlock) {
        this.menuSelectedBlock = menuSelectedBlock;
    }

    public Stack<DisplayBlock> getMenuSelectedParentBlockStack() {
        return menuSelectedParentBlockStack;
    }

    public void setMenuSelectedParentBlockStack(Stack<DisplayBlock> menuSelectedParentBlockStack) {
        this.menuSelectedParentBlockStack = menuSelectedParentBlockStack;
    }

    /**
     * Shows and hides the side menu over the content.
     */
    public static class SlideMenuHelper {
        private final View menu;

        SlideMenuHelper(View menu) {
            this.menu = menu;
        }

        public boolean isMenuShown() {
            return menu.getVisibility() == View.VISIBLE;
        }

        public void showMenu() {
            menu.setVisibility(View.VISIBLE);
        }

        public void hideMenu() {
            menu.setVisibility(View.INVISIBLE);
        }
    }
}
