package com.cynedor.ui2;

import com.cynedor.util.CancellableTask;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.cynedor.layout.FieldPanel;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.PanelListener;
import com.cynedor.ui.ProgressEvent;
import com.cynedor.ui.ProgressPanel;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.Settings;

/**
 * implements a panel which displays the progress of a task that is started when the
 * panel is refreshed.
 */
class TaskPanel extends FieldPanel implements ActionListener, PanelListener {
    
    /** Constructs a TaskPanel for the specified owner. */
    public TaskPanel(PreferencesDialog owner) {
        
        // construct the superclass
        super(Settings.getInstance().getString(strings[4]),Settings.getInstance().getString(strings[3]));
        this.owner = owner;
        
        // construct panel
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        owner.tabs = new ProgressPanel();
        owner.tabs.setMessage(strings[5]);
        panel.add(owner.tabs,strings[7]);
        add(panel,strings[9]);
        
        enabled = false;
        modified = false;
    }
    
    /** starts the task unless the owner already has options. */
    @Override
    public void refresh() {
        
        if( owner.options != null)
            return;
        
        task = new ArchiveRestoreTask(this);
        task.start2();
    }
    
    /** gets the hint for this panel. */
    @Override
    public String getHint() {
        return strings[8];
    }
    
    /** nothing to transfer; always allows leaving. */
    @Override
    public boolean confirmLeave(boolean okToContinue) {
        
        return true;
    }
    
    /** passes the event to the event dispatch thread and waits for it to be handled. */
    @Override
    public void itemAdded(final ProgressEvent event) {

        ItemAddedNotifier doNotify = new ItemAddedNotifier(this, event);

        try {
            SwingUtilities.invokeAndWait( doNotify);
        } catch( Exception e) {
            // ignored
        }
    }
    
    /** reports the result of the task: an error dialog when the event carries an error,
     * followed by a message dialog unless the report mode is non-zero. */
    @Override
    public void itemRemoved(ProgressEvent event) {
    	int reportMode = AppContext.getReportMode();
    	StringBuilder sb = new StringBuilder();
    	sb.append(strings[10]);
    	sb.append(owner.helpTopic);
    	sb.append(strings[2]);
    	sb.append(owner.title);
    	sb.append(strings[1]);
    
    	String message= sb.toString();
    	
        Throwable throwable = event.getError();
        if(throwable != null) {
            ErrorDialog.showErrorFor(owner,
                    message +event
                    .getMessage(),throwable);
            if(reportMode != 0)
                return;
        }
        Dialogs.showError(owner,null,
                message
                +event.getMessage()
                ,Settings.getInstance().getString(strings[0]));
    }
    
    /** returns the parent component. Implements PanelListener method. */
    @Override
    public Component getComponent() {
        return owner;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        Component source = (Component)event.getSource();
    }
    /** updates the progress display, cancels the task if there is one and
     * always returns true. */
    @Override
    public boolean isClearable() {
        
        // message
        owner.tabs.setMessage(strings[6]);
        owner.tabs.increment();
        if(task != null) {
            task.cancel();
        }
        
        return true;
    }
    
    /** the dialog that owns this panel */
    final PreferencesDialog owner;
    
    /** task started by refresh() */
    private CancellableTask task;

    
    /* string constants */
    private final static String[] strings;
  
    /** unpacks the length-prefixed entries of a packed string into target, starting at index,
     * and returns the next free index */
    private static int unpack(String[] target, int index, String packed, int length, int key) {
        if (packed.isEmpty()) return index;
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            for (int offset = 0; offset < chars.length; offset++) {
                int mask;
                switch (offset % 7) {
                    case 0:
                        mask = 106;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 46;
                        break;
                    case 3:
                        mask = 69;
                        break;
                    case 4:
                        mask = 20;
                        break;
                    case 5:
                        mask = 83;
                        break;
                    default:
                        mask = 35;
                        break;
                }
                chars[offset] = (char) (chars[offset] ^ (key ^ mask));
            }
            target[index++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return index;
            }
            // the next entry's length precedes it
            length = packed.charAt(pos);
            pos++;
        }
    }
  
    static {
        String[] str0 = new String[11];
        int count = unpack(str0, 0, "", '\u0011', 64);
        unpack(str0, count, "", '\u0006', 82);
        strings = str0;
    } // static
 
}
