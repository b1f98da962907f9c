package com.cynedor.episode.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Vector;

/**
 * Episodes cut or copied from the episode table: pasted into an episode
 * table as episodes, anywhere else as CSV rows.
 */
class ClipboardTransfer implements Transferable {
   private final EpisodeTablePanel panel;
   private final Vector episodes = new Vector();

   ClipboardTransfer(EpisodeTablePanel panel) {
      this.panel = panel;
   }

   /** Adds an episode to the ones transferred. */
   public void addEpisode(EpisodeObject episode) {
      episodes.addElement(episode);
   }

   public DataFlavor[] getTransferDataFlavors() {
      return new DataFlavor[] { panel.episodeFlavor, DataFlavor.stringFlavor };
   }

   public boolean isDataFlavorSupported(DataFlavor flavor) {
      return flavor.equals(panel.episodeFlavor) || flavor.equals(DataFlavor.stringFlavor);
   }

   /** The episodes as an Enumeration, or as CSV text with a row each. */
   public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
      if (flavor.equals(panel.episodeFlavor)) {
         return episodes.elements();
      }
      if (!flavor.equals(DataFlavor.stringFlavor)) {
         throw new UnsupportedFlavorException(flavor);
      }
      StringBuffer text = new StringBuffer();
      for (int i = 0; i < episodes.size(); i++) {
         text.append(episodes.elementAt(i).toString()).append('\n');
      }
      return text.toString();
   }
}
