package com.cynedor.tree;

import com.cynedor.hyperbolic.ComplexPoint;
import com.cynedor.hyperbolic.HyperbolicMath;
import com.cynedor.hyperbolic.ScreenPainter;
import com.cynedor.util.Settings;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree view that draws the shown part of its model (the root and the children of
 * every expanded node) as a hyperbolic tree in the Poincare disc. The root lies at
 * the centre, each level a fixed hyperbolic distance further out, and every node
 * owns a share of its parent's wedge in proportion to the shown leaves below it.
 * The selected node is then moved to the centre of the disc. The nodes are drawn
 * as TreeItemNodes by a NodePainter, joined by geodesic arcs. A click on a node
 * selects it, a double click opens or closes it. Model, selection and expansion
 * are the JTree's own.
 */

public class MediaTree extends JTree {
    /** hyperbolic distance from a node to each of its children */
    static final double LEVEL_DISTANCE = 1.5;
    /** hyperbolic radius of the disc drawn for a node */
    static final double NODE_RADIUS = 0.3;
    /** fill of a node that has children, and of a leaf */
    static final Color GROUP_COLOR = new Color(204, 221, 255);
    static final Color ITEM_COLOR = new Color(238, 238, 238);

    private String key;
    private NodePainter nodePainter = new NodeRenderer();
    /** the nodes drawn last, to find the node under a click */
    private TreeItemNode shownRoot;
    private double shownScale;
    private int shownCenterX, shownCenterY;

    public MediaTree() {
        super();
        init();
    }

    public MediaTree(TreeModel model) {
        super(model);
        init();
    }

