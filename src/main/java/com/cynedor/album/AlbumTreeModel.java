package com.cynedor.album;

import com.cynedor.ui.ItemNode;
import com.cynedor.ui2.SortableMediaList;
import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;

import java.util.Vector;

import javax.swing.tree.TreePath;

public class AlbumTreeModel extends SortableMediaList
{
  private Settings prefs;
  private Vector treeListeners;
  private Vector groupStarts;
  private ItemNode rootNode;
  
  public AlbumTreeModel(Vector items)
  {
    this.items = items;
    initialize();
  }
  
  private void initialize()
  {
     prefs = Settings.getInstance();
     sortColumn = prefs.getInt(strings[8],0);
     setItems(items);
  }
  
  /**
   * Load a new set of objects into the model,
   * reconfiguring anything necessary.
   *
   * @param items  The new items.
   */
  @Override
  public void setItems(Vector items)
  {
    this.items = items;
    rootNode = new ItemNode(this,prefs.getString(strings[7]));
    int children=0;
    groupStarts = new Vector();
    if (items != null)
    {
      int itemCount = size();
      String lastArtist = strings[1];
      if (sortColumn==0)
      {
        sort(strings[5],strings[3]);
        for (int i=0; i<itemCount; i++)
        {
          AlbumObject album = (AlbumObject)items.elementAt(getEntryValue(i));
          if (!lastArtist.equals(album.getArtist()))
          {
            children++;
            groupStarts.addElement(i);
            lastArtist = album.getArtist();
          }
        }
      }
      else
      {
          sort(strings[0],strings[4],strings[2]);
	  for (int i=0; i<itemCount; i++)
      {
        AlbumObject album = (AlbumObject)items.elementAt(getEntryValue(i));
        if (!lastArtist.equals(album.getCategory1()))
        {
          children++;
          groupStarts.addElement(i);
          lastArtist = album.getCategory1();
        }
      }
      }
    }
    rootNode.setChildCount(children);
  }
  
  /**
   * Get child at index from parent.
   *
   * @param parent  The parent object.
   * @param index   The index of the child.
   */
  @Override
  public Object getChild(Object parent, int index)
  {
    ItemNode parentNode = (ItemNode)parent;
    ItemNode childNode = parentNode.getChild(index);
    if (childNode!=null)
      return childNode;
    else
    if (parentNode==rootNode)
    {
      int groupStart = ((Integer)groupStarts.elementAt(index)).intValue();
      AlbumObject firstAlbum = (AlbumObject)items.elementAt(getEntryValue(groupStart));
      if (sortColumn==0)
        childNode = new ItemNode(this,firstAlbum.getArtist());
      else
        childNode = new ItemNode(this,firstAlbum.getCategory1());
      if (index<groupStarts.size()-1)
      {
        int groupEnd = ((Integer)groupStarts.elementAt(index+1)).intValue();
        childNode.setChildCount(groupEnd-groupStart);
      }
      else
        childNode.setChildCount(size()-groupStart);
      childNode.setLevel(groupStart);
      parentNode.setChild(childNode,index);
      return childNode;
    }
    int itemIndex = parentNode.getLevel()+index;
    AlbumObject album = (AlbumObject)items.elementAt(getEntryValue(itemIndex));
    childNode = new ItemNode(this,album.getTitle());
    childNode.setLevel(parentNode.getLevel()+index);
    childNode.setExpanded(true);
    parentNode.setChild(childNode,index);
    return childNode;
  }
  
  /**
   * Get the item key for the item id at the row.
   *
   * @param row  The row,
   * @return  The key of the item at this row.
   */
  @Override
  public Object getItem(int row)
  {
     AlbumObject album = (AlbumObject)getMediaObject(row);
     return album.getRowKeyStr();
  }
  
  /**
   * Convert the specified object to an AlbumObject.
   *
   * @param obj  The object.
   * @return  The given MediaObject.
   */
  @Override
  public AlbumObject toMediaObject(Object obj)
  {
    ItemNode node = (ItemNode)obj;
    int row = getEntryValue(node.getLevel());
    return (AlbumObject)items.elementAt(row);
  }
  
  /**
   * Return the media object at the row.
   *
   * @param row  The row of the object.
   * @return  The MediaObject row, or null if not found.
   */
  @Override
  public AlbumObject getMediaObject(int row)
  {
     row = getEntryValue(row);
     if (row != -1)
      return (AlbumObject)items.elementAt(row);
    else
      return null;
  }
  
