package com.cynedor.book;

import com.cynedor.ui.ItemNode;
import com.cynedor.ui2.SortableMediaList;
import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;

import java.util.Vector;

import javax.swing.tree.TreePath;

public class BookTreeModel extends SortableMediaList
{
  private Settings prefs;
  private Vector treeListeners;
  private Vector groupStarts;
  private ItemNode rootNode;
  
  public BookTreeModel(Vector items)
  {
    this.items = items;
    initialize();
  }
  
  private void initialize()
  {
     prefs = Settings.getInstance();
     sortColumn = prefs.getInt(strings[5],0);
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
      String lastAuthor = strings[1];
      if (sortColumn==0)
      {
        sort(strings[8],strings[2]);
        for (int i=0; i<itemCount; i++)
        {
          BookObject book = (BookObject)items.elementAt(getEntryValue(i));
          if (!lastAuthor.equals(book.getAuthor()))
          {
            children++;
            groupStarts.addElement(i);
            lastAuthor = book.getAuthor();
          }
        }
      }
      else
      {
        sort(strings[6],strings[4],strings[0]);
        for (int i=0; i<itemCount; i++)
        {
          BookObject book = (BookObject)items.elementAt(getEntryValue(i));
          if (!lastAuthor.equals(book.getCategory1()))
          {
            children++;
            groupStarts.addElement(i);
            lastAuthor = book.getCategory1();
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
      BookObject firstBook = (BookObject)items.elementAt(getEntryValue(groupStart));
      if (sortColumn==0)
        childNode = new ItemNode(this,firstBook.getAuthor());
      else
        childNode = new ItemNode(this,firstBook.getCategory1());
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
    BookObject book = (BookObject)items.elementAt(getEntryValue(itemIndex));
    childNode = new ItemNode(this,book.getTitle());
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
     BookObject book = (BookObject)getMediaObject(row);
     return book.getRowKeyStr();
  }
  
  /**
   * Convert the specified object to a BookObject.
   *
   * @param obj  The object.
   * @return  The given MediaObject.
   */
  @Override
  public BookObject toMediaObject(Object obj)
  {
    ItemNode node = (ItemNode)obj;
    int row = getEntryValue(node.getLevel());
    return (BookObject)items.elementAt(row);
  }
  
  /**
   * Return the media object at the row.
   *
   * @param row  The row of the object.
   * @return  The MediaObject row, or null if not found.
   */
  @Override
  public BookObject getMediaObject(int row)
  {
     row = getEntryValue(row);
     if (row != -1)
      return (BookObject)items.elementAt(row);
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
   * Find the index of the row corresponding to a give book's index.
   *
   * @param rowKey  The rowKey of the book.
   * @return The index of its row, or -1 if not found.
   */
  @Override
  public int findIndex(long rowKey)
  {
    int itemCount = items.size();
    for (int i=0; i<itemCount; i++)
    {
      BookObject book = (BookObject)items.elementAt(i);
      if (rowKey == book.getRowKey())
      {
        String title=null;
        if (sortColumn==0)
     	  title=book.getAuthor();
    	else
          title=book.getCategory1();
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
     AppLogger.mainLogger.debug(strings[3]);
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
private static final String[] strings = {"1761095612ErBQFtVlCaEPllSaXBCfZaYQ", "0JCaFPD9su9D9N0", 
    "198677860zod2txuKFKxhWJiodf2eckxwMpJWKTeTc442wPjssR4cIKd8wt15OI5", "23M83tDkyyKBxt5BOt0tFMoeDTyQED0FNzBM0ne21iJZzL", "242081899DhcQiuulonvbqc7BqzGWnze", 
    "265620914MXfNOFtudR3lO5vcCwy18n", "332788066xg76lIdAB8O6SPgalgU4wm", "567944950EtbW3NWT4nNAmKakhvuAJOO0V2", 
    "7502637680dKdiUnhkClEn0AwaB0qC", "934335645HtWrINf1CF8mXUR6dQI38"};
}
