package com.cynedor.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import com.cynedor.actions.HelpManager;
import com.cynedor.util.AppLogger;
import com.cynedor.util.TextUtils2;

/** Tree dialog.
*
* A dialog that lists its pages in a tree and shows the selected page beside it. <p>
*/
public class TreeDialog extends ButtonDialog  implements ActionListener, TreeSelectionListener  {
	private JTree tree;
	private Hashtable pagesByKey;
	private Vector pages;
	private JPanel contentPanel;
	private int selectedIndex;
	// encoded texts, decoded once when the class is loaded
	private static final String[] STRINGS;

	static {
		String[] decoded = new String[20];
		int count = decodeStrings("", 6, 62, decoded, 0);
		decodeStrings("", 13, 59, decoded, count);
		STRINGS = decoded;
	}

	/** Decode the length-prefixed segments of the given data into the given array.
	* @param data encoded segments
	* @param firstLength length of the first segment
	* @param key xor key of this data
	* @param out array receiving the decoded texts
	* @param index first free index of the array
	* @return the next free index
	*/
	private static int decodeStrings(String data, int firstLength, int key, String[] out, int index) {
		if (data.isEmpty()) return index;
		int length = data.length();
		int segmentLength = firstLength;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 98;
						break;
					case 1:
						mask = 91;
						break;
					case 2:
						mask = 57;
						break;
					case 3:
						mask = 80;
						break;
					case 4:
						mask = 69;
						break;
					case 5:
						mask = 59;
						break;
					default:
						mask = 94;
						break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			out[index++] = new String(chars).intern();
			pos += segmentLength;
			if (pos >= length) {
				return index;
			}
			// the next segment's length precedes it
			segmentLength = data.charAt(pos);
		}
	}

    /** Tree dialog. */
    public TreeDialog (MainFrame frame, String caption) {
    	super(frame,caption,true);
		buildUi();    	
    }

	/** Build UI. */
    private void buildUi() {
		okButton.setActionCommand(STRINGS[15]);
		okButton.addActionListener(this);
  		cancelButton.setActionCommand(STRINGS[12]);
		cancelButton.addActionListener(this);
		helpButton.setActionCommand(STRINGS[4]);
		helpButton.addActionListener(this);
		selectedIndex = -1;
		
		pagesByKey = new Hashtable();
    	pages = new Vector();
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(STRINGS[6], true);
        // create the TreeModel using the nodes.
        DefaultTreeModel model = new DefaultTreeModel( rootNode); 
        // create the tree using the model.
        tree = new JTree(model);
        // set the cell icons
        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer(); 
		renderer.setLeafIcon(settings.getIcon(STRINGS[9]));
        if (settings.getLookAndFeelType() == 3) {
    		renderer.setClosedIcon(settings.getIcon(STRINGS[18]));
    		renderer.setOpenIcon(settings.getIcon(STRINGS[18]));
        }
        else {
    		renderer.setClosedIcon(settings.getIcon(STRINGS[7]));
    		renderer.setOpenIcon(settings.getIcon(STRINGS[13]));
        }
		tree.setCellRenderer(renderer);
		tree.setShowsRootHandles(true);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION );
		tree.addTreeSelectionListener(this);

		// the tree panel
		JPanel treePanel = new JPanel(new BorderLayout());
		treePanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		tree.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.gray),BorderFactory.createEmptyBorder(5,10,5,10)));

		treePanel.add(tree,STRINGS[16]);
 		getContentPane().add(treePanel,STRINGS[19]);
		// the content panel
		contentPanel = new JPanel(new BorderLayout());
	    getContentPane().add(contentPanel,STRINGS[16]); 
		// map the escape key to the Escape action.
		tree.registerKeyboardAction(escapeListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	/** Add page.
	* @param key (i18n) key of page title.
	* @param page content form
	*/
	public void addPage(String key, TitledFormPanel page) {
		addPageUnder(key,"",page);
	}

	/** Add page.
	* @param key (i18n) key of the group node title.
	* @param parentKey (i18n) key of the child page title; may be blank
	* @param page content form
	*/
	public void addPageUnder(String key, String parentKey, TitledFormPanel page) {
		String label = settings.getText(key,key);
		String parentLabel = settings.getText(parentKey,parentKey);
		// look for the group node
        DefaultTreeModel model =  (DefaultTreeModel)tree.getModel(); 
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        DefaultMutableTreeNode parent = null;
        for (Enumeration nodes=root.children(); nodes.hasMoreElements(); ) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) nodes.nextElement();
            if (child.getUserObject().equals(label) ) {
            	parent = child;
            	break;
            }
        }
        if (parent == null) {
	        DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(label, true);
			root.add(newNode);
			parent = newNode;
        }
        // if a child label is given, add a leaf for it
        if (!TextUtils2.isBlankString(parentLabel)) {
	        DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(parentLabel, false);
			parent.add(newNode);
			// and record the page under the child label only
			pagesByKey.put(parentLabel,page);
        }
        else {
			pagesByKey.put(label,page); // keyed by label
        }
		pages.addElement(page);
	}

	/** Do the given action.
	* @param event the event
	*/
	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getActionCommand().equals(STRINGS[2])) {
			cancelled = true;
			// hide if all input valid
			for (Enumeration p=pages.elements(); p.hasMoreElements(); ) {
				TitledFormPanel page = (TitledFormPanel)p.nextElement();
				if (page.isValidInput()) {
					continue;	
				}
				else {
					cancelled = false;
					// remove content panel; add invalid page; and relayout
					contentPanel.removeAll();
					contentPanel.add(page,STRINGS[16]);
			       	validate();
			       	repaint(0,0,getSize().width,getSize().height);
			       	return;
				}
			}
			dispose(); 
			return;
		}
		if (event.getActionCommand().equals(STRINGS[10])) {
			dispose(); 
			return;
		}
		if (event.getActionCommand().equals(STRINGS[17])) {
			// get the selected object
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		    if (node != null) {
		      String key =  (String) node.getUserObject();
		      TitledFormPanel page = (TitledFormPanel)pagesByKey.get(key);
		      // show help for the page's title; a group has no page
		      if (page != null) HelpManager.showHelpPanel(this,page.getTitle());	
		    }
		}
	}

	/** Is accepted?
	* @return true if OK closed the dialog with every page valid (the OK branch of actionPerformed sets the inherited flag)
	*/
	public boolean isAccepted() {
		return cancelled;
	}

	/** Fit to selection.
	* @param visible visibility flag (if false, call setVisible(false) first)
	* @param selectedPath row to select when finished
	* @param widestPaths rows tried for the widest bounds
	* @param highestPaths rows tried for the highest bounds
	*/
	public void fitToSelection(boolean visible, int selectedPath, int[] widestPaths, int[] highestPaths) {
		if (!visible) {
			super.setVisible(visible);
		}
		
        DefaultTreeModel model =  (DefaultTreeModel)tree.getModel(); 
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        tree.expandRow(0);
        tree.setRootVisible(false);
        
		Dimension dim = tree.getPreferredSize();
		dim.width = (int)(dim.width*1.25);
		tree.setPreferredSize(dim);
		
		int widest =0;
		for (int p=0; p<widestPaths.length; p++) {
			int row = widestPaths[p];
			TreePath choice = tree.getPathForRow(row);
			if (choice != null) {
				AppLogger.mainLogger.debug(STRINGS[3] + row + STRINGS[1] + choice.toString());
				tree.setSelectionRow(row);
				this.pack();
				widest = Math.max(widest,this.getWidth());
			}
		}
		int highest = 0;
		for (int p=0; p<highestPaths.length; p++) {
			int row = highestPaths[p];
			TreePath choice = tree.getPathForRow(row);
			if (choice != null) {
				AppLogger.mainLogger.debug(STRINGS[11] + row + STRINGS[5] + choice.toString());
				tree.setSelectionRow(row);
				this.pack();
				highest = Math.max(highest, this.getHeight());
			}
		}
		tree.setSelectionRow(selectedPath);
		this.setDialogSize(widest + 30, highest + 50);

      	super.setVisible(visible);
	}

	/** Value changed.
	* Ensure the 'old' page(s) is dismissable before switching to the selected 'new' page. 
	* @param event
	*/
	@Override
	public void valueChanged( TreeSelectionEvent event ) {
		TreePath oldSelectionPath = event.getOldLeadSelectionPath();
		TreePath newSelectionPath = event.getNewLeadSelectionPath();
			
        DefaultMutableTreeNode oldNode = null;
        DefaultMutableTreeNode newNode = null;
        String oldNodeName = null;
        String newNodeName = null;
        if (oldSelectionPath != null) {
	        oldNode = (DefaultMutableTreeNode )oldSelectionPath.getLastPathComponent();
	    }
        if (newSelectionPath != null) {
	        newNode = (DefaultMutableTreeNode )newSelectionPath.getLastPathComponent();
	    }
 	    if (oldNode != null) {
	    	oldNodeName =  (String) oldNode.getUserObject();
	    }
 	    if (newNode != null) {
	    	newNodeName =  (String) newNode.getUserObject();
	    }
		AppLogger.mainLogger.debug(STRINGS[8] + oldNodeName + STRINGS[14] + newNodeName);
		// ensure the 'old' page is dismissable before proceeding. Otherwise, reselect
		// the old node
		if (!TextUtils2.isBlankString(oldNodeName)) {
			TitledFormPanel oldPage = (TitledFormPanel)pagesByKey.get(oldNodeName);
			if (oldPage != null) {
				if (!oldPage.isDismissable()) {
					tree.setSelectionPath(oldSelectionPath);
					return;
				}
			}
		}
		
		// clear the content panel
		contentPanel.removeAll();
		if (!TextUtils2.isBlankString(newNodeName)) {
			TitledFormPanel newPage = (TitledFormPanel)pagesByKey.get(newNodeName);
			if (newPage != null) {
				// add the replacement content and switch to it		
				contentPanel.add(newPage,STRINGS[0]);
				// inform it that it has been opened
				newPage.onOpen();
			}
		}
		// lay out the dialog again
	    validate();
	    repaint(0,0,getSize().width,getSize().height);
	}
}
