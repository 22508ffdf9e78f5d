package com.quanodex.droid.gatorsfootball.opt.mcclatchy;

import com.quanodex.droid.gatorsfootball.common.Logger;
import com.quanodex.droid.gatorsfootball.managers.PageviewHandler;
import com.quanodex.droid.gatorsfootball.opt.AbstractOmniturePageViewHandler;
import com.vervewireless.capi.ContentItem;
import com.vervewireless.capi.DisplayBlock;

/**
 * Implements McClatchy specific expectations for Adobe AppMeasurement code.
 */
public class McClatchyPageviewHandler extends AbstractOmniturePageViewHandler implements
		PageviewHandler {
	/**
	 * Set by configure from omniture_pubunit, empty when absent; it is the first field of hier1.
	 */
	protected String pubunit;

	@Override
	protected boolean configure() {
		// The extra fields are set only when the base found a suite and server.
		boolean retval = false;

		if (super.configure()) {
			omniture.dc = "112";
			// For example, pubname "Gators" gives "Gators: Vendor: VerveAPP: Android".
			omniture.server = String.format("%s: Vendor: VerveAPP: Android", pubname);
			pubunit = api.getUserPreferences().getValue("omniture_pubunit", "");
			retval = true;
		}

		return retval;
	}

	@Override
	public void reportPageview(DisplayBlock displayBlock,
			ContentItem contentItem, boolean isBreaking) {
		// Checked on every report so a locale or registration change is picked up before tracking.
		if (!ensureConfiguration()) {
			Logger.logWarning("Omniture not configured, page reporting disabled");
		} else {

			// Get values from display blocks
			String storyName = (contentItem == null) ? null
					: contentItem.getTitle();
			// displayBlock must not be null; contentItem may be.
			String categoryName = displayBlock.getName();
			String sectionName = null;

			// The parent block names the section, unless it is the root
			DisplayBlock cat = getDisplayBlock(displayBlock.getParentId());
			// A parent with parentId 0 is the root, so blocks directly under the root use their
			// own name as section.
			if ((cat != null) && (cat.getParentId() != 0))
				sectionName = cat.getName();

			// Insert a category name if not provided by the display
			if (!isValid(categoryName))
				categoryName = String.format("Category %d (Name Unknown)",
						displayBlock.getId());

			// The pagename uses the accessed display block
			String pagename = !isValid(storyName) ? categoryName : String
					.format("%s - %s", categoryName, storyName);

			// The section name is the parent category name, or if not present
			// the category name
			String section = (sectionName != null) ? sectionName
					: categoryName;

			// The channel begins with the pubname, followed by the section
			omniture.pageName = String.format("Vendor: VerveAPP: %s", pagename);
			omniture.channel = String.format("%s: Vendor: VerveAPP: %s",
					pubname, section);
			omniture.prop3 = "VendorAPP";
			omniture.prop4 = String.format("%s: Verve", pubname);
			// For example, pubunit "U", pubname "P" and section "S" give "U|P|News|||||P: Vendor:
			// VerveAPP: S".
			omniture.hier1 = String.format("%s|%s|News|||||%s", pubunit, pubname, omniture.channel);
			
			String retval = omniture.track();
			Logger.logDebug("Report page view for " + displayBlock.getName()
					+ ", with id:" + displayBlock.getId() + ", parent:"
					+ sectionName + ", return:" + retval);
		}
	}
}
