/*
 * Builds a modal-style preferences dialog that creates six page panels and registers each, under a
 * label taken from the class's string table, with a content panel placed in the dialog's content
 * pane. The title, the saved-size key and every page label come from STRINGS, which the static
 * initializer fills once at class load, before any constructor can run. isModified reports the
 * ready flag, but only once the dialog has been confirmed.
 */
package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import com.cynedor.layout.ContentPanel;
import com.cynedor.ui.EscapableDialog;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.ProgressPanel;
import com.cynedor.util.Settings;

public class PreferencesDialog extends EscapableDialog {

    protected BookPathPanel generalPage;
    protected OptionsPage displayPage;
    protected OutputPathPanel cachePage;
    protected OptionsPanel networkPage;
    protected TaskPanel printPage;
    protected FolderPanel shortcutsPage;
    protected ProgressPanel tabs;
    protected String title;
    protected boolean modified;
    protected String helpTopic;
    protected boolean ready;
    protected boolean saved;
    protected boolean visible;
    protected boolean enabled;
    protected int selectedIndex;
    protected String fontName;
    protected String language;
    protected String iconName;
    protected String path;
    protected String theme;
    protected String label;
    protected Book options = null;
    protected int mode;
    /** whether the chosen file holds the data in the second format */
    protected boolean alternateFormat;

    /**
     * The size is read from settings under a table key, falling back to 550 by 450 when nothing is
     * stored.
     */
    public PreferencesDialog(final MainFrame owner) {
        super(owner, Settings.getInstance().getText(STRINGS[1]), true);
        setDialogSize(settings.getDimension(STRINGS[4], new Dimension(550, 450)));
        // The controller has to exist before any addItem call, so it is created ahead of the
        // pages.
        this.controller = new ContentPanel(this, STRINGS[2]);
        this.generalPage = new BookPathPanel(this.self());
        this.controller.addItem(STRINGS[3], generalPage);
        this.displayPage = new OptionsPage(this.self());
        this.controller.addItem(STRINGS[8], displayPage);
        this.cachePage = new OutputPathPanel(this.self());
        this.controller.addItem(STRINGS[0], cachePage);
        this.networkPage = new OptionsPanel(this.self());
        this.controller.addItem(STRINGS[9], networkPage);
        this.printPage = new TaskPanel(this.self());
        this.controller.addItem(STRINGS[6], printPage);
        this.shortcutsPage = new FolderPanel(this.self());
        this.controller.addItem(STRINGS[5], shortcutsPage);
        // Called only after all six pages are registered.
        this.controller.refreshTitle();
        // BorderLayout is installed before the controller is added so that the constraint string
        // STRINGS[7] is read by this layout.
        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(STRINGS[7], controller);
    }

    /**
     * Returns this dialog; each page constructor receives it as its owner.
     */
    private PreferencesDialog self() {
        return this;
    }

    /** Returns the panel holding the pages. */
    ContentPanel getController() {
        return controller;
    }

    public Book getOptions() {
        return this.options;
    }

    private static final String[] STRINGS;

    /**
     * Returns false whenever isConfirmed is false and otherwise the ready flag, so a confirmed
     * dialog with ready false still reports false.
     */
    public boolean isModified() {
        if (!this.isConfirmed())
            return false;
        else
            return this.ready;
    }

    static {
        // decodes the string table from two packed blocks of length-prefixed segments
        String[] strings = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int segmentLength = 8;
        int position = -1;
        int key = 92;
        boolean secondBlock = false;
        // Each pass decodes one segment into the next table slot, then either reads the next
        // segment's length from the current block or moves on to the second block, and stops after
        // the second block ends.
        while (true) {
            if (packed.isEmpty()) break;
            // position sits just before the segment's first character, so it is advanced first.
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 82;
                        break;
                    case 1:
                        mask = 25;
                        break;
                    case 2:
                        mask = 74;
                        break;
                    case 3:
                        mask = 9;
                        break;
                    case 4:
                        mask = 40;
                        break;
                    case 5:
                        mask = 61;
                        break;
                    default:
                        mask = 94;
                        break;
                }
                // Each character is XORed with the block key combined with a mask that repeats
                // every seven characters.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            } while (++index < chars.length);
            strings[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                // The character after a segment gives the next segment's length as its numeric
                // value.
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // The second block restarts at position -1 with its own first length and key.
            secondBlock = true;
            packed = "";
            packedLength = "".length();
            segmentLength = 7;
            position = -1;
            key = 117;
        }
        // The table is published only after both blocks are done.
        STRINGS = strings;
    }

}
