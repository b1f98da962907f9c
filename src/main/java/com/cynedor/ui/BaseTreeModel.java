package com.cynedor.ui;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import com.cynedor.util.Settings;

/**
 * Base tree model that gives access to localized messages and to the level of a node.
 */

public abstract class BaseTreeModel implements TreeModel {

    // get an internal handle to localized messages
    protected static Settings messages;

    /**
     * Constructor loads the localized messages.
     */
    public BaseTreeModel() {

        // get messages
        this.messages = Settings.getInstance();


    }

    /**
     * Get level of node so we can paint it appropriately.
     */
    public int nodeRow(Object node) {

        // delegate to the node itself
        return ((ItemNode) node).getLevel();

    }

    /**
     * Returns the TreePath for the given row.
     *
     * @param row The row in the tree widget for this node.
     * @return The object path to the given node.
     */
    public abstract TreePath pathAt(int row);

}
