/*
 * Presents four mutually exclusive radio choices in a form panel and records the pick as an
 * integer code from 1 to 4 in a value store under one fixed key. The constructor builds and lays
 * out the buttons, preselects one from settings and seeds the owner controller's store. refresh
 * recomputes counts from the app context and the book list, writes them into the button labels and
 * enables only choices with rows to act on. actionPerformed updates the code on each click, and
 * confirmLeave reads it back to write entries into the controller's panel model before letting the
 * panel be left.
 */
package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import com.cynedor.layout.FieldPanel;
import com.cynedor.layout.PanelModel;
import com.cynedor.layout.ValueStore;
import com.cynedor.ui.SelectableRadioButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.Settings;

/**
 * Allows user to choose one of four options, the default being
 * the first.
 **/
class ChoicePanel extends FieldPanel implements ActionListener 
{
   protected SelectableRadioButton allButton;
   protected SelectableRadioButton pagesButton;
   protected SelectableRadioButton bookmarksButton;
   protected SelectableRadioButton notesButton;
   final ReaderApp owner;
   /**
    * Table of 19 entries filled once by the static initializer; they are used by index as settings
    * keys, format patterns, the layout name and the hint.
    */
   private static final String[] strings;

   /**
    * The first chunk's length is given up front, and after each chunk the next character holds the
    * following chunk's length; pos++ at the top of the loop steps past that character. When one
    * block runs out, a second block is read the same way with its own key and first length.
    */
   static
   {
      String[] decoded = new String[19];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      char chunkLength = '\u0011';
      int key = 75;
      boolean lastPart = false;
      int pos = -1;
      while (true)
      {
         if (data.isEmpty()) break;
         pos++;
         char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
         int index = 0;
         // Each chunk is xor-ed with the key and a seven step mask.
         do
         {
            int mask;
            switch (index % 7)
            {
               case 0:
                  mask = 10;
                  break;
               case 1:
                  mask = 44;
                  break;
               case 2:
                  mask = 69;
                  break;
               case 3:
                  mask = 51;
                  break;
               case 4:
                  mask = 13;
                  break;
               case 5:
                  mask = 82;
                  break;
               default:
                  mask = 67;
                  break;
            }
            // The mask is chosen by the position inside the current chunk, so it restarts at the
            // first step for every chunk rather than running across the whole block.
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
         }
         while (index < chars.length);
         // Entries are stored in reading order, so count is both the next index and the number
         // filled so far.
         decoded[count++] = new String(chars).intern();
         pos += chunkLength;
         // pos now points at the length character for the next chunk, which is read only while it
         // is still inside the block.
         if (pos < dataLength)
         {
            chunkLength = data.charAt(pos);
            continue;
         }
         // lastPart is set only after the first block is used up, so this break ends the loop
         // after the second block.
         if (lastPart)
            break;
         // Switch to the second block of data.
         data = "";
         dataLength = data.length();
         chunkLength = '\u0012';
         key = 80;
         lastPart = true;
         pos = -1;
      }
      strings = decoded;
   }
   
