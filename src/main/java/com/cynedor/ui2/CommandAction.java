/*
 * Turns Swing action events into calls on an AppContext. Each command string gets a stored prefix,
 * is passed through StringEncoder.encode and is then compared against a table of names built once
 * in a static initializer. The action disables itself while a command runs. Blank results and
 * events arriving while the frame lacks focus are dropped. Most commands go straight to
 * handleCommand; some first check canModify or the discard and confirm prompts, or pick a help
 * topic from the visible panel.
 */
package com.cynedor.ui2;

import java.awt.Component;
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
  
  /**
   * Target of every command this action dispatches; set once by the constructor.
   */
  final AppContext frame;
  
  /**
   * Lookup table read by index in actionPerformed; it must hold at least 24 entries, since indices
   * up to 23 are used.
   */
  private static final String[] commandNames;
  
  static {
    // the command names are packed as length-prefixed chunks in two strings, each with its own key
    String[] names = new String[24];
    // Parsing state: the first chunk's length and key are given up front, and each later chunk
    // length is read from the char that follows the previous chunk.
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
      // Example: pos starts at -1 and becomes 0, so a 10-char chunk spans 0..9; pos then moves to
      // 10, where the next length char sits, and the next pass starts the chunk at 11.
      String chunk = encoded.substring(pos, pos + chunkLength);
      names[index++] = decode(chunk, key);
      pos += chunkLength;
      if (pos < encodedLength) {
        chunkLength = encoded.charAt(pos);
        continue;
      }
      // After the first packed string runs out, the second is parsed the same way with its own
      // first length and key; the loop ends after the second.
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
  
  /**
   * XORs each char with the key combined with a mask that repeats every seven positions, so
   * positions 0 and 7 share a mask. The result is interned.
   */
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
    // Controls bound to this action stay disabled until the command finishes.
    setEnabled(false);
    try {
      String actionCommand = event.getActionCommand();
      // Comparisons below are made against the prefixed and encoded form, not the raw command.
      actionCommand = commandNames[8] + actionCommand;
      actionCommand = StringEncoder.encode(actionCommand);
      if ( TextUtils2.isBlankString(actionCommand) ) {
        setEnabled(true);
        return;
      }
      // Commands are refused with a beep while the frame is not focused.
      if (!frame.isFocused()) {
        Toolkit.getDefaultToolkit().beep();
        setEnabled(true);
        return;
      }
      if (actionCommand.equals(commandNames[17])) {
        frame.openLibrary();
      } else if (actionCommand.equals(commandNames[15])) {
        frame.closePanels();
      } else if (actionCommand.equals(commandNames[18])) {
        frame.setPage(frame.getWindowId(), true);
      } else if (actionCommand.equals(commandNames[2])) {
  		// help called
        if (frame.getContentPane().isAncestorOf((Component) frame.getBookList())) {
          // The help topic depends on whether the book list or the form panel is in the content
          // pane, with a third topic otherwise.
          HelpManager.showHelpDialog(frame.getHelpParent(), commandNames[3]);
        } else if (frame.getContentPane().isAncestorOf(frame.getFormPanel())) {
          HelpManager.showHelpDialog(frame.getHelpParent(), commandNames[9]);
        } else {
          HelpManager.showHelpDialog(frame.getHelpParent(), commandNames[4]);
        }
      } else if (actionCommand.equals(commandNames[13])) {
        frame.showSearchDialog(false);
      } else if (actionCommand.equals(commandNames[16])) {
        frame.handleCommand(actionCommand);
      } else if (actionCommand.equals(commandNames[21])) {
        frame.handleCommand(actionCommand);
      } else if (actionCommand.equals(commandNames[10])) {
        frame.handleCommand(actionCommand);
      } else if (actionCommand.equals(commandNames[5])) {
        if (frame.canModify(true)) {
          frame.handleCommand(actionCommand);
        }
      } else if (actionCommand.equals(commandNames[22])) {
          // Both checks must pass before reset. The refresh is queued with invokeLater, so it runs
          // after this event completes.
          if (!frame.canDiscardChanges()) { setEnabled(true); return; }
          if (!frame.confirmChanges(true)) { setEnabled(true); return; }
        frame.reset();
        SwingUtilities.invokeLater(new RefreshTask(this));
      } else if (actionCommand.equals(commandNames[20])) {
        if (frame.getContentPane().isAncestorOf((Component) frame.getBookList())) {
          frame.getBookList().refresh();
        }
      } else if (actionCommand.equals(commandNames[11])) {
        if (!frame.canModify(false)) {
          setEnabled(true);
          return;
        }
        frame.handleCommand(actionCommand);
      } else if (actionCommand.equals(commandNames[0])) {
        // Forwards a different command name through an ActionRequest that keeps the event source.
        ActionRequest ar = new ActionRequest(event.getSource());
        ar.setCommand(commandNames[6]);
        frame.runRequest(ar);
      } else if (actionCommand.equals(commandNames[7])) {
        ActionRequest ar = new ActionRequest(event.getSource());
        ar.setCommand(commandNames[19]);
        frame.runRequest(ar);
      } else if (actionCommand.equals(commandNames[14])) {
        frame.clearSearch();
  	  } else if (actionCommand.equals(commandNames[1])) {
        frame.handleCommand(actionCommand);
      } else if (actionCommand.equals(commandNames[23])) {
        frame.handleCommand(actionCommand);
      } else if (actionCommand.equals(commandNames[12])) {
        frame.handleCommand(actionCommand);
      } else {
        // Unmatched commands still reach handleCommand.
        frame.handleCommand(actionCommand);
      }
    } catch (Exception ex) {
      // Failures are only printed; control then falls through to re-enable the action.
      ex.printStackTrace();
    }
    setEnabled(true);
    
  }
  
}