  /**
   * Get the TreePath at the passed in row.
   *
   * @param row  The row,
   * @return  The TreePath of the item on this row.
   */
  @Override
  public TreePath pathAt(int row)
  {
    Object[] o = new Object[3];
    o[0] = getRoot();
    int groupVal=0;
    int size = groupStarts.size();
    // Find the group that holds the row.
    int i;
    for (i=0;i<size;i++)
    {
      groupVal = ((Integer)groupStarts.elementAt(i)).intValue();
      if (row < groupVal)
      {
        i--;
        groupVal = ((Integer)groupStarts.elementAt(i)).intValue();
        break;
      }
    }
    if (i==size)
      i--;
    ItemNode parentNode = (ItemNode)getChild(getRoot(),i);
    o[1]=parentNode;
    o[2]=getChild(parentNode,row-groupVal);
    TreePath path = new TreePath(o);
    return path;
  }
  
  /**
   * @return  The number of items in the browser panel.
   */
  @Override
  public int size()
  {
    if (items == null)
      return 0;
    else
      return items.size();
  }
  
  /**
   * Find the index of the row corresponding to a give album's index.
   *
   * @param rowKey  The rowKey of the album.
   * @return The index of its row, or -1 if not found.
   */
  @Override
  public int findIndex(long rowKey)
  {
    int itemCount = items.size();
    for (int i=0; i<itemCount; i++)
    {
      AlbumObject album = (AlbumObject)items.elementAt(i);
      if (rowKey == album.getRowKey())
      {
        String title=null;
        if (sortColumn==0)
     	  title=album.getArtist();
    	else
          title=album.getCategory1();
        for (int j=0; j<entries.length; j++)
        {
          if ((entries[j].getIndex() == i))
          {
            return j;
          }
        }
      }
    }
    return -1;
  }
  
  /**
   * Get the number of children.
   *
   * @param parent  The parent object.
   * @return The number of children of the parent.
   */
  @Override
  public int getChildCount(Object parent)
  {
    ItemNode thisNode = (ItemNode)parent;
    return thisNode.getChildCount();
  }
  
  /**
   * Get the index of the child.
   *
   * @param parent  The parent object.
   * @param child   The child object.
   * @return The index of the child.
   */
  @Override
  public int getIndexOfChild(Object parent, Object child)
  {
    ItemNode childNode = (ItemNode)child;
    ItemNode parentNode = (ItemNode)parent;
    if (parentNode==rootNode)
      return groupStarts.indexOf(childNode.getLevel());
    return childNode.getLevel()-parentNode.getLevel();
  }
  
  /**
   * Get the root node of the tree.
   * 
   * @return The root object.
   */
  @Override
  public Object getRoot()
  {
    return rootNode;
  }
  
  /**
   * @return True if the Object is a leaf node,
   * otherwise false.
   */
  @Override
  public boolean isLeaf(Object node)
  {
    ItemNode thisNode = (ItemNode)node;
    return thisNode.isExpanded();
  }
  
  /**
   * Someone may wish to edit a value?
   */
  @Override
  public void valueForPathChanged(javax.swing.tree.TreePath path, Object newValue)
  {
     AppLogger.mainLogger.debug(strings[6]);
  }
  
  /**
   * Someone wants to know if the tree changed?
   */
  @Override
  public void addTreeModelListener(javax.swing.event.TreeModelListener listener)
  {
    if (treeListeners==null)
      treeListeners = new Vector();
    treeListeners.addElement(listener);
  }
  
  /**
   * Someone no longer cares if the tree changed?
   */
  @Override
  public void removeTreeModelListener(javax.swing.event.TreeModelListener listener)
  {
    if (treeListeners != null)
      treeListeners.removeElement(listener);
  }
  
    /**
     * Array of externalized strings.
     */
private static final String[] strings = {"255814403ZPJTDAJqWMntMlJGDirK77", "0JCaFPD9su9D9N0", 
    "108f8SyMD5fZneMpr5ktku7", "19888359GUON3cymXfn4OzBA6sxCQ", "242081899sIQa1BOM7nNXyyuLwBIlZ", 
    "26724916SSMiGJxQUi8hPullIsC", "29225918I0MJ5uuCN2SibetI8YDF", "389331021329GW7MPSArEtryx7N6wr7E0tnbt1XN8fMkpQjxWIyYbGuphxocfoIBFD5HjU7iPInp0QC2beFVYiD7JInmRIqehbR5", 
    "71384878qQYXK51JWnA0K3tyXDqCQI0", "899757221HlES5AwKQiclooEAXOfAoUgrnL6"};
}
