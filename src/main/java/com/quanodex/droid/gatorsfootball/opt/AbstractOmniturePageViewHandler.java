package com.quanodex.droid.gatorsfootball.opt;

import android.app.Application;

import com.quanodex.droid.gatorsfootball.common.Logger;
import com.quanodex.droid.gatorsfootball.managers.PageviewHandler;
import com.omniture.AppMeasurement;
import com.vervewireless.capi.ContentItem;
import com.vervewireless.capi.DisplayBlock;
import com.vervewireless.capi.UserPreferences;
import com.vervewireless.capi.Verve;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides base implementation of page reporting using Adobe AppMeasurement.
 * Subclasses implement the page view reporting itself and may override
 * {@link #configure()} to set further tracking parameters.
 */
public abstract class AbstractOmniturePageViewHandler implements PageviewHandler {

	/**
	 * The AppMeasurement object
	 */
	protected AppMeasurement omniture;
	/**
	 * The app context
	 */
	protected Application app;
	/**
	 * The Verve API singleton
	 */
	protected Verve api;
	/**
	 * The publication name, from the omniture_pubname user preference or the
	 * locale name
	 */
	protected String pubname;
	/**
	 * The last retrieved locale name, used to detect change
	 */
	protected String localeName;
	/**
	 * The last retrieved Verve API registration ID, used to detect change
	 */
	protected String apiId;
	/**
	 * Every block of the current hierarchy, keyed by ID. Rebuilt by setHierarchy; an ID outside
	 * the current tree looks up as null.
	 */
	private Map<Integer, DisplayBlock> displayBlocks = new HashMap<Integer, DisplayBlock>();

	/**
	 * Must run before any report. Debug tracking follows the logger's debug setting.
	 */
	public void init(Application context, Verve api) {
		this.app = context;
		this.api = api;
		this.omniture = new AppMeasurement(this.app);
		this.omniture.debugTracking = Logger.isDebugEnabled();
	}

	/**
	 * These reporting hooks do nothing here; subclasses override the ones they need.
	 */
	public void reportCustomPageview(String action, Integer displayBlockId,
			Integer contentId) {
	}

	public void reportShare(DisplayBlock displayBlock,
			ContentItem contentItem, String serviceName) {
	}
	
	public void reportStaticLink(DisplayBlock displayBlock,
			ContentItem contentItem, String linkName) {
	}

	public void reportBreakingContent(DisplayBlock displayBlock,
			ContentItem contentItem) {
	}

	/**
	 * Replaces the whole index with the tree rooted at hr, dropping blocks from any earlier
	 * hierarchy.
	 */
	public void setHierarchy(DisplayBlock hr) {
		displayBlocks.clear();
		fill(hr);
	}

	/**
	 * Depth-first walk adding the block and all its descendants; a repeated ID keeps the block
	 * visited last.
	 */
	private void fill(DisplayBlock cat) {
		displayBlocks.put(cat.getId(), cat);

		for (DisplayBlock child : cat.getDisplayBlocks()) {
			fill(child);
		}
	}

	/**
	 * Configures the Omniture session.  This method can be overridden to set
	 * any other parameters depending on user preferences
	 * @return False if no suite or server is available
	 */
	protected boolean configure() {
		boolean retVal = true;

		// Get the user preferences that determine tracking suite, server, and
		// identification
		UserPreferences prefs = api.getUserPreferences();
		String suite = prefs.getValue("omniture_suite", null);
		String server = prefs.getValue("omniture_server", null);
		pubname = prefs.getValue("omniture_pubname", null);
		// Stored before the suite and server check; ensureConfiguration compares against these to
		// decide when to call configure again (cleared below when tracking is disabled).
		localeName = api.getLocale().getName();
		apiId = api.getApiInfo().getRegistrationId();

		// Fall back to locale name for pubname if nothing found in user
		// prefs
		if (!isValid(pubname))
			pubname = api.getLocale().getName();

		// If tracking data is present, configure the Omniture session,
		// otherwise report that tracking is disabled
		if (isValid(suite) && isValid(server)) {
			Logger.logDebug("Omniture session for suite:" + suite
					+ ", server:" + server + ", pubname:" + pubname);

			omniture.account = suite;
			omniture.trackingServer = server;
			// The same host is used for plain and secure tracking, and ssl forces the secure one.
			omniture.trackingServerSecure = server;
			// The visitor is identified by the Verve registration ID.
			omniture.visitorID = apiId;
			omniture.ssl = true;
			omniture.trackOffline = false;
			omniture.offlineThrottleDelay = 1000;
		} else {
			Logger.logWarning("No suite or server available; disabling App Measurement");
			localeName = null;
			retVal = false;
		}

		return retVal;
	}

	/**
	 * Checks that Omniture per-instance data is saved, and that it is current.
	 * @return False if there is an error getting required data from the API
	 */
	protected boolean ensureConfiguration() {
		boolean retval = false;
		
		// Without locale or preferences nothing is configured and false is returned.
		if (api.getLocale() != null && api.getUserPreferences() != null) {
			// Empty saved values mean configure has not stored them yet, so it runs now.
			if (isValid(localeName) && isValid(apiId)) {
				// Reconfigure when the locale or the registration ID changed since the last
				// configure.
				if (localeName.equals(api.getLocale().getName())
						&& apiId.equals(api.getApiInfo().getRegistrationId())) {
					retval = true;
				} else {
					Logger.logDebug("Reconfiguring Omniture");
					retval = configure();
				}
			} else {
				retval = configure();
			}
		}
		
		return retval;
	}

	/**
	 * Gets the DisplayBlock associated with ID
	 * 
	 * @param displayId Int of block to retrieve
	 * @return DisplayBlock, null if not in hierarchy
	 */
	protected DisplayBlock getDisplayBlock(int displayId) {
		return displayBlocks.get(displayId);
	}

	/**
	 * Test String for null or zero length.
	 * 
	 * @param s String to test
	 * @return True if the string is not null or empty
	 */
	protected static boolean isValid(String s) {
		return (s != null) && (s.length() > 0);
	}
}
