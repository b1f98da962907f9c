/*
 * Builds the application's main window: a BorderLayout content pane holding a StatusBar panel, a
 * glass pane that setWaiting shows with a wait cursor, an Escape key binding, and window bounds
 * kept in the shared Settings instance. Both constructors run init, and within this class only
 * init assigns the static settings field, so the static menu-item factories that read settings
 * need a frame to have been built first. restoreBounds and saveWindowState read and write a
 * rectangle and a maximized flag keyed by window name. close saves settings before disposing. The
 * static args and flow-flag arrays are plain holders that outside callers set and read.
 */
package com.cynedor.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import com.cynedor.model.ActionState;
import com.cynedor.util.AppLogger;
import com.cynedor.util.ScreenInfo;
import com.cynedor.util.Settings;

public class MainFrame extends JFrame{
    /**
     * Shared by all frames; init reassigns it on each construction and the static factories below
     * read it.
     */
    public static Settings settings;
    		private WindowCloseAdapter windowHandler;
    		protected StatusBar contentPanel;
    		protected ActionState statusBar;
    		private JPanel glassPane;
    		/**
    		 * Static, so the flag read in any frame's init decides icon use for every later
    		 * createIconMenuItem call.
    		 */
    		protected static boolean useIcons;
    		private static String []args;
    		private static String []flowFlags;
    		/**
    		 * Filled once by the static block below and read by index for the layout constraint,
    		 * icon and flag names, setting-key suffixes and log prefixes.
    		 */
    		private static final String[] strings;
    		static{
    			// Runs before the table is built, so getArgs returns null until an outside caller
    			// uses setArgs.
    			setArgs(null);
    			// decode the string table: length-prefixed segments, stored in two parts with different keys
    			String[] decoded=new String[18];
    			int count=0;
    			String packed="";
    			int packedLength=packed.length();
    			int segmentLength=10;
    			int key=40;
    			boolean lastPart=false;
    			int pos=0;
    			// Each pass takes segmentLength chars from pos, unmasks them and stores the
    			// interned result, and the char right after a segment gives the next segment's
    			// length. When the first part runs out, the loop switches once to the second part
    			// with its own first length and key, and it stops at the end of that part.
    			while (true){
    				// An empty part ends the loop before any segment is read.
    				if (packed.isEmpty()) break;
    				char[] chars=packed.substring(pos, pos+segmentLength).toCharArray();
    				int index=0;
    				do{
    					int mask;
    					// The mask cycles with period seven over the character positions within a
    					// segment, and each char is XORed with key XOR mask.
    					switch (index%7){
    					case 0:
    						mask=83;
    						break;
    					case 1:
    						mask=75;
    						break;
    					case 2:
    						mask=35;
    						break;
    					case 3:
    						mask=48;
    						break;
    					case 4:
    						mask=65;
    						break;
    					case 5:
    						mask=119;
    						break;
    					default:
    						mask=22;
    						break;
    					}
    					chars[index]=(char)(chars[index]^(key^mask));
    					index++;
    				}while (index<chars.length);
    				decoded[count++]=new String(chars).intern();
    				pos+=segmentLength;
    				if (pos<packedLength){
    					segmentLength=packed.charAt(pos);
    					pos++;
    				}else if (lastPart){
    					break;
    				}else{
    					lastPart=true;
    					packed="";
    					packedLength=packed.length();
    					segmentLength=26;
    					key=44;
    					pos=0;
    				}
    			}
    			strings=decoded;
    		}

    		public MainFrame() {
    			super();
    			init();
    		}
    		public MainFrame(String title) {
    			super(title);
    			init();
    		}

    		private void init() {

    			// Must come first, because the icon and flag lookups further down read settings.
    			settings = Settings.getInstance();
    			getContentPane().setLayout(new BorderLayout());
    			statusBar = new ActionState();
    			contentPanel = new StatusBar();
    			getContentPane().add(contentPanel,
    					strings[7]);
    			// The cast relies on Swing's default glass pane being a JPanel.
    			glassPane=(JPanel)getGlassPane();
    			// While setWaiting keeps the glass pane visible, these listeners receive the mouse
    			// events instead of the components beneath.
    			glassPane. addMouseListener(new GlassPaneMouseAdapter(this));
    			glassPane.addMouseMotionListener(new ReorderMotionAdapter(this));
    			windowHandler = new WindowCloseAdapter(this);
    			addWindowListener(windowHandler);
    			// The window icon is set only when table entry 0 is non-null.
    			if(strings[0]!=null)setIconImage(settings.getIcon(strings[0]).getImage());
    			setUseIcons(settings.getFlag(strings[13]));
    			EscapeAction action=new EscapeAction (this);
    			// Escape fires EscapeAction whenever focus is anywhere inside this frame.
    			getRootPane().registerKeyboardAction( action, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0,false),JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    		}

