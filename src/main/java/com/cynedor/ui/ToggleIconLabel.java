package com.cynedor.ui;

import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * A label that displays one of two icons according to its
 * selection state.
 */

public class ToggleIconLabel extends JLabel {
    
    private static com.cynedor.util.Settings resources = com.cynedor.util.Settings.getInstance();
    
    /**
     * Whether the label is selected.  
     */
    protected boolean selected;
    
    /**
     * Set once an image frame has been drawn while not selected.  
     */
    private boolean pending;
    
    /**
     * The selected icon image.  
     */
    protected ImageIcon selectedIcon;
    
    /**
     * The default icon image.  
     */
    protected ImageIcon normalIcon;
    
    /**
     * Constructs a new label without icons. 
     */
    public ToggleIconLabel() {
        this.initialize();
    }
    /**
     * Constructs a new label with the specified images. 
     */
    public ToggleIconLabel(ImageIcon selectedIcon, ImageIcon normalIcon) {
        super(normalIcon);
        this.selectedIcon = selectedIcon;
        this.normalIcon = normalIcon;
                // We'll be informed when the selected image loads.        
        this.selectedIcon.setImageObserver(this);
        this.initialize();
    }
    
    private void initialize() {
        selected = false;
        pending = false;
        setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
    }
    
    /**
     * Selects or deselects the label.   
     * @param selected true to select the label, otherwise false. 
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        pending = false;
        if (normalIcon == null) {
            return;
        }
        setIcon(selected ? selectedIcon : normalIcon);
        return;
    }
    
    /**
     * This override prevents display of an incomplete image.  
     */
    @Override
    public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h) {
        if (selected) {
            if ((flags & FRAMEBITS) != 0) {
                return  super.imageUpdate(img, flags, x, y, w, h);
            } else {
                return  (flags & (ALLBITS | ABORT)) == 0;
            }
        } else {
            if (!pending && (flags & FRAMEBITS) != 0) {
                super.imageUpdate(img, flags, x, y, w, h);
                pending = true;
            }
            if (normalIcon == null) {
                return  (flags & (ALLBITS | ABORT)) == 0;
            } else {
                return  false;
            }
        }
    }
}
