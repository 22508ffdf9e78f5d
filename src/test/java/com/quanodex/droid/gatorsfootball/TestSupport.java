package com.quanodex.droid.gatorsfootball;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.quanodex.droid.gatorsfootball.v2.NavigationActivity;
import com.quanodex.droid.gatorsfootball.v2.VerveApplication;
import com.vervewireless.capi.DisplayBlock;
import com.vervewireless.capi.HierarchyListener;
import com.vervewireless.capi.Verve;
import com.vervewireless.capi.VerveError;

import java.io.File;

/**
 * Points the content stand-in at a document, registers as SplashActivity does and selects blocks
 * as the side menu does.
 */
public class TestSupport {
    public static final File CONTENT = new File("stubs/content.json");

    public static void useDocument(File document) {
        System.setProperty(Verve.SOURCE_PROPERTY, document.toURI().toString());
    }

    /** Registers with the document and returns the loaded hierarchy. */
    public static DisplayBlock register(File document) {
        useDocument(document);
        final DisplayBlock[] root = new DisplayBlock[1];
        VerveApplication.getInstance().api_register(null, new HierarchyListener() {
            public void onHierarchyRecieved(DisplayBlock block) {
                root[0] = block;
            }

            public void onHierarchyFailed(VerveError error) {
                throw new AssertionError(error);
            }
        });
        idle();
        return root[0];
    }

    /** Selects the block as the side menu does and returns the content's view. */
    public static View select(NavigationActivity nav, DisplayBlock block) {
        nav.setMenuSelectedBlock(block);
        nav.replaceContentFragment();
        idle();
        return nav.getSupportFragmentManager().findFragmentByTag("content").getView();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
