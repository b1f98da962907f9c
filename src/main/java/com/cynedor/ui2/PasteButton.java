package com.cynedor.ui2;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.Reader;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import com.cynedor.ui.LocalizedButton;
import com.cynedor.util.AppLogger;
import com.cynedor.util.BrowserLauncher;
import com.cynedor.util.ScreenInfo;
import com.cynedor.util.TextUtils2;

public class PasteButton extends LocalizedButton implements ActionListener, DropTargetListener, MouseListener {
	protected AppContext viewer;
	// swing components
	private JPopupMenu popupMenu;
	private JMenuItem pasteItem;
	private JMenuItem copyItem;
	private JMenuItem cutItem;
	private JMenuItem deleteItem;
	// non-swing components
	private Clipboard clipboard = null;
	private Dimension screenSize;
  private boolean dropPending;
  private String pastedText;
  private boolean  readOnly;
  // constants
	private static final String[] commandKeys;

  static {
    String[] keys = new String[ 22];
    int count = unpack( "", 6, 68, keys, 0);
    unpack( "", 4, 12, keys, count);
    commandKeys = keys;
  }

  /** Split a length-prefixed packed string into decoded entries
   * @return int number of entries filled so far */
  private static int unpack( String packed, int firstLength, int seed, String[] into, int count) {
    if ( packed.isEmpty()) return count;
    int pos = 0;
    int length = firstLength;
    while ( true) {
      into[ count++] = decode( packed.substring( pos, pos + length), seed);
      pos += length;
      if ( pos >= packed.length())
        return count;
      length = packed.charAt( pos);
      pos++;
    }
  }

  private static String decode( String text, int seed) {
    char[] chars = text.toCharArray();
    for ( int i = 0; i < chars.length; i++)
      chars[ i] = (char) ( chars[ i] ^ ( seed ^ keyAt( i)));
    return new String( chars).intern();
  }

  private static int keyAt( int index) {
    switch ( index % 7) {
      case 0: return 89;
      case 1: return 62;
      case 2: return 51;
      case 3: return 86;
      case 4: return 24;
      case 5: return 29;
      default: return 42;
    }
  }
  
	/** Constructor for PasteButton - cut/copy/delete available */
	public PasteButton( AppContext client , Icon buttonIcon, Icon rolloverIcon) {
		super( buttonIcon);
    this.readOnly = false;
    this.viewer= client;
    setRolloverIcon( rolloverIcon);
    buildMenu();
	}
	/** Constructor for PasteButton - readOnly disables cut/copy/delete */
	public PasteButton( AppContext client ,boolean  readOnly, Icon icon, Icon rolloverIcon) {
		super(  icon);
    this.readOnly = readOnly;
    this.viewer= client;
    setRolloverIcon( rolloverIcon );
    buildMenu();
	}

  /** initialize and wire menu, clipboard and drop target */
  private void buildMenu() {
    this.setFocusPainted( false);
    this.screenSize  = ScreenInfo.getScreenSize();
    this.popupMenu = new JPopupMenu();

    // Paste item
    pasteItem = new JMenuItem( resources.getString( commandKeys[ 18]));
    pasteItem.setActionCommand( commandKeys[ 5]);
    pasteItem.addActionListener( this );
    popupMenu.add(pasteItem);

    // Copy item
    copyItem = new JMenuItem( resources.getString( commandKeys[ 8]));
    copyItem.setActionCommand( commandKeys[ 13]);
    copyItem.addActionListener( this );
    popupMenu.add( copyItem);
    // Cut item
    cutItem = new JMenuItem( resources.getString( commandKeys[ 21]));
    cutItem.setActionCommand( commandKeys[ 11]);
    cutItem.addActionListener( this );
    popupMenu.add(cutItem);
    // Delete item
    deleteItem = new JMenuItem( resources.getString( commandKeys[ 14]));
    deleteItem.setActionCommand( commandKeys[ 12]);
    deleteItem.addActionListener( this );
    popupMenu.add(deleteItem);
    this.clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    addMouseListener(this);
    new DropTarget( this, this);
  }
  /** 
   * Query system clipboard for text 
   * @return boolean true iff the system clipboard has text 
   */
  public boolean hasClipboardText() {
    boolean result = false;
    Transferable  contents = clipboard.getContents( this );
    if (( contents != null ) && contents.isDataFlavorSupported( DataFlavor.stringFlavor ))      
      result = true;
    return result;
  }
  