    		public ActionState getStatusBar() {
    			return this.statusBar;
    		}

    		/**
    		 * With isWaiting true and a debug mode of 0, the pane is shown with the wait cursor
    		 * and the method returns. Every other case ends with the default cursor and the pane
    		 * hidden, so with a nonzero debug mode a waiting call shows the pane and then hides it
    		 * again.
    		 */
    		public void setWaiting(boolean isWaiting) {
    			int debugMode = Flags.getDebugMode();
    			if (isWaiting) {
    				glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    				glassPane.setVisible(true);
    				if (debugMode == 0) {
    					return;
    				}
    			}
    			glassPane.setCursor(Cursor.getDefaultCursor());
    			glassPane.setVisible(false);
    		}

    		/**
    		 * Starts at c's parent, so c itself is never tested, and c must be non-null. Climbs to
    		 * the first MainFrame ancestor and applies setWaiting's show-or-hide rule to its glass
    		 * pane; does nothing when there is no such ancestor.
    		 */
    		public static void setWaitingFor(Component c, boolean isWaiting) {
    			int debugMode = Flags.getDebugMode();
    			// find the main frame
    			while ((c = c.getParent()) != null) {
    				if (c instanceof MainFrame) {
    					final MainFrame mainFrame = (MainFrame) c;
    					if (isWaiting) {
    						mainFrame.getGlassPane()
    								.setCursor(
    										Cursor
    												.getPredefinedCursor(Cursor.WAIT_CURSOR));
    						mainFrame.getGlassPane().setVisible(true);
    						if (debugMode == 0) {
    							return;
    						}
    					}
    					mainFrame.getGlassPane().setCursor(Cursor.getDefaultCursor());
    					mainFrame.getGlassPane().setVisible(false);
    					break;
    				}
    			}
    		}

    		public static void setUseIcons(boolean value) {
    			useIcons = value;
    		}

    		/**
    		 * Starts at value's parent and returns the first ancestor that is a MainFrame or a
    		 * Flags, cast to Window, or null when the chain ends without one.
    		 */
    		public static Window findWindow(Component value) {

    			// find the enclosing frame or dialog
    			while ((value = value.getParent()) != null) {
    				if (value instanceof MainFrame) {
    					return (Window)value;
    				} else if (value instanceof Flags) {
    					return (Window)value;
    				}
    			}
    			return null;
    		}
    		public StatusBar getContentPanel() {
    			return this.contentPanel;
    		}
    		
    		public void restoreBounds(String windowName){
    			int debugMode= Flags.getDebugMode();
    			Rectangle screenSize=new Rectangle (ScreenInfo.getScreenSize());
    			AppLogger.mainLogger.debug(strings[1]+screenSize);
    			
    			Rectangle rect=settings.getRectangle(windowName);
    			AppLogger.mainLogger.debug(strings[3]+rect);
    			// Nothing is restored when no rectangle is stored or when it has zero width or
    			// height.
    			if (rect==null||rect.isEmpty()){
    				return;
    			}
    			boolean fits=screenSize.contains(rect);
    			if (fits){
    				setBounds(rect);
    			}
    			// A rectangle that does not fit the screen, or any restore with a nonzero debug
    			// mode, is clamped to the screen size and centered rather than placed at its
    			// stored origin. Example: on a 1920x1080 screen a stored 2000x900 rectangle
    			// becomes 1920x900, placed at x 0, y 90.
    			if (!fits || debugMode!=0){
    				int w=rect.width;
    				int h=rect.height;
    				if (w>screenSize.width){
    					w=screenSize.width;
    				}
    				if (h>screenSize.height){
    					h=screenSize.height;
    				}
    				// If the screen reports a size of zero or less, the stored dimension is kept.
    				if (w<=0){
    					w=rect.width;
    				}
    				if (h<=0){
    					h=rect.height;
    				}
    				centerWindow(w,h);
    			}
    			// Maximized state is applied after the bounds, and any exception from the lookup
    			// or the state change is ignored.
    			try{
    				if (settings.getBoolean(windowName+strings[9], false)){
                        setExtendedState(JFrame.MAXIMIZED_BOTH);
                    }
    			}catch(Exception x){
    				
    			}
    		}
    		public void saveWindowState(String windowName, boolean forceSave){
    			int debugMode=Flags.getTraceMode();
    			boolean isNormal;
    			boolean isMaximized;
    			// Reset first, so a window whose maximized state is not saved reads back as not
    			// maximized.
    			settings.setBoolean(windowName+strings[5], false);
    			try{
    				int state = getExtendedState();
                    // An iconified or single-axis maximized state is neither normal nor fully
                    // maximized, so such a frame saves no bounds and stores false as its maximized
                    // flag.
                    isNormal = (state == Frame.NORMAL);
                    isMaximized=(state==Frame.MAXIMIZED_BOTH);
    			}catch(Exception x){
    				isMaximized=false;
    				isNormal=true;
    			}
    			if (isNormal){
    				// Bounds are written only when forceSave is true or the flag named by entry 12
    				// is set; the lines after it only log, and which messages appear depends on
    				// the trace mode.
    				if (forceSave || settings.getFlag(strings[12])){
    					Rectangle bounds;
    					bounds=getBounds();
    					settings.setRectangle(windowName, bounds);
    					AppLogger.mainLogger.debug(strings[2]+bounds);
    					if (debugMode==0){
    						AppLogger.mainLogger.debug(strings[16]);
    						AppLogger.mainLogger.debug(strings[15]);
    					}
    				}else{
    					AppLogger.mainLogger.debug(strings[16]);
    					if (debugMode==0){
    						AppLogger.mainLogger.debug(strings[15]);
    					}
    				}
    			}else{
    				AppLogger.mainLogger.debug(strings[15]);
    			}
    			// Without forceSave or the entry-6 flag, the maximized flag stays false as cleared
    			// above.
    			if (forceSave || settings.getFlag(strings[6])){
    				settings.setBoolean(windowName+strings[5], isMaximized);
    				AppLogger.mainLogger.debug(strings[17]+isMaximized);
    				if (debugMode!=0){
    					return;
    				}
    			}
    			AppLogger.mainLogger.debug(strings[11]);
    			
    		}
    		/**
    		 * Centers a window of the given size on the screen and pins an axis at 0 when the
    		 * window is as large as the screen or larger. Example: 800x600 on 1920x1080 gives x
    		 * 560, y 240.
    		 */
    		public void centerWindow(int width, int height) {
    			final Dimension screenSize = ScreenInfo.getScreenSize();
    			int w;
    			int h;
    			AppLogger.mainLogger.debug(strings[4] + screenSize);
    			AppLogger.mainLogger.debug(strings[14] + width + strings[10] + height);
    			if (screenSize.width > width) {
    				w = (screenSize.width - width) / 2;
    			} else {
    				w = 0;
    			}
    			if (screenSize.height > height) {
    				h = (screenSize.height - height) / 2;
    			} else {
    				h = 0;
    			}
    			setBounds(w, h, width, height);
    		}