    private void init() {
        Repainter repainter = new Repainter();
        addTreeSelectionListener(repainter);
        addTreeExpansionListener(repainter);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /** store the rows that are expanded under the key */
    public void saveLayout() {
        Settings store = Settings.getInstance();
        if (key == null || store == null)
            return;
        Vector rows = new Vector();
        for (int i = 0; i < getRowCount(); i++) {
            if (isExpanded(i))
                rows.addElement("" + i);
        }
        store.setList(key, rows);
    }

    /** expand again the rows stored under the key */
    public void restoreLayout() {
        Settings store = Settings.getInstance();
        if (key == null || store == null)
            return;
        Vector rows = store.getList(key);
        for (int i = 0; i < rows.size(); i++) {
            try {
                expandRow(Integer.parseInt((String) rows.elementAt(i)));
            } catch (NumberFormatException e) {
                // not a row number
            }
        }
    }

    /** the disc fills the viewport, so there is nothing to scroll */
    public boolean getScrollableTracksViewportWidth() {
        return true;
    }

    public boolean getScrollableTracksViewportHeight() {
        return true;
    }

    /**
     * Returns the shown paths of the model, each after its parent: the root and
     * the children of every expanded node.
     */
    Vector shownPaths() {
        Vector paths = new Vector();
        TreeModel model = getModel();
        if (model != null && model.getRoot() != null)
            collectShown(new TreePath(model.getRoot()), paths);
        return paths;
    }

    private void collectShown(TreePath path, Vector paths) {
        paths.addElement(path);
        if (!isExpanded(path))
            return;
        TreeModel model = getModel();
        Object node = path.getLastPathComponent();
        int count = model.getChildCount(node);
        for (int i = 0; i < count; i++) {
            collectShown(path.pathByAddingChild(model.getChild(node, i)), paths);
        }
    }

    /** the number of shown leaves at or below the path; a closed node counts as one */
    int shownLeaves(TreePath path) {
        TreeModel model = getModel();
        Object node = path.getLastPathComponent();
        int count = model.getChildCount(node);
        if (!isExpanded(path) || count == 0)
            return 1;
        int leaves = 0;
        for (int i = 0; i < count; i++) {
            leaves += shownLeaves(path.pathByAddingChild(model.getChild(node, i)));
        }
        return leaves;
    }

    /**
     * Lays out the shown paths: returns each one's point in the disc, with the
     * selected path (if it is shown) moved to the centre.
     */
    Hashtable layoutPoints() {
        Hashtable points = new Hashtable();
        TreeModel model = getModel();
        if (model == null || model.getRoot() == null)
            return points;
        place(new TreePath(model.getRoot()), 0, 0.0, 2.0 * Math.PI, points);
        TreePath focus = getSelectionPath();
        ComplexPoint center = focus == null ? null : (ComplexPoint) points.get(focus);
        if (center != null) {
            ComplexPoint shift = new ComplexPoint(center).negate();
            java.util.Enumeration e = points.elements();
            while (e.hasMoreElements()) {
                HyperbolicMath.translatePoint((ComplexPoint) e.nextElement(), shift);
            }
        }
        return points;
    }

    /** place the path in the middle of its wedge, at its depth, and its children within the wedge */
    private void place(TreePath path, int depth, double from, double to, Hashtable points) {
        double angle = (from + to) / 2.0;
        double radius = HyperbolicMath.toEuclideanRadius(depth * LEVEL_DISTANCE);
        points.put(path, new ComplexPoint(radius * Math.cos(angle), radius * Math.sin(angle)));
        if (!isExpanded(path))
            return;
        TreeModel model = getModel();
        Object node = path.getLastPathComponent();
        int count = model.getChildCount(node);
        double share = (to - from) / shownLeaves(path);
        double start = from;
        for (int i = 0; i < count; i++) {
            TreePath child = path.pathByAddingChild(model.getChild(node, i));
            double end = start + share * shownLeaves(child);
            place(child, depth + 1, start, end, points);
            start = end;
        }
    }

    /** build the TreeItemNodes of the shown paths at their laid out points */
    TreeItemNode buildNodes() {
        Vector paths = shownPaths();
        if (paths.isEmpty())
            return null;
        Hashtable points = layoutPoints();
        Hashtable nodes = new Hashtable();
        TreeModel model = getModel();
        TreePath selected = getSelectionPath();
        TreeItemNode root = null;
        for (int i = 0; i < paths.size(); i++) {
            TreePath path = (TreePath) paths.elementAt(i);
            Object value = path.getLastPathComponent();
            boolean leaf = model.isLeaf(value);
            TreeItemNode parent = path.getParentPath() == null ? null : (TreeItemNode) nodes.get(path.getParentPath());
            TreeItemNode node = new TreeItemNode(convertValueToText(value, false, isExpanded(path), leaf, -1, false), parent);
            node.setShape((ComplexPoint) points.get(path), NODE_RADIUS, leaf ? ITEM_COLOR : GROUP_COLOR);
            node.setData(path);
            node.setSelected(path.equals(selected));
            nodes.put(path, node);
            if (parent == null)
                root = node;
        }
        return root;
    }

    /** paint the disc and the tree in the visible part of the view */
    protected void paintComponent(Graphics g) {
        Rectangle r = getVisibleRect();
        g.setColor(getBackground());
        g.fillRect(r.x, r.y, r.width, r.height);
        shownRoot = buildNodes();
        if (shownRoot == null)
            return;
        shownScale = Math.min(r.width, r.height) / 2.0;
        shownCenterX = r.x + r.width / 2;
        shownCenterY = r.y + r.height / 2;
        Graphics dg = g.create();
        dg.translate(shownCenterX, shownCenterY);
        ScreenPainter painter = new ScreenPainter(dg);
        painter.setScale(shownScale);
        painter.setColor(Color.lightGray);
        painter.drawCircle(0.0, 0.0, 1.0);
        shownRoot.paint(painter, nodePainter, this);
        dg.dispose();
    }

    /** the path of the node drawn under the point of the view, or null */
    private TreePath getNodePathAt(int x, int y) {
        if (shownRoot == null || shownScale <= 0.0)
            return null;
        TreeItemNode node = shownRoot.findAt((x - shownCenterX) / shownScale, (y - shownCenterY) / shownScale);
        return node == null ? null : (TreePath) node.getData();
    }

    /**
     * A press of the left button on a node selects it (a double click opens or
     * closes it) in place of the row under the pointer; the listeners get the
     * event after that.
     */
    protected void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED && SwingUtilities.isLeftMouseButton(e)) {
            TreePath path = getNodePathAt(e.getX(), e.getY());
            if (path != null) {
                setSelectionPath(path);
                if (e.getClickCount() == getToggleClickCount()) {
                    if (isExpanded(path))
                        collapsePath(path);
                    else
                        expandPath(path);
                }
            }
            requestFocus();
            e.consume();
        }
        super.processMouseEvent(e);
    }

    /** draws the whole disc again when the selection or the shown nodes change */
    private class Repainter implements TreeSelectionListener, TreeExpansionListener {
        public void valueChanged(TreeSelectionEvent e) {
            repaint();
        }

        public void treeExpanded(TreeExpansionEvent e) {
            repaint();
        }

        public void treeCollapsed(TreeExpansionEvent e) {
            repaint();
        }
    }
}