  /** Retrieve data on clipboard, or the dropped text while a drop is pending
   * @return String text data on clipboard */
  public String getClipboardText() {
    if ( dropPending )
      ;
    else {	
      pastedText  = null;
      if ( !hasClipboardText() ) {
        return pastedText;
      }
      Transferable contents = clipboard.getContents( this );
      try {
        pastedText = (String) contents.getTransferData( DataFlavor.stringFlavor);
      } catch ( Exception ex ) {
        AppLogger.mainLogger.debug( ex, ex);
      }
    }
    return pastedText;
  }
  /** Respond to events on my popup menu
   * @param event ActionEvent fired on one of my menu items being selected */
  public void actionPerformed( ActionEvent event ) {
    String action  = event.getActionCommand();
    if ( TextUtils2.isBlankString( action ) )
      return;
    if ( 
         action.equals( commandKeys[ 5])
      || action.equals( commandKeys[ 15])
      || action.equals( commandKeys[ 20])
      || action.equals( commandKeys[ 16]))
      fireActionPerformed( event );
  }
  // MouseListener methods
  /** MouseClicked (ignored) */
  public void mouseClicked( MouseEvent event ) {
    // do nothing
  }
  /** MousePressed - possible triggering popup
   * @param event MouseEvent */ 
  public void mousePressed( MouseEvent event ) {
    if (event.isPopupTrigger()) {
      this.dropPending = false;
      showPopup( event.getPoint());
    }
  }
  /** MouseReleased - possible triggering popup
   * @param event MouseEvent */ 
  public void mouseReleased( MouseEvent event ) {
    if (event.isPopupTrigger()) {
      this.dropPending = false;
      showPopup( event.getPoint());
    }
  }
  /** MouseEntered (ignored) */
  public void mouseEntered( MouseEvent event ) {
    // do nothing
  }
  /** MouseExited (ignored) */
  public void mouseExited( MouseEvent event ) {
    // do nothing
  }
  // DropTargetListener methods
  /** DragEnter
   * @param event DropTargetDragEvent containing proposed drop */
  public void dragEnter( DropTargetDragEvent event ) {
   /*
    * This method is called when the pointer is dragged over the associated component.
    */
    int mode  = AppContext.getMode();
    AppLogger.mainLogger.debug( commandKeys[ 1] + event.getDropAction());
    if ( viewer.getActionState().getCount() != 0) {
      event.rejectDrag();
      return;
    }
		DataFlavor[] dragFlavors = event.getCurrentDataFlavors();
    for ( int i=0; i< dragFlavors.length; i++) {
      String humanName  = dragFlavors[ i].getHumanPresentableName();
      AppLogger.mainLogger.debug( commandKeys[ 7] + humanName);
      if ( mode != 0)
        break;
    }
    return;
  } 
  /** DragExit */
  public void dragExit( DropTargetEvent event ) {
  /*
   * This method is called when the pointer leaves the associated component.
   */
  }
  
