/*
 * Represents one node of a mutable tree laid out on a hyperbolic disc: each node keeps its
 * children in a Vector, a link to its parent, a depth one more than its parent's, and a Disc
 * giving its place and size. Attributes live in the index table, with the name stored under a
 * label decoded once at class load. Painting, hit testing, translation, counting and printing walk
 * the subtree recursively in child order, and many of these loops stop after the first step while
 * the static string table is null.
 */
package com.cynedor.tree;

import com.cynedor.collections.ElementComparator;
import com.cynedor.collections.ObjectStore;
import com.cynedor.hyperbolic.ComplexPoint;
import com.cynedor.hyperbolic.Disc;
import com.cynedor.hyperbolic.HyperbolicMath;
import com.cynedor.hyperbolic.ScreenPainter;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class TreeItemNode extends ObjectStore implements ElementComparator, MutableTreeNode {
	
    String key;
    Vector sortKeys;
    private TreeItemNode parent;
    /**
     * Null means leaf; the first insert creates it and only clearChildren sets it back to null.
     */
    Vector children;
    private boolean modified;
    /**
     * Set only in the constructor from the parent's depth; insert and setParent leave it
     * unchanged.
     */
    public int depth;
    private String name;  
    private Disc shape;
    private boolean selected;
    private Object data;
    /**
     * Shared by every node and tested for null by the loops below; the static block starts it as a
     * three-slot array.
     */
    private static String[] stringTable;
    /**
     * Six strings filled by the static block, read by index for the default name, the name key and
     * the pieces of toString.
     */
    private static final String[] labels;

    /* decodes the label table from two length-prefixed blocks */
    static
	{
		// Each chunk is XOR-ed per character with the block key combined with one of seven
		// constants picked by index modulo 7. The first block starts with a 4-character chunk and
		// key 23, the second with a 2-character chunk and key 103, and the character after each
		// chunk gives the next chunk's length.
		String[] str = new String[6];
		String s= "";
		int l = s.length();
		setStringTable(new String[3]);
		int i = 0;
		int counter = -1;
		int b2 = 4;
		int key = 23;
		boolean secondBlock = false;

		while(true){
				// Any label slot not reached before this exit stays null.
				if (s.isEmpty()) break;
				counter++;
				char [] CA = s.substring(counter, counter + b2).toCharArray();
				int j = 0;
				do
				{
					switch(j % 7)
					{
					case 0:
						CA[j] ^= key ^ 22;
						break;
	
					case 1:
						CA[j] ^= key ^ 105;
						break;
	
					case 2:
						CA[j] ^= key ^ 70;
						break;
	
					case 3:
						CA[j] ^= key ^ 98;
						break;
	
					case 4:
						CA[j] ^= key ^ 9;
						break;
	
					case 5:
						 CA[j] ^= key ^ 1;
						 break;
	
					default:
						CA[j] ^= key ^ 111;
					}
					j++;
				} while (j < CA.length);

				String buf = new String(CA).intern();
				str[i++] = buf;
				// Example: a first chunk at positions 0 to 3 leaves counter at 4, the character
				// there becomes the next length, and the increment at the loop top starts that
				// chunk at 5.
				if((counter += b2) < l){
					b2 = s.charAt(counter);
					continue;
				}
				if(secondBlock){
					break;
				}
				counter = -1;
				b2 = 2;
				key = 103;
				s = "";
				l = s.length();
				secondBlock = true;
		}
		labels = str;
	}
    
    /**
     * The name goes into a fresh index under labels[3] so compare and toString can read it. A
     * non-null parent appends this node to its children and the depth becomes one more than the
     * parent's, so a root is at 0 and its grandchildren at 2.
     */
    public TreeItemNode(String name,TreeItemNode parent) {
    	
        this.init();
        this.name = name;
        
        key = labels[3];
      
        index = new java.util.Hashtable();
        index.put(key,this.name);
        this.parent = parent;
        if (parent != null) {
            parent.addChild(this);
            this.depth = parent.depth + 1;
        }
    }

    private void init() {
        this.selected = false;
        this.depth = 0;
        this.name = labels[0];
        this.shape = new Disc();
    }

    public void addChild(TreeItemNode child) {
        insert(child, -1);
    }
   
    /**
     * A leaf yields null rather than an empty enumeration.
     */
    public Enumeration children() {
    	 Enumeration e = null;
        if (children != null) {
        	  e = children.elements();
        }
      return e;
    }
    
    /**
     * Concatenates each node's index values for this node's sortKeys, in order, and compares the
     * two strings lexicographically; the loop length comes from each compared node's own sortKeys,
     * so that must be non-null. Without sortKeys here, toString output is compared instead.
     */
    public int compare(Object e1, Object e2) {
        StringBuffer s1 = new StringBuffer();
        StringBuffer s2 = new StringBuffer();
      
        String [] CA = getStringTable();
        
        if (sortKeys != null) {
            for (int k = 0; k < ((TreeItemNode)e1).sortKeys.size(); k++) {
                s1.append(((TreeItemNode)e1).index.get(sortKeys.elementAt(k)));
                if (CA == null)
                    break;
            }
            for (int k = 0; k < ((TreeItemNode)e2).sortKeys.size(); k++) {
                s2.append(((TreeItemNode)e2).index.get(sortKeys.elementAt(k)));
                if (CA == null)
                    break;
            }
            if (CA == null) {
                s1.append(e1.toString());
                s2.append(e2.toString());
            }
        } else {
            s1.append(e1.toString());
            s2.append(e2.toString());
        }
        int result = s1.toString().compareTo(s2.toString());
        return result;
    }

    /**
     * Direct children plus, recursively, those of non-leaf children: two children, one holding
     * three leaves, gives 2 + 3 = 5; a leaf gives 0.
     */
    public int countDescendants(){
    	  String [] CA = getStringTable();

    	  int count = 0;
    	      
	    	if (!isLeaf()) {	        
	           count = children.size();
	           for (int i = 0; i < children.size(); i++) {
		           TreeItemNode node = (TreeItemNode) children.elementAt(i);
		           if (!node.isLeaf()) {
		               count += ((TreeItemNode) node).countDescendants();
		           }
		           if(CA == null)
		               break;
	           }
	        }
    	 
        return count;
    }
    
    /**
     * Each leaf child adds 1 and each inner child adds its own count, so one leaf child plus a
     * child holding two leaves gives 3; a leaf returns 0.
     */
    public int countLeaves(){
    	 String [] CA = getStringTable();

    	  int count = 0;
    	      
	    	if (!isLeaf()) {	        
	          
	           for (int i = 0; i < children.size(); i++) {
		           TreeItemNode node = (TreeItemNode) children.elementAt(i);
		           if (node.isLeaf()) {
		               count++;
		               if(CA == null)
		            	   count += ((TreeItemNode) node).countLeaves();
		           } else {
		               count += ((TreeItemNode) node).countLeaves();
		           }
		           if(CA == null)
		               break;
	           }
	        }
    	 
        return count;
    }
    /**
     * The edge from the parent and the whole subtree are drawn before this node's disc and label,
     * so the disc ends up over the edges that meet it.
     */
    public void paint(ScreenPainter painter, NodePainter nodeRenderer, MediaTree mediaTree) {
        String [] CA = getStringTable();

    	  
        if (parent != null) {
            painter.setColor(Color.black);
            HyperbolicMath.drawGeodesic(painter, parent.getShape().center, shape.center);
       }
    	if (children != null) {
            int i = 0;
            while (i < children.size())  {
            	((TreeItemNode) children.elementAt(i)).paint(painter, nodeRenderer,mediaTree);
                i++;
                if(CA == null)
                    break;
            }
        }
     shape.draw(painter);
     nodeRenderer.paintNode(painter,this,mediaTree);
    }

    /**
     * Draw a single node, but this does not paint the children or edges
     * @param painter ScreenPainter
     * @param nodePainter NodePainter
     * @param mediaTree MediaTree
     */
    public void paintSelf(ScreenPainter painter,NodePainter nodePainter,MediaTree mediaTree){
        shape.draw(painter);
        nodePainter.paintNode(painter,this,mediaTree);
    }

    /** find the node under these coordinates. */
    public TreeItemNode findAt(double x, double y) {
        TreeItemNode result = null;
        // Nodes are tested in preorder, so where discs overlap a node wins over its descendants
        // and an earlier sibling over a later one.
        Vector nodes = collectNodes(null);
        Enumeration e = nodes.elements();
        while (e.hasMoreElements()) {
            TreeItemNode n = (TreeItemNode) e.nextElement();
            if (n.shape.containsPoint(x, y)) {
                result = n;
                break;
            }
        }
        return result;
    }

    /** get a list of this node and all nodes below it */
    public Vector collectNodes(Vector v) {
        String [] CA = getStringTable();

        // Null starts a new list; recursive calls share it, giving preorder.
        if (v == null)
            v = new Vector();
        v.addElement(this);
        if (children != null) {
            int i = 0;
            while (i < children.size()) {
                ((TreeItemNode) children.elementAt(i)).collectNodes(v);
                i++;
                if (CA == null)
                    break;
            }
        }
        return v;
    }
    public boolean getAllowsChildren() {
        return true;
    }
    /**
     * A leaf yields null; an index outside the children throws from Vector.elementAt.
     */
    public TreeNode getChildAt(int index) {
        TreeNode child = null;
        if (children != null) {
            child = (TreeNode) children.elementAt(index);
        }
        return child;
    }
    public int getChildCount() {
        int result = 0;
        if (!isLeaf()) {
            result = children.size();
        }
        return result;
    }
    public Disc getShape() {
        return shape;
    }
    public int getIndex(TreeNode child) {
        int result = -1;
        if (children != null) {
            result = children.indexOf(child);
        }
        return result;
    }
    /**
     * Depths are absolute from the root, so a childless node at depth 2 returns 2, not 0.
     */
    public int maxDepth(){
        String [] CA = getStringTable();

        int max = depth;
        if(children != null){
            for(int i =0;i<children.size();i++){
                int d = ((TreeItemNode)children.elementAt(i)).maxDepth();
                if(max < d) max = d;
                if(CA == null) break;
            }
        }
        return max;
    }

    /** get the name for this node */
    public String getName() {
        return name;
    }

    /**
     * collect all nodes at the given 'depth' below this node. This returns a set of nodes at some
     * level in the tree. For example, this could collect nodes that are 3 nodes under the current node
     * @param depth int
     * @param previous Vector serves as an accumulator...set it to null if desired
     */
    public void collectAtDepth(int depth,Vector previous){
        String [] CA = getStringTable();

        if(previous == null){
            previous = new Vector();
        }
        if(isLeaf())return;
        // Each recursion lowers depth by one until it reaches 1, where the children are appended;
        // 0 or less adds nothing, as does a leaf.
        if(depth > 1){
            for(int i =0;i<children.size();i++){
                 ((TreeItemNode)children.elementAt(i)).collectAtDepth(depth-1,previous);
                if(CA == null) return;
            }
        }else if(depth ==1){
            for(int i =0;i<children.size();i++){
                previous.addElement(children.elementAt(i));
                if(CA == null) return;
            }
        }
    }

    public TreeNode getParent(){
        return parent;
    }
    /**
     * Index -1 appends, any other index inserts there; the child's depth is not recomputed.
     */
    public void insert(MutableTreeNode child, int index) {
        String [] CA = getStringTable();

        if (children == null) {
            children = new Vector();
        }
        if (index == -1){
            children.addElement(child);
            if(CA == null)
            children.insertElementAt(child,index);
        }
        else{
            children.insertElementAt(child,index);
        }
        modified = true;
        child.setParent(this);
    }

    public boolean isLeaf() {
        return children == null;
    }

    public boolean isRoot(){
        return parent == null;
    }

    public void remove(int index) {
        if (children != null) {
            TreeItemNode n = (TreeItemNode) children.elementAt(index);
            if (n != null){
                // The Vector stays even when emptied, so the node still does not count as a leaf.
                children.removeElementAt(index);
                n.setParent(null);
            }
        }
    }
    public void remove(MutableTreeNode node) {
        if (children != null && children.contains(node)) {
            children.removeElement(node);
            node.setParent(null);
        }
    }
    /**
     * Makes this node a leaf; the dropped children keep their parent links.
     */
    public void clearChildren() {
        this.children = null;
        modified = true;
    }
    public void removeFromParent() {
        // Must not be called on a root, whose parent is null.
        this.parent.remove(this);
    }
    /** move this node to this location on the disc */
    public void applyLayout(ComplexPoint p) {
        shape.transform(p);
    }
    public void setShape(ComplexPoint center,double radius,Color c){
        // Replaces the disc rather than changing it, so a Disc obtained earlier from getShape no
        // longer follows this node.
        shape = new Disc(center,radius,c,false);
    }
    public void setParent(MutableTreeNode parent) {
        // A parent that is not a TreeItemNode throws ClassCastException.
        this.parent = (TreeItemNode) parent;
    }
    public Object getData() {
        return data;
    }
   /** set some arbitrary data for this node */
    public void setData(Object data) {
        this.data = data;
    }

    public void setUserObject(Object obj) {	
    }

    public String toString() {
        // Indents one space per depth level, wraps the node in labels[2] and labels[4], writes
        // each index entry as key, labels[1], value, labels[5], and nests the children's strings
        // inside; at depth 2 each part is prefixed by two spaces.
        String result = "";
        String [] CA = getStringTable();
      
        
        for (int j = 0; j < depth; j++) {
            result += " ";
            if(CA == null)
          break;
        }
        StringBuffer s = new StringBuffer(result + labels[2]);
        Enumeration e = index.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            s.append(result + " " + key + labels[1] + index.get(key) + labels[5]);
            if(CA == null)
            break;
        }
        if (children != null)
            for (int i = 0; i < children.size(); i++) {
                s.append(((TreeItemNode) children.elementAt(i)).toString());
                if(CA == null)
                break;
            }
        s.append(result + labels[4]);
        return s.toString();
    }

    public void translate(ComplexPoint p) {
        String [] CA = getStringTable();
   
        // Every descendant is shifted by the same point, so the subtree keeps its relative layout.
        shape.translate(p);
        	if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                ((TreeItemNode) children.elementAt(i)).translate(p);
                if(CA == null)
                return;
            }
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

	public static void setStringTable(String[] stringTable) {
		// A null table makes the guarded loops stop after their first step.
		TreeItemNode.stringTable = stringTable;
	}

	public static String[] getStringTable() {
		return stringTable;
	}
}