   /**
    * Choice field panel
    **/
   public ChoicePanel(ReaderApp app)
   {
      super(Settings.getInstance().lookup(strings[14]),
         Settings.getInstance().lookup(strings[2]));
      owner = app;
      GridBagLayout layout = new GridBagLayout();
      GridBagConstraints gridBag = new GridBagConstraints();
      
      JPanel panel = new JPanel(layout);
      int row = 0;
      
      ButtonGroup options = new ButtonGroup();
      // The all choice is preselected when the setting is 1 or absent, since it defaults to 1; the
      // other three compare a different key with 2, 3 and 4 and have no default.
      allButton = new SelectableRadioButton(Settings.getInstance().lookup(
         strings[7]),
         Settings.getInstance().getInt(strings[4], 1) == 1);
      allButton.addActionListener(this);
      options.add(allButton);
      
      gridBag.anchor = GridBagConstraints.NORTHWEST;
      gridBag.gridx = 0;
      gridBag.gridy = row;
      gridBag.gridwidth = GridBagConstraints.REMAINDER;
      gridBag.gridheight = 1;
      gridBag.fill = GridBagConstraints.HORIZONTAL;
      // The first row gets a top inset of 10 and later rows 3, which spaces the group from the
      // panel edge.
      gridBag.insets = new Insets(10,10, 0,10);
      gridBag.weightx = 0.1;
      gridBag.weighty = 0.0;
      layout.setConstraints(allButton, gridBag);
      panel.add(allButton);
      
      row++;
      Settings settings = Settings.getInstance();
      pagesButton = new SelectableRadioButton(settings.lookup(
         strings[15]),
         Settings.getInstance().getInt(strings[17]) == 2);
      pagesButton.addActionListener(this);
      options.add(pagesButton);
      
      gridBag.anchor = GridBagConstraints.NORTHWEST;
      gridBag.gridx = 0;
      gridBag.gridy = row;
      gridBag.gridwidth = GridBagConstraints.REMAINDER;
      gridBag.gridheight = 1;
      gridBag.fill = GridBagConstraints.HORIZONTAL;
      gridBag.insets = new Insets(3,10, 0,10);
      gridBag.weightx = 0.1;
      gridBag.weighty = 0.0;
      layout.setConstraints(pagesButton, gridBag);
      panel.add(pagesButton);
      
      row++;
      settings = Settings.getInstance();
      bookmarksButton = new SelectableRadioButton(settings.lookup(
         strings[11]), Settings.getInstance().getInt(strings[17]) == 3);
      bookmarksButton.addActionListener(this);
      options.add(bookmarksButton);
      
      gridBag.anchor = GridBagConstraints.NORTHWEST;
      gridBag.gridx = 0;
      gridBag.gridy = row;
      gridBag.gridwidth = GridBagConstraints.REMAINDER;
      gridBag.gridheight = 1;
      gridBag.fill = GridBagConstraints.HORIZONTAL;
      gridBag.insets = new Insets(3,10, 0,10);
      gridBag.weightx = 0.1;
      gridBag.weighty = 0.0;
      layout.setConstraints(bookmarksButton, gridBag);
      panel.add(bookmarksButton);
      
      row++;
      settings = Settings.getInstance();
      notesButton = new SelectableRadioButton(settings.lookup(strings[0]),
         Settings.getInstance().getInt(strings[17]) == 4);
      notesButton.addActionListener(this);
      options.add(notesButton);
      
      gridBag.anchor = GridBagConstraints.NORTHWEST;
      gridBag.gridx = 0;
      gridBag.gridy = row;
      gridBag.gridwidth = GridBagConstraints.REMAINDER;
      gridBag.gridheight = 1;
      gridBag.fill = GridBagConstraints.HORIZONTAL;
      gridBag.insets = new Insets(3,10, 0,10);
      gridBag.weightx = 0.1;
      gridBag.weighty = 0.0;
      layout.setConstraints(notesButton, gridBag);
      panel.add(notesButton);
      
      row++;
      // The filler takes the remaining rows and all spare height and width, keeping the buttons
      // packed at the top left.
      TextLabel filler = new TextLabel();
      gridBag.anchor = GridBagConstraints.NORTHWEST;
      gridBag.gridx = 0;
      gridBag.gridy = row;
      gridBag.gridwidth = GridBagConstraints.REMAINDER;
      gridBag.gridheight = GridBagConstraints.REMAINDER;
      gridBag.fill = GridBagConstraints.BOTH;
      gridBag.insets = new Insets(0,0, 0,0);
      gridBag.weightx = 0.1;
      gridBag.weighty = 0.1;
      layout.setConstraints(filler, gridBag);
      panel.add(filler);
      
      add(panel, strings[13]);
      
      // The owner controller's store is seeded with the saved code, defaulting to 1, so a code is
      // present even if the user never clicks.
      modified = true;
      owner.getController().getStore().put2(strings[8],
         Integer.valueOf(Settings.getInstance().getInt(strings[17], 1)));
   }
   
