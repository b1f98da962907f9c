package com.cynedor.episode.ui;

import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Book;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The home view of the video program: every video of the catalogue in a
 * tree, grouped by director or by category (the display mode), the groups
 * and the videos in alphabetical order. A double click on a video shows it
 * in the list view.
 */
public class LibraryView extends JPanel {

   private final MainFrame frame;

   private final JTree tree;

   /** display mode: 0 grouped by director, 1 by category */
   private int displayMode;

   /**
    * @param frame the main window
    */
   public LibraryView(MainFrame frame) {
      super(new BorderLayout());
      this.frame = frame;
      tree = new JTree(new DefaultMutableTreeNode());
      tree.setRootVisible(true);
      tree.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
               showSelected();
            }
         }
      });
      add(new JScrollPane(tree), BorderLayout.CENTER);
      refresh();
   }

   /** Reads the videos of the catalogue again and rebuilds the tree. */
   public void refresh() {
      Book db = AppContext.getDatabase();
      Vector items = null;
      if (db != null && db.isOpen()) {
         items = db.queryList(new Vector());
      }
      tree.setModel(new DefaultTreeModel(buildTree(items, displayMode)));
   }

   /**
    * Builds the tree of a list of videos: a node for each director (mode 0)
    * or category (mode 1), a leaf for each video.
    * @param items the videos, or null
    * @param mode the display mode
    * @return the root of the tree
    */
   static DefaultMutableTreeNode buildTree(Vector items, int mode) {
      DefaultMutableTreeNode root = new DefaultMutableTreeNode(AppContext.getDatabase() == null ? null
            : AppContext.getDatabase().getFileName());
      if (items == null) {
         return root;
      }
      for (int i = 0; i < items.size(); i++) {
         VideoObject video = (VideoObject) items.elementAt(i);
         String group = mode == 0 ? video.getDirector() : video.getCategory1();
         insertSorted(findGroup(root, group), new DefaultMutableTreeNode(video));
      }
      return root;
   }

   /** Returns the node of a group, added in its alphabetical place when new. */
   private static DefaultMutableTreeNode findGroup(DefaultMutableTreeNode root, String group) {
      for (int i = 0; i < root.getChildCount(); i++) {
         DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(i);
         if (group.equals(node.getUserObject())) {
            return node;
         }
      }
      DefaultMutableTreeNode node = new DefaultMutableTreeNode(group);
      insertSorted(root, node);
      return node;
   }

   /** Inserts a node among its siblings in the alphabetical order of their texts. */
   private static void insertSorted(DefaultMutableTreeNode parent, DefaultMutableTreeNode child) {
      String text = String.valueOf(child.getUserObject());
      int index = 0;
      while (index < parent.getChildCount()
            && String.valueOf(((DefaultMutableTreeNode) parent.getChildAt(index)).getUserObject())
                  .compareToIgnoreCase(text) <= 0) {
         index++;
      }
      parent.insert(child, index);
   }

   /**
    * Groups the videos by director (0) or by category (1).
    * @param mode the display mode
    */
   public void setSelectedIndex(int mode) {
      if (mode != displayMode) {
         displayMode = mode;
         refresh();
      }
   }

   /** Shows the video chosen in the tree in the list view. */
   private void showSelected() {
      TreePath path = tree.getSelectionPath();
      if (path == null || !(((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject() instanceof VideoObject)) {
         return;
      }
      VideoObject video = (VideoObject) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
      if (frame.showBookPanel(frame.query == null ? 52 : frame.query.getActiveField(), false)) {
         frame.select(video);
      }
   }

   /** Ends an edit of the tree without keeping it. */
   public void initialize() {
      tree.cancelEditing();
   }

   /** Whether the view may be closed: when the tree is not being edited. */
   public boolean canClose() {
      return !tree.isEditing();
   }

   /** Ends an edit of the tree, keeping it. */
   public void saveChanges() {
      tree.stopEditing();
   }
}
