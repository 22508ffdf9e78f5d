/* Stand-in for the Verve content API client (outside code that cannot be had here). */
package com.vervewireless.capi;

import java.util.ArrayList;
import java.util.List;

/** A node of the publication's block hierarchy; the root's parent id is 0. */
public class DisplayBlock {
    private final int id;
    private final int parentId;
    private final String name;
    private final String type;
    private final String icon;
    private final List<DisplayBlock> displayBlocks = new ArrayList<DisplayBlock>();

    DisplayBlock(int id, int parentId, String name, String type, String icon) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
        this.type = type;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    /** The icon's short name, such as "football"; empty when the block has none. */
    public String getIcon() {
        return icon;
    }

    public List<DisplayBlock> getDisplayBlocks() {
        return displayBlocks;
    }
}
