/*
 * Shows one label, looked up by key through Settings, with a lowered bevel, centered in a panel
 * whose preferred size is 140 by 280.
 */
package com.cynedor.layout;

import com.cynedor.util.Settings;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class LabelPanel extends JPanel
{
   protected JLabel label;
   protected static Settings messages;

   public LabelPanel(String labelText)
   {
      label = new JLabel(Settings.getInstance().getMessage(labelText));
      // init must run after label is assigned, since it borders and adds it.
      init();
   }

   public void init()
   {
      messages = Settings.getInstance();
      setLayout(new CenteredLayout());
      setPreferredSize(new Dimension(140, 280));
      label.setBorder(new BevelBorder(BevelBorder.LOWERED));
      this.add(label);
   }
}
