package com.cynedor.ui;

import java.awt.Insets;

import javax.swing.JToggleButton;

import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

/**
* The <CODE>ToolbarToggleButton</CODE> class is an on-off button
 * designed for use in toolbars. It works just like a regular JToggleButton,
 * but uses a compact margin on most platforms.
 */
public class ToolbarToggleButton extends JToggleButton {
   private static Settings resources = Settings.getInstance();

/**
 *  Constructs a <CODE>ToolbarToggleButton</CODE> without text.
 **/
   public ToolbarToggleButton() {
      super();
      applyStyle();
   }
/**
 *  Constructs a <CODE>ToolbarToggleButton</CODE> with text.
 *  @param label The text label on the toggle button.
 **/
   public ToolbarToggleButton(String label) {
      super(Settings.getInstance().getString(label, label));
      applyStyle();
   }

   private void applyStyle() {
      if (resources.getMode() != 3) {
	 setMargin(new Insets(2, 5, 2, 5));
      }
   }

   public void setLocalizedTooltip(String keyPrefix, String counter) {
      boolean localizeKey;

      if (!TextUtils2.isBlankString(keyPrefix) && resources.getBoolean(counter, true)) {
	 localizeKey = true;
      } else {
	 localizeKey = false;
      }
      // Without a tool tip key, or when tool tips are turned off,
      // the tool tip is set to null.
      if (!localizeKey) {
	 setToolTipText(null);
      } else {
	 setToolTipText(resources.getString(keyPrefix, keyPrefix));
      }
   }
}
