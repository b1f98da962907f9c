package com.cynedor.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;

/**
*<CODE>FontChooserPanel</CODE> provides users with an easy way to
 * select a font.  It displays a panel with font family, style, and
 * size popup menus and a preview of the chosen font.
 */
public class FontChooserPanel extends JPanel implements ItemListener {
   /**
    * The localized resources
    */
   protected static Settings resources;

   // Models for Family, Style, and Size popup menus
   private String[] fontFamilies;
   private JPanel controlPanel;
   private TitledBorder border;
   private ValidatedComboBox familyCombo;
   private ValidatedComboBox styleCombo;
   private ValidatedComboBox sizeCombo;
   private PreviewLabel preview;

   private static final String[] labels;
   // Decode the scrambled resource keys.
   static {
      String[] decoded = new String[6];
      int count = 0;
      String[] chunks = {"", ""};
      int[] firstLengths = {11, 14};
      int[] keys = {106, 111};
      for (int part = 0; part < chunks.length; part++) {
	 String chunk = chunks[part];
	 int segmentLength = firstLengths[part];
	 int pos = 0;
	 while (true) {
	    if (chunk.isEmpty()) break;
	    decoded[count++] = unscramble(chunk.substring(pos, pos + segmentLength), keys[part]);
	    pos += segmentLength;
	    if (pos >= chunk.length()) {
	       break;
	    }
	    segmentLength = chunk.charAt(pos);
	    pos++;
	 }
      }
      labels = decoded;
      resources = Settings.getInstance();
   }

   private static String unscramble(String segment, int key) {
      int[] mask = {78, 57, 105, 111, 122, 48, 64};
      char[] chars = segment.toCharArray();
      int k = 0;
      do {
	 chars[k] = (char) (chars[k] ^ (key ^ mask[k % 7]));
	 k++;
      } while (k < chars.length);
      return new String(chars).intern();
   }

/**
 *  Constructs a <CODE>FontChooserPanel</CODE>.
 *  @param panelTitle The title displayed above the font choices.
 **/
   public FontChooserPanel(String panelTitle) {
      border = new TitledBorder(resources.getProperty(panelTitle));
      setBorder(border);
      buildUi();
   }

   private void buildUi() {
      setLayout(new BorderLayout());
      fontFamilies = null;
      try {
	 GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
	 fontFamilies = ge.getAvailableFontFamilyNames();
      } catch (Exception ignore) {
	 ignore.printStackTrace();
	 fontFamilies = new String[0];
      }
      familyCombo = new ValidatedComboBox(fontFamilies);
      familyCombo.addItemListener(this);
      styleCombo = new ValidatedComboBox(resources.getList(labels[0]));
      styleCombo.addItemListener(this);

      sizeCombo = new ValidatedComboBox(resources.getList(labels[5]));
      sizeCombo.setEditable(true);
      sizeCombo.addItemListener(this);
      controlPanel = new JPanel();
      controlPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 5));
      controlPanel.add(familyCombo);
      controlPanel.add(styleCombo);
      controlPanel.add(sizeCombo);
      add(controlPanel, labels[2]);
      preview = new PreviewLabel(labels[3]);
      preview.setBackground(getBackground());
      add(preview, labels[1]);
      updatePreview();
   }

/**
 *  Gets the font that the user has chosen.
 *  @return The <CODE>Font</CODE> object that was instantiated.
 **/
   public Font getSelectedFont() {
      String family;
      int style;
      int size;
      Font result;
      Object temp;

      family = (String) familyCombo.getSelectedItem();
      style = styleCombo.getSelectedIndex();
      try {
	 temp = sizeCombo.getSelectedItem();
	 size = Integer.parseInt(temp.toString());
      } catch (Exception exc) {
	 size = 11;
      }
      result = new Font(family, style, size);
      return result;
   }

/**
 *  Sets the font that the user will see initially.
 **/
   public void setSelectedFont(Font f) {
      boolean found;
      int ii;
      String fontName;

      String logString = labels[4] + f.getFamily() + "" + f.getStyle() + "" + f.getSize();
      AppLogger.mainLogger.debug(logString);

      fontName = f.getFamily();
      // make the font name the selected item
      for (ii = 0; ii < fontFamilies.length; ii++) {
	 found = fontFamilies[ii].equalsIgnoreCase(fontName);
	 if (found) {
	    familyCombo.setSelectedIndex(ii);
	    break;
	 }
      }
      styleCombo.setSelectedIndex(f.getStyle());
      sizeCombo.setSelectedItem("" + f.getSize());
   }

/**
 *  Sets the title to be displayed above the font choices.
 *  @param newBorderTitle The text that will be used for the title.
 **/
   public void setBorderTitle(String newBorderTitle) {
      border.setTitle(resources.getProperty(newBorderTitle));
      repaint();
   }

   private void updatePreview() {
      if (preview != null) {
	 preview.setFont(getSelectedFont());
      }
   } // End updatePreview

   /**
    *  Whenever the family, style, or size popup menu changes,
    *  the font preview is changed.
    **/
   public void itemStateChanged(ItemEvent e) {
      Component o;
      o = (Component) e.getSource();
      if (o == familyCombo || o == styleCombo || o == sizeCombo) {
	 updatePreview();
      }
   }
}
