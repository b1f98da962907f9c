package com.cynedor.ui2;

import com.cynedor.actions.HelpManager;
import com.cynedor.dialog.ItemManager;
import com.cynedor.event.ActionRequest;
import com.cynedor.event.FrameListener;
import com.cynedor.state.ActionState;
import com.cynedor.state.EditState;
import com.cynedor.ui.BaseTreeModel;
import com.cynedor.tree.MediaTree;
import com.cynedor.ui.MenuFactory;
import com.cynedor.ui.PersistentSplitPane;
import com.cynedor.ui.Presenter;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.ValidatedComboBox;
import com.cynedor.util.AppLogger;
import com.cynedor.util.ScreenInfo;
import com.cynedor.util.TextUtils2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

public class BrowserPanel extends PersistentSplitPane implements ActionListener, ObjectListView, ItemListener,
		MouseListener, TreeSelectionListener {
	final private static String[] resourceKeys;

	static {
		// Decodes the resource key table; the first pass uses seed 6, the second seed 11.
		String[] keys = new String[34];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char segmentLength = '\u0006';
		int position = -1;
		int seed = 6;
		boolean secondPass = false;
		while (true) {
			if (encoded.isEmpty()) { resourceKeys = keys; break; }
			position++;
			char[] chars = encoded.substring(position, position + segmentLength)
					.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 118;
					break;
				case 1:
					mask = 6;
					break;
				case 2:
					mask = 63;
					break;
				case 3:
					mask = 29;
					break;
				case 4:
					mask = 87;
					break;
				case 5:
					mask = 11;
					break;
				default:
					mask = 116;
					break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ mask));
				index++;
			} while (index < chars.length);
			keys[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < encodedLength) {
				segmentLength = encoded.charAt(position);
				continue;
			}
			if (secondPass) {
				resourceKeys = keys;
				break;
			}
			encoded = "";
			encodedLength = "".length();
			segmentLength = '\u0006';
			position = -1;
			seed = 11;
			secondPass = true;
		}
	}


	private AppContext context;
	private MediaDetailPanel textPane;
	private ValidatedComboBox sortCombo;
	private MediaTree tree;
	private Presenter treeScroll;
	private ListFonts detailPane;
	private ResultsPanel summaryPane;
	private AbstractMediaTableModel itemSink;
	private BrowseView history;
	private JPopupMenu popupMenu;
	private JMenuItem firstItem;
	private JMenuItem secondItem;
	private static Dimension screenSize;

	public BrowserPanel() {
		super();
		this.context = AppContext.getInstance();
		this.tree = new MediaTree();
		buildLayout();
	}

	public BrowserPanel(AppContext context, BrowseView history,
			SortableMediaList tm, AbstractMediaTableModel imediatablemodel,
			MediaDetailPanel tp) {
		super();
		this.context = context;
		this.history = history;
		this.textPane = tp;
		this.itemSink = imediatablemodel;
		tree = new MediaTree(tm);
		buildLayout();
	}

	private void buildLayout() {
		Vector vector = store.getList(resourceKeys[18]);
		int flowFlag = AppContext.getPrimaryFlag();
		sortCombo = new ValidatedComboBox(vector);
		sortCombo.setSelectedIndex(store.getInt(resourceKeys[30], 0));
		sortCombo.addItemListener(this);
		tree.setRootVisible(true);
		tree.addTreeSelectionListener(this);
		JPanel jpanel = new JPanel(new BorderLayout());
		jpanel.add(sortCombo, resourceKeys[29]);
		treeScroll = new Presenter(tree);
		treeScroll.setFriction(store.getDouble(resourceKeys[28], 0.050000000000000003D));
		treeScroll.setAxes(2);
		jpanel.add(treeScroll, resourceKeys[22]);
		setLeftComponent(jpanel);
		DefaultTreeCellRenderer defaulttreecellrenderer = (DefaultTreeCellRenderer) tree
				.getCellRenderer();
		defaulttreecellrenderer
				.setLeafIcon(store.getIcon(resourceKeys[33]));
		Font font = store.getFont(resourceKeys[23]);
		if (font != null)
			defaulttreecellrenderer.setFont(font);
		context.addFrameListener((FrameListener) this);
		detailPane = new ListFonts(context,
				history, itemSink,
				textPane);
		detailPane.removeColumn(1);
		if (font != null) {
			detailPane.applyFont(font);
			if (flowFlag == 0)
				detailPane.applyFont(ListFonts.defaultFont());
		} else {
			detailPane.applyFont(ListFonts.defaultFont());
		}
		summaryPane = new ResultsPanel(context,
				true, history, itemSink,
				textPane);
		tree.addMouseListener(this);
		screenSize = ScreenInfo.getScreenSize();
		popupMenu = new JPopupMenu();
		firstItem = MenuFactory.createMenuItem(resourceKeys[14],
				resourceKeys[31], resourceKeys[6],
				this);
		popupMenu.add(firstItem);
		secondItem = MenuFactory.createMenuItem(resourceKeys[4],
				resourceKeys[9], resourceKeys[15],
				this);
		popupMenu.add(secondItem);
		if (store.getBoolean(resourceKeys[1], false))
			expandAll();
	}

	public ListFonts getDetailPane() {
		return detailPane;
	}

	public static Font getDefaultFont() {
		return (new TextLabel()).getFont();
	}

	public static Font getDisplayFont() {
		Font font = store.getFont(resourceKeys[11]);
		if (font != null) {
			return font;
		} else {
			return getDefaultFont();
		}
	}

	@Override
	public int getSelectedRow() {
		BaseTreeModel tm = (BaseTreeModel) tree.getModel();
		Object obj = tree.getLastSelectedPathComponent();
		if (obj == null)
			return -1;
		if (tm.isLeaf(obj)) {
			return tm.nodeRow(obj);
		} else {
			return tm.nodeRow(obj)
					+ detailPane.getSelectedRow();
		}
	}

	@Override
	public int[] getSelectedRows() {
		int flowFlag = AppContext.getPrimaryFlag();
		BaseTreeModel tm = (BaseTreeModel) tree.getModel();
		Object obj = tree.getLastSelectedPathComponent();
		if (obj == null)
			return new int[0];
		if (tm.isLeaf(obj)) {
			return (new int[] { tm.nodeRow(obj) });
		} else {
			int ai[] = detailPane.getSelectedRows();
			int i = tm.nodeRow(obj);
			for (int j = 0; j < ai.length; j++) {
				ai[j] += i;
				if (flowFlag != 0)
					break;
			}

			return ai;
		}
	}

	@Override
	public long getSelectedKey() {
		int i = getSelectedRow();
		if (i == -1)
			return -1L;
		else
			return getItem(i).getRowKey();
	}

	@Override
	public void setSelectedId(long l, boolean flag) {
		setSelectedIdScrolled(l, flag, false);
	}

	public void setSelectedIdScrolled(long l, boolean flag, boolean flag1) {
		int flowFlag = AppContext.getPrimaryFlag();
		boolean flag3;
		if (flag || flag1)
			flag3 = true;
		else
			flag3 = false;
		if (l == -1L) {
			tree.setSelectionRow(0);
			if (flag3)
				tree.scrollRowToVisible(0);
			return;
		}
		SortableMediaList sortablemedialist = (SortableMediaList) tree
				.getModel();
		int i = sortablemedialist.findIndex(l);
		if (i > 0) {
			TreePath treepath = sortablemedialist.pathAt(i);
			tree.setSelectionPath(treepath);
			if (flag3) {
				tree.expandPath(treepath);
				if (flag1) {
					tree.scrollPathToVisible(treepath);
					if (flowFlag == 0)
						tree.scrollPathToVisible(treepath
								.getParentPath());
				} else {
					tree.scrollPathToVisible(treepath
							.getParentPath());
				}
				Point point = treeScroll.getViewport()
						.getViewPosition();
				point.x = 0;
				treeScroll.getViewport().setViewPosition(point);
			}
			if (flowFlag != 0)
				return;
		}
		if (tree.getRowCount() > 0) {
			tree.setSelectionRow(0);
			if (flag3)
				tree.scrollRowToVisible(0);
		}
	}

	@Override
	public int getRowCount() {
		if (isAncestorOf(detailPane))
			return detailPane.getRowCount();
		if (isAncestorOf(summaryPane))
			return summaryPane.getRowCount();
		else
			return detailPane.getRowCount();
	}

	@Override
	public int getSelectedCount() {
		if (isAncestorOf(detailPane))
			return detailPane.getSelectedCount();
		if (isAncestorOf(summaryPane))
			return summaryPane.getSelectedCount();
		else
			return -1;
	}

	@Override
	public MediaObject getItem(int i) {
		return ((SortableMediaList) tree.getModel())
				.getMediaObject(i);
	}

	@Override
	public String[] getColumnNames() {
		return detailPane.getColumnNames();
	}

	@Override
	public String[] getColumnKeys() {
		return detailPane.getColumnKeys();
	}

	@Override
	public int[] getColumnWidths() {
		return detailPane.getColumnWidths();
	}

	@Override
	public Vector getUserKeys() {
		return detailPane.getUserKeys();
	}

	@Override
	public Vector getRowKeys() {
		return detailPane.getRowKeys();
	}

	@Override
	public Vector getFilteredItems(boolean flag, boolean flag1) {
		if (isAncestorOf(detailPane))
			return detailPane.getFilteredItems(flag, flag1);
		if (isAncestorOf(summaryPane))
			return summaryPane.getFilteredItems(flag, flag1);
		if (isAncestorOf(textPane)) {
			String s = textPane.getTitle();
			Vector vector = new Vector();
			if (!TextUtils2.isBlankString(s))
				vector.addElement(s);
			return vector;
		} else {
			Vector vector1 = new Vector();
			return vector1;
		}
	}

	@Override
	public Vector getSelectedKeys() {
		if (isAncestorOf(detailPane))
			return detailPane.getSelectedKeys();
		if (isAncestorOf(summaryPane))
			return summaryPane.getSelectedKeys();
		if (isAncestorOf(textPane)) {
			long l = textPane.getMediaId();
			Vector vector = new Vector();
			if (l != -1L)
				vector.addElement("" + l);
			return vector;
		} else {
			Vector vector1 = new Vector();
			return vector1;
		}
	}

	@Override
	public void requestFocus() {
		int flowFlag = AppContext.getPrimaryFlag();
		super.requestFocus();
		if (isAncestorOf(textPane)) {
			textPane.requestFocus();
			if (flowFlag != 0)
				return;
		}
		tree.requestFocus();
	}

	public void updateDetail(int i, ItemManager eventhandler, int j) {
		detailPane.setLookupColumn(i, eventhandler, j);
	}

	public void updateDetailItem(int i, ItemManager eventhandler) {
		detailPane.setComboColumn(i, eventhandler);
	}

	public void setDetailKey(int i, long l) {
		detailPane.setColumnFlags(i, l);
	}

	public void setDetailText(int i, String s) {
		detailPane.setColumnFlagsByName(i, s);
	}

	@Override
	public void refresh() {
	}

	@Override
	public void clearSelection() {
		int i = getDividerLocation();
		int flowFlag = AppContext.getSecondaryFlag();
		SortableMediaList sortablemedialist = (SortableMediaList) tree
				.getModel();
		setTreeModel(null);
		setTreeModel(sortablemedialist);
		if (summaryPane != null)
			summaryPane.clearSelection();
		if (isAncestorOf(textPane)) {
			long l = -1L;
			EditState editstate = (EditState) context.getActionState()
					.getCurrent();
			if (editstate != null)
				l = editstate.rowKey;
			if (sortablemedialist.size() > 0 && l != -1L) {
				int k = sortablemedialist.findIndex(l);
				textPane.setMediaObject(getItem(k));
				setSelectedIdScrolled(l, false, true);
			}
			if (flowFlag == 0) {
				setDividerLocation(i);
				return;
			}
		}
		int j = -1;
		EditState editstate1 = (EditState) context.getActionState()
				.getCurrent();
		if (editstate1 != null && sortablemedialist.size() != 0)
			j = editstate1.selectedRow;
		if (j != -1 && editstate1.rowKey != -1L) {
			int k = sortablemedialist.findIndex(editstate1.rowKey);
			if (k != -1) {
				j = k;
				editstate1.selectedRow = j;
			}
		}
		if (j >= sortablemedialist.size())
			j = sortablemedialist.size() - 1;
		if (j > 0) {
			TreePath treepath = sortablemedialist.pathAt(j);
			tree.setSelectionPath(treepath);
			tree.expandPath(treepath);
			Point point = treeScroll.getViewport()
					.getViewPosition();
			tree.scrollPathToVisible(treepath);
			Point point1 = treeScroll.getViewport()
					.getViewPosition();
			point1.x = point.x;
			treeScroll.getViewport().setViewPosition(point1);
			if (flowFlag != 0) {
				tree.setSelectionRow(0);
				tree.scrollRowToVisible(0);
			}
		} else {
			tree.setSelectionRow(0);
			tree.scrollRowToVisible(0);
		}
		setDividerLocation(i);
	}

	public void setTreeModel(Object obj) {
		tree.setModel((BaseTreeModel) obj);
		if (store.getBoolean(resourceKeys[25], false))
			expandAll();
	}

	@Override
	public boolean stopEditing() {
		if (isAncestorOf(detailPane))
			return detailPane.stopEditing();
		if (isAncestorOf(textPane))
			return textPane.canSave();
		else
			return true;
	}

	@Override
	public void scrollToSelection() {
		if (tree.getRowCount() > 0)
			tree.setSelectionRow(0);
	}

	@Override
	public void load() {
		int flowFlag = AppContext.getSecondaryFlag();
		if (isAncestorOf(textPane)) {
			HelpManager.showHelpDialog(context,
					resourceKeys[24]);
			if (flowFlag == 0)
				return;
		}
		HelpManager.showHelpDialog(context,
				resourceKeys[10]);
	}

	@Override
	public String getKey() {
		return tree.getKey();
	}

	@Override
	public void setKey(String s) {
		super.setKey(s + resourceKeys[5]);
		tree.setKey(s);
		detailPane.setKey(s);
		summaryPane.setKey(s);
	}

	@Override
	public boolean isEditable() {
		if (isAncestorOf(detailPane))
			return detailPane.isEditable();
		if (isAncestorOf(summaryPane))
			return summaryPane.isEditable();
		else
			return false;
	}

	@Override
	public void selectAll() {
		int flowFlag = AppContext.getPrimaryFlag();
		if (isAncestorOf(detailPane)) {
			detailPane.selectAll();
			if (flowFlag != 0)
				return;
		}
		if (isAncestorOf(summaryPane))
			summaryPane.selectAll();
	}

	@Override
	public boolean isModified() {
		if (tree.getSelectionRows()[0] == 0)
			return false;
		if (isAncestorOf(detailPane))
			return detailPane.isEmpty();
		if (isAncestorOf(summaryPane))
			return summaryPane.isEmpty();
		else
			return false;
	}

	@Override
	public void reset() {
		int i = tree.getSelectionRows()[0];
		tree.setSelectionRow(i + detailPane.getTable().getSelectedRow()
				+ 1);
	}

	@Override
	public boolean isEmpty() {
		if (isAncestorOf(detailPane))
			return detailPane.isEmpty();
		if (isAncestorOf(summaryPane))
			return summaryPane.isEmpty();
		else
			return false;
	}

	@Override
	public void deleteSelected() {
		int flowFlag = AppContext.getPrimaryFlag();
		if (isAncestorOf(detailPane)) {
			detailPane.deleteSelected();
			if (flowFlag != 0)
				return;
		}
		if (isAncestorOf(summaryPane))
			summaryPane.deleteSelected();
	}

	@Override
	public boolean isReadOnly() {
		if (tree.getSelectionRows()[0] == 0)
			return false;
		if (isAncestorOf(detailPane))
			return detailPane.isReadOnly();
		if (isAncestorOf(summaryPane))
			return summaryPane.isReadOnly();
		else
			return true;
	}

	@Override
	public void restoreLayout() {
		if (key != null) {
			super.restoreLayout();
			tree.restoreLayout();
			detailPane.restoreLayout();
			summaryPane.restoreLayout();
		}
	}

	public void expandAll() {
		int flowFlag = AppContext.getPrimaryFlag();
		try {
			int i = tree.getRowCount();
			for (int j = 0; j < i; j++) {
				tree.expandRow(j);
				if (flowFlag != 0)
					break;
			}

			if (tree.getRowCount() != i)
				expandAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void collapseAll() {
		int flowFlag = AppContext.getSecondaryFlag();
		try {
			int i = tree.getRowCount();
			for (int j = i; j >= 0; j--) {
				tree.collapseRow(j);
				if (flowFlag != 0)
					break;
			}

			if (tree.getRowCount() != i)
				collapseAll();
			tree.expandRow(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void saveLayout() {
		if (key != null) {
			super.saveLayout();
			tree.saveLayout();
			detailPane.saveLayout();
			summaryPane.saveLayout();
		}
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		int flowFlag = AppContext.getSecondaryFlag();
		if (actionevent.getActionCommand() == resourceKeys[21]) {
			expandAll();
			if (flowFlag == 0)
				return;
		}
		if (actionevent.getActionCommand() == resourceKeys[26])
			collapseAll();
	}

	@Override
	public void valueChanged(TreeSelectionEvent treeselectionevent) {
		int flowFlag = AppContext.getPrimaryFlag();
		TreePath treepath = treeselectionevent.getNewLeadSelectionPath();
		if (treepath == null)
			return;
		SortableMediaList sortablemedialist = (SortableMediaList) tree
				.getModel();
		Object obj = treeselectionevent.getPath()
				.getLastPathComponent();
		if (sortablemedialist.nodeRow(obj) >= sortablemedialist
				.size()) {
			itemSink.setItems((Vector) null);
			detailPane.getTable().repaint();
			if (store.getBoolean(resourceKeys[7], true)) {
				detailPane.scrollToSelection();
				setRightComponent(detailPane);
				if (flowFlag == 0) {
					summaryPane.scrollToSelection();
					setRightComponent(summaryPane);
				}
			} else {
				summaryPane.scrollToSelection();
				setRightComponent(summaryPane);
			}
			context.updateActions();
			return;
		}
		if (!stopEditing()) {
			tree.removeTreeSelectionListener(this);
			tree.setSelectionPath(treeselectionevent
					.getOldLeadSelectionPath());
			tree.addTreeSelectionListener(this);
			return;
		}
		int i = getDividerLocation();
		if (!sortablemedialist.isLeaf(obj)) {
			int j = sortablemedialist.nodeRow(obj);
			AppLogger.mainLogger.debug((new StringBuilder()).append(
					resourceKeys[3]).append(j).append("").append(
					0).toString());
			int l;
			if (sortablemedialist.getRoot().equals(obj)) {
				l = sortablemedialist.size();
				if (flowFlag == 0)
					l = sortablemedialist.getChildCount(obj);
			} else {
				l = sortablemedialist.getChildCount(obj);
			}
			Vector vector = new Vector(l);
			int i1 = j + l;
			int j1 = 0;
			for (int k1 = j; k1 < i1;) {
				vector.addElement(sortablemedialist.getMediaObject(k1));
				k1++;
				j1++;
				if (flowFlag != 0)
					break;
			}

			itemSink.setItems(vector);
			detailPane.getTable().repaint();
			if (store.getBoolean(resourceKeys[8], true)) {
				detailPane.scrollToSelection();
				setRightComponent(detailPane);
				if (flowFlag == 0) {
					summaryPane.scrollToSelection();
					setRightComponent(summaryPane);
					summaryPane.selectIndex(0);
				}
			} else {
				summaryPane.scrollToSelection();
				setRightComponent(summaryPane);
				summaryPane.selectIndex(0);
			}
			context.updateActions();
			tree.requestFocus();
			if (flowFlag != 0) {
				setDividerLocation(i);
				return;
			}
		}
		textPane.setMediaObject(sortablemedialist
				.toMediaObject(obj));
		setRightComponent(textPane);
		textPane.clearCache();
		context.updateActions();
		textPane.requestFocus();
		setDividerLocation(i);
	}

	@Override
	public void itemStateChanged(ItemEvent itemevent) {
		if (itemevent.getStateChange() != 1)
			return;
		((SortableMediaList) tree.getModel()).setSortColumn(sortCombo
				.getSelectedIndex());
		clearSelection();
	}

	@Override
	public void mouseClicked(MouseEvent mouseevent) {
	}

	@Override
	public void mousePressed(MouseEvent mouseevent) {
		if (mouseevent.isPopupTrigger())
			showPopup(mouseevent.getPoint());
	}

	@Override
	public void mouseReleased(MouseEvent mouseevent) {
		if (mouseevent.isPopupTrigger())
			showPopup(mouseevent.getPoint());
	}

	@Override
	public void mouseEntered(MouseEvent mouseevent) {
	}

	@Override
	public void mouseExited(MouseEvent mouseevent) {
	}

	private void showPopup(Point point) {
		Point point1 = new Point(point);
		SwingUtilities.convertPointToScreen(point1, this);
		Dimension dimension = popupMenu.getPreferredSize();
		if (point1.y + dimension.height > screenSize.height)
			point.y -= point1.y + dimension.height
					- screenSize.height + 10;
		if (point1.x + dimension.width > screenSize.width)
			point.x -= point1.x + dimension.width
					- screenSize.width + 10;
		SwingUtilities.updateComponentTreeUI(popupMenu);
		popupMenu.show(this, point.x, point.y);
	}

	@Override
	public boolean updateAction(ActionRequest uirequest) {
		int flowFlag = AppContext.getSecondaryFlag();
		if (!context.isAncestorOf(this))
			return false;
		String s = uirequest.getCommand();
		if (s.equals(resourceKeys[2]))
			uirequest.setEnabled(true);
		if (s.equals(resourceKeys[0]))
			uirequest.setEnabled(context.getActionState().getCurrent() != null);
		selectionCheck: {
			if (s.equals(resourceKeys[27])) {
				if (isAncestorOf(detailPane)) {
					uirequest.setEnabled(getRowCount() > 0);
					if (flowFlag == 0)
						break selectionCheck;
				}
				if (isAncestorOf(summaryPane))
					uirequest.setEnabled(false);
			}
		}
		if (s.equals(resourceKeys[12]))
			uirequest.setEnabled(getRowCount() > 0);
		int j;
		j = getSelectedRow();
		if (isAncestorOf(textPane)) {
			if (s.equals(resourceKeys[32]) && j > 0)
				uirequest.setEnabled(true);
			if (!s.equals(resourceKeys[19])
					|| j >= ((SortableMediaList) tree.getModel())
							.size() - 1)
				return true;
			uirequest.setEnabled(true);
			if (flowFlag == 0)
				return true;
		}
		if (s.equals(resourceKeys[32]) && j > 0)
			uirequest.setEnabled(true);
		if (s.equals(resourceKeys[19]) && getRowCount() > 0)
			uirequest.setEnabled(true);
		return true;
	}

	@Override
	public boolean handleAction(ActionRequest uirequest) {
		int flowFlag = AppContext.getPrimaryFlag();
		if (!context.isAncestorOf(this))
			return false;
		if (!stopEditing())
			return true;
		String s = uirequest.getCommand();
		if (uirequest.getSource() instanceof MediaDetailPanel
				&& !history.save(((MediaDetailPanel) uirequest.getSource()).getMediaObject()))
			return false;
		ActionState actionmanagerstate = context.getActionState();
		if (uirequest.isForced())
			actionmanagerstate.setReset(true);
		EditState editstate = (EditState) actionmanagerstate
				.getCurrent();
		editstate.rowKey = uirequest.getItemId();
		if (s.equals(resourceKeys[20])) {
			if (editstate.initialized) {
				editstate.viewPosition = treeScroll.getViewport()
						.getViewPosition();
				editstate.selectedRow = getSelectedRow();
				history.setFilter(editstate);
				if (flowFlag == 0) {
					tree.setSelectionRow(0);
					tree.scrollRowToVisible(0);
				}
			} else {
				tree.setSelectionRow(0);
				tree.scrollRowToVisible(0);
			}
			context.updateActions();
			return true;
		}
		if (s.equals(resourceKeys[16])) {
			editstate.initialized = true;
			editstate.selectedRow = 0;
			history.setFilter(editstate);
			return true;
		}
		TreePath treepath = null;
		int i;
		i = getSelectedRow();
		if (isAncestorOf(textPane)) {
			if (s.equals(resourceKeys[17])) {
				i--;
				if (i >= 0) {
					treepath = ((BaseTreeModel) tree
							.getModel()).pathAt(i);
					editstate.rowKey = getItem(i).getRowKey();
				}
			}
			if (s.equals(resourceKeys[13])) {
				i++;
				if (i < getRowCount()) {
					treepath = ((BaseTreeModel) tree
							.getModel()).pathAt(i);
					editstate.rowKey = getItem(i).getRowKey();
				}
			}
		} else {
			if (s.equals(resourceKeys[32])) {
				i--;
				treepath = ((BaseTreeModel) tree.getModel())
						.pathAt(i);
			}
			if (s.equals(resourceKeys[19])) {
				if (i == 0)
					i = 2;
				treepath = ((BaseTreeModel) tree.getModel())
						.pathAt(i);
			}
		}
		if (treepath != null) {
			tree.setSelectionPath(treepath);
			Point point = treeScroll.getViewport()
					.getViewPosition();
			tree.scrollPathToVisible(treepath);
			Point point1 = treeScroll.getViewport()
					.getViewPosition();
			point1.x = point.x;
			treeScroll.getViewport().setViewPosition(point1);
		}
		return true;
	}

}