    		/**
    		 * The label is looked up in settings with the name itself as the fallback.
    		 */
    		public static JMenuItem createMenuItem(String name, ActionListener listener) {
    			final JMenuItem menuItem = new JMenuItem(settings.getString(name,name));
    			menuItem.addActionListener(listener);
    			return menuItem;
    		}

    		public static JMenuItem createMenuItem(String displayString, String actionCommand,
    				ActionListener listener) {
    			final JMenuItem menuItem = new JMenuItem(settings.getString(displayString,
    					displayString));
    			menuItem.setActionCommand(actionCommand);
    			menuItem.addActionListener(listener);
    			return menuItem;
    		}

    		/**
    		 * With icons off this falls back to the three-argument factory; otherwise the disabled
    		 * icon is looked up under iconName plus a table suffix.
    		 */
    		public static JMenuItem createIconMenuItem(String displayString, String iconName,
    				String actionCommand, ActionListener listener) {
    			if (!useIcons) {
    				return createMenuItem(displayString, actionCommand, listener);
    			}
    			final JMenuItem menuItem = new JMenuItem(settings.getString(displayString,
    					displayString));
    			menuItem.setIcon(settings.getIcon(iconName));
    			menuItem.setDisabledIcon(settings.getIcon(iconName + strings[8]));
    			menuItem.setActionCommand(actionCommand);
    			menuItem.addActionListener(listener);
    			return menuItem;
    		}

    		protected static JCheckBoxMenuItem createCheckBoxMenuItem(String displayString,
    				ActionListener listener) {
    			final JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(settings
    					.getString(displayString, displayString));
    			menuItem.addActionListener(listener);
    			return menuItem;
    		}

    		protected static JCheckBoxMenuItem createCheckBoxMenuItem(String displayString,
    				String actionCommand, ActionListener listener) {
    			final JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(settings
    					.getString(displayString, displayString));
    			menuItem.setActionCommand(actionCommand);
    			menuItem.addActionListener(listener);
    			return menuItem;
    		}

    		public void close() {

    			settings.save();
    			// The window listener is removed before dispose, so it receives no events from
    			// disposing.
    			removeWindowListener(windowHandler);
    			dispose();

    		}
    		 public static void setArgs(String []value){
    			 args=value;
    		 }
    		 public static String[] getArgs(){
    			 return args;
    		 }
    		 public static void setFlowFlags(String []value){
    			 flowFlags=value;
    		 }
    		 public static String[] getFlowFlags(){
    			 return flowFlags;
    		 }
}
