/*
 * A plain holder whose one value can be written only from within this package; the getter hands
 * back the stored list itself.
 */
package com.velviza.configdata;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings that apply to objects without a settings holder of their own: the collaboration
 * options their view pages offer. They come from the common settings of the last object settings
 * applied, and stay null until then.
 */
public class ObjectConfigData {

    private ArrayList<String> collaborationOptions;

    /** The collaboration names the user may use, as an ArrayList for the view page bundle. */
    public List<String> getCollaborationOptions() {
        return collaborationOptions;
    }

    void setCollaborationOptions(ArrayList<String> collaborationOptions) {
        // The list is kept as given, not copied, so later changes to it show through the getter.
        this.collaborationOptions = collaborationOptions;
    }
}
