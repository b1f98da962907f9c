package com.cynedor.episode.ui;

import com.cynedor.ui2.AppContext;
import com.cynedor.util.ErrorDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Edits a video with its seasons and episodes: the episode table, with a
 * tab for each season, its season fields and its cut, copy, CSV paste,
 * insert, move and delete of rows. OK stores the video (a new one is added
 * to the catalogue) and writes its seasons and episodes again.
 */
class VideoEditDialog extends JDialog implements ActionListener, ChangeListener {

   private final MainFrame frame;

   private final VideoObject video;

   private final JTabbedPane tabs;

   private final EpisodeTablePanel episodes;

   private final JButton okButton;

   private final JButton cancelButton;

   /**
    * @param frame the main window
    * @param video the video, not yet saved for a new one
    */
   VideoEditDialog(MainFrame frame, VideoObject video) {
      super(frame, video.getTitle(), true);
      this.frame = frame;
      this.video = video;
      tabs = new JTabbedPane();
      tabs.add(Integer.toString(1), new JPanel(new BorderLayout()));
      episodes = new EpisodeTablePanel(frame, tabs, 0);
      episodes.showEpisodes(video, 0);
      ((JPanel) tabs.getComponentAt(0)).add(episodes, BorderLayout.CENTER);
      tabs.addChangeListener(this);
      okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
      okButton.addActionListener(this);
      cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
      cancelButton.addActionListener(this);
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttons.add(okButton);
      buttons.add(cancelButton);
      getContentPane().add(tabs, BorderLayout.CENTER);
      getContentPane().add(buttons, BorderLayout.SOUTH);
      getRootPane().setDefaultButton(okButton);
      pack();
      setLocationRelativeTo(frame);
   }

   /** Shows the episodes of the season whose tab was chosen. */
   public void stateChanged(ChangeEvent event) {
      int index = tabs.getSelectedIndex();
      if (index < 0) {
         return;
      }
      ((JPanel) tabs.getComponentAt(index)).add(episodes, BorderLayout.CENTER);
      episodes.setCurrentPage(index);
      tabs.revalidate();
      tabs.repaint();
   }

   public void actionPerformed(ActionEvent event) {
      if (event.getSource() == okButton) {
         if (!episodes.commitEdits() || !save()) {
            return;
         }
      }
      dispose();
   }

   /**
    * Stores the video and its seasons and episodes in the open catalogue.
    * @return false if the catalogue refused them
    */
   boolean save() {
      VideoDatabase db = (VideoDatabase) AppContext.getDatabase();
      try {
         if (video.getRowKey() == -1) {
            if (db.insertVideo(video) == -1) {
               return false;
            }
         } else if (!db.updateVideo(video)) {
            return false;
         }
         db.insertDisks(video.getRowKey(), episodes.getPageStates());
      } catch (SQLException e) {
         ErrorDialog.showError(getTitle(), e);
         return false;
      }
      frame.refresh();
      return true;
   }
}
