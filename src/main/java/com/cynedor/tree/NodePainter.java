package com.cynedor.tree;

import com.cynedor.hyperbolic.ScreenPainter;

/**
 * custom painter for the TreeItemNode objects in MediaTree
 */

public interface NodePainter {
	

    public void paintNode(ScreenPainter painter, TreeItemNode node,MediaTree tree);
}