  /** DragOver */
  public void dragOver( DropTargetDragEvent event ) {
  /*
   * This method is called when the pointer is moved over the associated component.
   */
  }
  /** Drop - handle text and file drops; a link drop also shows the popup */
  public void drop( DropTargetDropEvent event ) {
    int dropAction = AppContext.getMode();
    AppLogger.mainLogger.debug( commandKeys[ 2] + event.getDropAction());
    DataFlavor[] dataFlavors = event.getCurrentDataFlavors();
    AppLogger.mainLogger.debug( commandKeys[ 9] + dataFlavors.length);
    for (int i = 0; i < dataFlavors.length; i++) {
      String  requestedDataFlavor = null;
      requestedDataFlavor = dataFlavors[ i].getHumanPresentableName();
      AppLogger.mainLogger.debug( commandKeys[ 10] + requestedDataFlavor);
      if ( requestedDataFlavor.equals( commandKeys[ 6]) 
      || requestedDataFlavor.equals( commandKeys[ 3]) 
      || requestedDataFlavor.equals( commandKeys[ 0]) 
      || ( dropAction == 0))  {
        try {   
          event.acceptDrop( DnDConstants.ACTION_COPY);   
          Reader textReader = dataFlavors[ i].getReaderForText( event.getTransferable());
          char[] readBuffer = new char[ 1024];
          textReader.read( readBuffer, 0, 1024);
          pastedText= (new String( readBuffer )).trim();
          event.dropComplete( true);
          AppLogger.mainLogger.debug( commandKeys[ 4] + pastedText + "");  
          if ( event.getDropAction() == DnDConstants.ACTION_LINK) {
            dropPending = true;
            final Point point = event.getLocation();
            SwingUtilities.invokeLater( new Runnable() {  
              public void run() {  
                showPopup( point);  
              } 
            });
            if ( dropAction != 0)
              return;
          }
          dropPending = true;
          ActionEvent pasteEvent = new ActionEvent( this, ActionEvent.ACTION_PERFORMED, commandKeys[ 17]);
          fireActionPerformed( pasteEvent );
          return;
        } catch ( Exception ex ) {
          AppLogger.mainLogger.debug( ex, ex);
          event.dropComplete( false);
        }
      }
      if ( dropAction != 0)
        break;
    }       
    for (int i = 0; i < dataFlavors.length; i++) {
      String  requestedDataFlavor = null;
      requestedDataFlavor = dataFlavors[ i].getHumanPresentableName();
      AppLogger.mainLogger.debug( commandKeys[ 10] + requestedDataFlavor);
      if ( dataFlavors[ i].isFlavorJavaFileListType() 
      || ( dropAction == 0))  {
        try {   
          event.acceptDrop( DnDConstants.ACTION_COPY);   
          Transferable transferable = event.getTransferable();
          List fileList = (List) transferable.getTransferData( dataFlavors[i]);
          File file = (File) fileList.get(0);
          java.net.URL  fileUrl = BrowserLauncher.fileToUrl( file);
          pastedText = fileUrl.toExternalForm();
          event.dropComplete( true);
          AppLogger.mainLogger.debug( commandKeys[ 19] + pastedText + "");  
          if ( event.getDropAction() == DnDConstants.ACTION_LINK) {
            dropPending = true;
            final Point point = event.getLocation();
            SwingUtilities.invokeLater( new Runnable() {  
              public void run() {  
                showPopup( point);  
              } 
            });
            if ( dropAction != 0)
              return;
          }
          dropPending = true;
          ActionEvent pasteEvent = new ActionEvent( this, ActionEvent.ACTION_PERFORMED, commandKeys[ 5]);
          fireActionPerformed( pasteEvent );
          return;
        } catch ( Exception ex ) {
          AppLogger.mainLogger.debug( ex, ex);
          event.dropComplete( false);
        }
      }
      if ( dropAction != 0)
        break;
    }       
    event.rejectDrop();           
  }   
  /** DropActionChanged */
  public void dropActionChanged( DropTargetDragEvent event ) {
   /*
    * This method is called when the gesture has been modified by the user.
    */
  }
  
  /** Show popup menu with options
   * @param point Point at which menu should be shown */
  protected void showPopup( Point point) {
    /* Disable all items */
    pasteItem.setEnabled( false);
    copyItem.setEnabled( false);
    int dropType  = AppContext.getMode();
    cutItem.setEnabled( false);
    deleteItem.setEnabled( false);
    /* If a drop is pending or there's anything on the clipboard, enable Paste*/
    if  ( dropPending ) {
      pasteItem.setEnabled( true);
    }  
    if (( !dropPending || ( dropType != 0 )) && hasClipboardText() )
      pasteItem.setEnabled( true);
    /* IF the List View is up ..*/    
    ObjectListView list = viewer.getListView();
    if (readOnly 
    || ( list == null ) 
    || (  list.getSelectedRow() == -1 ) )
      ;
    else {
      /* ..enable Copy/Cut/Delete*/
      copyItem.setEnabled( true);
      cutItem.setEnabled( true);
      deleteItem.setEnabled( true);
    }
    /* Convert local coordinates to screen coords */
    Point localPoint = new Point( point );
    SwingUtilities.convertPointToScreen( localPoint, this);
    Dimension preferredSize = popupMenu.getPreferredSize();

    /* If the menu won't fit 'below' the click, move it up accordingly */
    if ( localPoint.y + preferredSize.height > screenSize.height)
      point.y -= ( localPoint.y + preferredSize.height - screenSize.height + 10);
 
    /* If the menu won't fit 'under' the click, move it left accordingly */
    if ( localPoint.x + preferredSize.width > screenSize.width)
      point.x -= ( localPoint.x + preferredSize.width - screenSize.width + 10);
    SwingUtilities.updateComponentTreeUI(popupMenu);
    /* Show menu */
    popupMenu.show( this, point.x, point.y);
  }
}
