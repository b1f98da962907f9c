package com.cynedor.ui2;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

import com.cynedor.actions.HelpManager;
import com.cynedor.base.text.StringEncoder;
import com.cynedor.event.ActionRequest;
import com.cynedor.util.TextUtils2;

class CommandAction extends AbstractAction
{
  
  final AppContext frame;
  
  private static final String[] commandNames;
  
  static {
    // the command names are packed as length-prefixed chunks in two strings, each with its own key
    String[] names = new String[24];
    int index=0;
    String encoded = "";
    int encodedLength = encoded.length();
    int chunkLength = '\n';
    int key = 40;
    boolean secondPart = false;
    int pos = -1;
    while (true) {
      if (encoded.isEmpty()) break;
      pos++;
      String chunk = encoded.substring(pos, pos + chunkLength);
      names[index++] = decode(chunk, key);
      pos += chunkLength;
      if (pos < encodedLength) {
        chunkLength = encoded.charAt(pos);
        continue;
      }
      if (secondPart) break;
      secondPart = true;
      encoded = "";
      encodedLength = encoded.length();
      chunkLength = '\u0011';
      key = 50;
      pos = -1;
    }
    commandNames = names;
  }
  
  private static String decode(String chunk, int key)
  {
    char[] chars = chunk.toCharArray();
    int pos = 0;
    do {
      int mask;
      switch (pos % 7) {
        case 0:
          mask = 88;
          break;
        case 1:
          mask = 58;
          break;
        case 2:
          mask = 10;
          break;
        case 3:
          mask = 84;
          break;
        case 4:
          mask = 76;
          break;
        case 5:
          mask = 56;
          break;
        default:
          mask = 95;
          break;
      }
      chars[pos] = (char) (chars[pos] ^ (key ^ mask));
      pos++;
    } while (pos < chars.length);
    return new String(chars).intern();
  }
  
  
  CommandAction(AppContext frame)
  {
    super();
    this.frame=frame;
  }
  
  public void actionPerformed(ActionEvent event)
  {
    setEnabled(false);
    try {
      String actionCommand = event.getActionCommand();
      actionCommand = commandNames[8] + actionCommand;
      actionCommand = StringEncoder.encode(actionCommand);
      if ( TextUtils2.isBlankString(actionCommand) ) {
        setEnabled(true);
        return;
      }
      if (!frame.isFocused()) {
        Toolkit.getDefaultToolkit().beep();
        setEnabled(true);
        return;
      }
      if (actionCommand.equals(commandNames[17])) {
        frame.openView();
      } else if (actionCommand.equals(commandNames[15])) {
        frame.closeView();
      } else if (actionCommand.equals(commandNames[18])) {
        frame.saveView();
      } else if (actionCommand.equals(commandNames[2])) {
  		// help called
        if (frame.getContentPane().isAncestorOf(frame.mainView)) {
          HelpManager.showHelpDialog(frame.getHelpParent(), commandNames[3]);
        } else if (frame.getContentPane().isAncestorOf(frame.detailView)) {
          HelpManager.showHelpDialog(frame.getHelpParent(), commandNames[9]);
        } else {
          HelpManager.showHelpDialog(frame.getHelpParent(), commandNames[4]);
        }
      } else if (actionCommand.equals(commandNames[13])) {
        frame.findItems();
      } else if (actionCommand.equals(commandNames[16])) {
        frame.sortItems();
      } else if (actionCommand.equals(commandNames[21])) {
        if (AppContext.getNextMenuItem(frame).isEnabled() && frame.nextButton.isEnabled()) {
          frame.goNext();
        }
      } else if (actionCommand.equals(commandNames[10])) {
        if (AppContext.getPreviousMenuItem(frame).isEnabled() && frame.previousButton.isEnabled()) {
          frame.goPrevious();
        }
      } else if (actionCommand.equals(commandNames[5])) {
        if (AppContext.getRemoveMenuItem(frame).isEnabled() && frame.removeButton.isEnabled()) {
          frame.removeItem();
        }
      } else if (actionCommand.equals(commandNames[22])) {
          if (!frame.isReady()) return;
          if (!frame.confirmChanges(true)) return;
        frame.setModified(false);
        SwingUtilities.invokeLater(new RefreshTask(this));
      } else if (actionCommand.equals(commandNames[20])) {
        if (frame.getContentPane().isAncestorOf(frame.mainView)) {
          frame.mainView.getContent().update();
        }
      } else if (actionCommand.equals(commandNames[11])) {
        if (!frame.isReady()) {
          frame.toggleMenuItem.setSelected(true);
          AppContext.toggleButton.setSelected(true);
          return;
        } else {
          if (!AppContext.toggleButton.isSelected()) frame.setToggleState(true);
          else frame.setToggleState(false);
        }
      } else if (actionCommand.equals(commandNames[0])) {
        ActionRequest ar = new ActionRequest(AppContext.toggleButton);
        ar.setCommand(commandNames[6]);
        frame.runRequest(ar);
      } else if (actionCommand.equals(commandNames[7])) {
        ActionRequest ar = new ActionRequest(frame.toolButton);
        ar.setCommand(commandNames[19]);
        frame.runRequest(ar);
      } else if (actionCommand.equals(commandNames[14])) {
        frame.mainView.showAll();
  	  } else if (actionCommand.equals(commandNames[1])) {
        frame.copyItems();
      } else if (actionCommand.equals(commandNames[23])) {
        frame.printItems();
      } else if (actionCommand.equals(commandNames[12])) {
        frame.showPage((String)null);
      } else {
        frame.handleCommand(actionCommand);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    setEnabled(true);
    
  }
  
}
