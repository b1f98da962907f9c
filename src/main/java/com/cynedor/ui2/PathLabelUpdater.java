package com.cynedor.ui2;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.io.File;

import com.cynedor.ui.FocusHelper;

/*
 * fit the path shown in the label to its size
 */
class PathLabelUpdater implements HierarchyBoundsListener {
  final MainWindow target;
  final FileLabelPanel owner;

  PathLabelUpdater(FileLabelPanel host, MainWindow target) {
    this.owner = host;
    this.target = target;
  }

  /**
   * Refits the label text when an ancestor is resized.
   */
  @Override
  public void ancestorResized(HierarchyEvent e) {
    boolean bizarre=false;    String path;
   if (AppContext.getStateFlag()!=0) {
    bizarre = true;
    }
    if (FileLabelPanel.labelOf(this.owner).isShowing()) {
      if (this.owner.fileInfo.options.getMode() == 1) {
        path = this.owner.fileInfo.path;
        File file = new File(path);
        path = file.getParent();

        FileLabelPanel.labelOf(this.owner).setText(FocusHelper.fitText(FileLabelPanel.labelOf(this.owner), path));
        if (!bizarre) {
          return;
        }
      }
      FileLabelPanel.labelOf(this.owner).setText(
          FocusHelper.fitText(FileLabelPanel.labelOf(this.owner), this.owner.fileInfo.path));
    }
  }

  /**
   * Nothing to do when an ancestor is moved.
   */
  @Override
  public void ancestorMoved(HierarchyEvent e) {
  }

}