   /**
    * Refresh the choices and their labels from the current counts.
    **/
   @Override
   public void refresh()
   {
      // Turn off busy.
      owner.getController().getActionBar().setFinishEnabled(false);
      
      // Disable all choices.
      allButton.setEnabled(false);
      pagesButton.setEnabled(false);
      bookmarksButton.setEnabled(false);
      notesButton.setEnabled(false);
      // modified stays false unless the total count below is positive.
      modified = false;
      
      // If all choice available.
      owner.totalCount = AppContext.current().countRows();
      Object[] values = new Object[1];
      values[0] = owner.totalCount;
      allButton.setText(Settings.getInstance().format(strings[3], values));
      // The notes choice is enabled by the same total count as the all choice.
      if(owner.totalCount > 0)
      {
         allButton.setEnabled(true);
         notesButton.setEnabled(true);
         modified = true;
      }
      
      // If pages choice available.
      AppContext context = (AppContext)owner.getOwner();
      ObjectListView view = context.getBookList();
      // Without a book list, the pages and bookmarks choices stay disabled and keep their old
      // labels. With a list of 12 rows and 3 selected, both are enabled and labeled with 12 and 3.
      if( view != null)
      {
         owner.selectedCount = view.getRowCount();
         values[0] = owner.selectedCount;
         pagesButton.setText(Settings.getInstance().format(strings[9], 
            values));
         if(owner.selectedCount > 0)
            pagesButton.setEnabled(true);
         
         // If bookmark choice available.
         owner.shownCount = view.getSelectedCount();
         values[0] = owner.shownCount;
         bookmarksButton.setText(Settings.getInstance().format(
            strings[5], values));
         if(owner.shownCount > 0)
            bookmarksButton.setEnabled(true);
      }
   }

   /**
    * Determine if can exit panel.
    * @return Always true.
    **/
   @Override
   public boolean confirmLeave(boolean exitForward)
   {
      int flags = AppContext.flags();
      
      ValueStore valueStore = this.getStore();
      // The stored value is expected to be the Integer code written by the constructor or
      // actionPerformed.
      int id = ((Integer)valueStore.get2(strings[8])).intValue();
      // With code 4, one extra entry is written; if flags is 0 the method returns before the
      // second entry. Codes 1 to 3 write only the second entry.
      if (id == 4)
      {
         owner.getController().getState().putValue(strings[16], 
            strings[12]);
         if (flags == 0)
            return true;
      }
      PanelModel panelModel = owner.getController().getState();
      panelModel.putValue(strings[18], strings[6]);
      
      // Every path returns true, so leaving is never blocked here.
      return true;
   }
   
   /**
    * Get panel hint string.
    * @return Hint string.
    **/
   @Override
   public String getHint()
   {
      return strings[10];
   }

   /**
    * Is panel clearable.
    * @return True is clearable.
    **/
   @Override
   public boolean isClearable()
   {
      // Whether the panel can be cleared is decided entirely by the owner.
      return owner.canClear();
   }
   
   /**
    * Handle user selection events.
    * @param event Reference to action event.
    **/
   @Override
   public void actionPerformed(ActionEvent event)
   {
      // When state is not 0, the method returns right after the matching store; when it is 0, it
      // goes on through the remaining checks, which cannot match the same source.
      int state = AppContext.state();
      modified = true;
      Object source = event.getSource();
      if(source == allButton)
      {
         // Codes map as 1 all, 2 pages, 3 bookmarks and 4 notes, matching the values the
         // constructor compares against.
         getStore().put2(strings[8], Integer.valueOf(1));
         if (state != 0)
            return;
      }
      
      if(source == pagesButton)
      {
         getStore().put2(strings[8], Integer.valueOf(2));
         if (state != 0)
            return;
      }
      
      if(source == bookmarksButton)
      {
         getStore().put2(strings[8], Integer.valueOf(3));
         if (state != 0)
            return;
      }
      
      if(source == notesButton)
         getStore().put2(strings[8], Integer.valueOf(4));
   }
}
