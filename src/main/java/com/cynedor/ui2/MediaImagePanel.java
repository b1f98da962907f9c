/*
 * Builds a white Swing panel with eight image slots for a MediaObject, tracks which slots have
 * changed, and copies images between the slots and the object. Even slots 0, 2, 4 and 6 are small
 * images laid out two per row in a nested panel at the top. Odd slots 1, 3, 5 and 7 are large
 * images stacked one per row below it. Each slot can be followed by a row of browse, view and
 * delete buttons. Callers load an object with showObject; a change event from a slot's ImageLabel
 * marks that slot changed; applyChanged or applyAll then writes the slot images back through the
 * object's setters. Button clicks reach actionPerformed, which reads the slot index from the
 * action command and passes it to one of three per-slot methods.
 */
package com.cynedor.ui2;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.cynedor.ui.ImageLabel;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.StatusBar;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.Settings;

/**
 *  The media object image panel.
 */

public class MediaImagePanel extends JPanel implements ActionListener, ChangeListener {
    /**
     * Insets for the nested small-image grid. Left-column images get a 5-pixel right inset and
     * right-column images a 5-pixel left inset, so the two columns sit 10 pixels apart; both have
     * a 5-pixel top margin.
     */
    public static final Insets leftImageInsets = new Insets(5, 0, 0, 5);
    public static final Insets rightImageInsets = new Insets(5, 5, 0, 0);
    /**
     * Button-row insets add a 10-pixel bottom margin under each row of small-image buttons. The
     * one with a right inset of 5 goes under the left column (slots 0 and 4), and the one with a
     * left inset of 5 under the right column (slots 2 and 6), matching the images above them.
     */
    public static final Insets rightButtonInsets = new Insets(5, 0, 10, 5);
    public static final Insets leftButtonInsets = new Insets(5, 5, 10, 0);
    /**
     * plainInsets gives each outer image row a 5-pixel top gap; bottomInsets is used for each
     * large image's button row, so it ends 10 pixels above the next image.
     */
    public static final Insets plainInsets = new Insets(5, 0, 0, 0);
    public static final Insets bottomInsets = new Insets(5, 0, 10, 0);

    /**
     * Static, so it is shared by every instance; it is reassigned from Settings.getInstance() each
     * time a panel builds its layout and turns label keys into titles and file names.
     */
    protected static Settings messages;

    /**
     * layout and constraints drive this panel's outer GridBagLayout; the one constraints object is
     * reused, field by field, for every component added to the outer grid.
     */
    protected AppContext owner;
    protected StatusBar model;
    protected GridBagLayout layout;
    protected GridBagConstraints constraints;

    /**
     * Four parallel arrays indexed by slot number 0 to 7. changed[i] becomes true when slot i
     * fires a change event, and is cleared when showObject or setImageIcon loads the slot.
     * applyChanged writes back only the flagged slots.
     */
    protected boolean[] changed;
    protected ImageLabel[] images;
    protected LocalizedButton[] browseButtons;
    protected LocalizedButton[] viewButtons;
    protected LocalizedButton[] deleteButtons;
    /**
     * editable is true only when the application's access mode is 0; it gates drag-and-drop on the
     * images and the browse buttons. showButtons decides whether the button rows are added to the
     * panel; the buttons are created and wired either way, so later code always finds them
     * non-null.
     */
    protected boolean editable;
    protected boolean showButtons;

    /**
     * Table of 45 strings used as settings keys, button captions, tooltip arguments and action
     * commands. The static initializer fills it once, before any panel exists.
     */
    private static final String[] labels;

    static {
        // decode the packed label and command strings
        String[] decoded = new String[45];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 15;
        int position = -1;
        int key = 62;
        boolean lastPart = false;
        // Walks a packed string in chunks, starting with a 15-character chunk. Each character is
        // XORed with the key combined with one of seven masks, chosen by the character's position
        // modulo 7. The result is interned into the next table slot.
        while (true) {
            if (packed.isEmpty()) break;
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 82;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 21;
                    break;
                case 3:
                    mask = 90;
                    break;
                case 4:
                    mask = 97;
                    break;
                case 5:
                    mask = 47;
                    break;
                default:
                    mask = 28;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // The character just after a chunk holds the length of the next chunk. On the next
            // pass, position++ steps over that length character before the substring is taken.
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // When the first packed string is used up, a second one is processed the same way,
            // starting with a chunk length of 3 and key 21. lastPart makes the loop stop after
            // this second string.
            packed = "";
            packedLength = packed.length();
            chunkLength = 3;
            position = -1;
            key = 21;
            lastPart = true;
        }
        labels = decoded;
    }

    /**
     * Stores the owner and the button flag before initLayout runs, because initLayout reads both.
     */
    public MediaImagePanel(AppContext owner, boolean showButtons) {
        this.owner = owner;
        this.showButtons = showButtons;
        initLayout();
    }

    /**
     * Builds the whole component tree in one pass: the nested small-image panel at outer row 0,
     * then rows 1 to 8 alternating each large image with its buttons, then a filler at row 9. This
     * panel registers itself as change listener on every ImageLabel and action listener on every
     * button here, so the tracking and show methods only work after construction.
     */
    private void initLayout() {
        // common settings
        messages = Settings.getInstance();
        editable = true;
        // Any access mode other than 0 makes the panel read-only: drop targets and browse buttons
        // are disabled below.
        if (AppContext.getInstance().getAccessMode() != 0) {
            editable = false;
        }

        // create the model
        model = owner.getStatusBar();
        layout = new GridBagLayout();
        constraints = new GridBagConstraints();

        // initialize panel
        setLayout(layout);
        setBackground(Color.white);

        // initialize tracking
        changed = new boolean[8];
        changed[0] = false;
        changed[1] = false;
        changed[2] = false;
        changed[3] = false;
        changed[4] = false;
        changed[5] = false;
        changed[6] = false;
        changed[7] = false;

        // create arrays
        images = new ImageLabel[8];
        browseButtons = new LocalizedButton[8];
        viewButtons = new LocalizedButton[8];
        deleteButtons = new LocalizedButton[8];

        //******* format the first images *******
        GridBagLayout buttonPanelLayout = new GridBagLayout();
        GridBagConstraints buttonPanelConstraints = new GridBagConstraints();

        JPanel buttonPanel = new JPanel(buttonPanelLayout);
        buttonPanel.setBackground(Color.white);

        int row = 0;
        int col = 0;

        images[0] = new ImageLabel();
        // Each small slot starts with MediaObject's small default image until showObject or
        // setImageIcon replaces it. Its size limit is 64 * 1024 = 65,536, against 262,144 for the
        // large slots.
        images[0].setImage2(MediaObject.getSmallDefaultImage().getImage());
        images[0].setHorizontalAlignment(SwingConstants.RIGHT);
        images[0].setDropEnabled(editable);
        images[0].setPopupSuppressed(true);
        images[0].setSizeLimit(64 * 1024);
        // Title and initial file come from Settings lookups of label keys, while the tooltip gets
        // raw table entries. Slots 2, 4 and 6 all use keys 11, 20, 16 and 17; only slot 0 has its
        // own title, file and tooltip entries.
        images[0].setTitle(messages.getString(labels[10]));
        images[0].loadImageFile(messages.getMessage(labels[9]));
        images[0].updateTooltip(labels[42], labels[32]);
        images[0].addChangeListener(this);
        // Every component in the nested grid uses anchor NORTH, no fill and zero weights, so each
        // cell keeps its preferred size; only gridx, gridy and insets change between components.
        buttonPanelConstraints.anchor = GridBagConstraints.NORTH;
        buttonPanelConstraints.gridx = col++;
        buttonPanelConstraints.gridy = row;
        buttonPanelConstraints.gridwidth = 1;
        buttonPanelConstraints.gridheight = 1;
        buttonPanelConstraints.fill = GridBagConstraints.NONE;
        buttonPanelConstraints.weightx = 0.0;
        buttonPanelConstraints.weighty = 0.0;
        buttonPanelConstraints.insets = leftImageInsets;
        buttonPanelLayout.setConstraints(images[0], buttonPanelConstraints);
        buttonPanel.add(images[0]);

        // format the second image
        images[2] = new ImageLabel();
        images[2].setImage2(MediaObject.getSmallDefaultImage().getImage());
        images[2].setHorizontalAlignment(SwingConstants.LEFT);
        images[2].setDropEnabled(editable);
        images[2].setPopupSuppressed(true);
        images[2].setSizeLimit(64 * 1024);
        images[2].setTitle(messages.getString(labels[11]));
        images[2].loadImageFile(messages.getMessage(labels[20]));
        images[2].updateTooltip(labels[16], labels[17]);
        images[2].addChangeListener(this);
        buttonPanelConstraints.anchor = GridBagConstraints.NORTH;
        buttonPanelConstraints.gridx = col++;
        buttonPanelConstraints.gridy = row;
        buttonPanelConstraints.gridwidth = 1;
        buttonPanelConstraints.gridheight = 1;
        buttonPanelConstraints.fill = GridBagConstraints.NONE;
        buttonPanelConstraints.weightx = 0.0;
        buttonPanelConstraints.weighty = 0.0;
        buttonPanelConstraints.insets = rightImageInsets;
        buttonPanelLayout.setConstraints(images[2], buttonPanelConstraints);
        buttonPanel.add(images[2]);

        row++;
        col = 0;

        // format buttons for image 0
        JPanel imageButtonPanel = new JPanel(new GridLayout(1, 3));
        browseButtons[0] = new LocalizedButton(labels[22]);
        // Each button carries its own action command. actionPerformed matches the command by
        // prefix to pick the per-slot method, then parses the characters from index 2 on as the
        // slot number.
        browseButtons[0].setActionCommand(labels[28]);
        browseButtons[0].addActionListener(this);
        browseButtons[0].setEnabled(editable);
        imageButtonPanel.add(browseButtons[0]);
        viewButtons[0] = new LocalizedButton(labels[26]);
        viewButtons[0].setActionCommand(labels[35]);
        viewButtons[0].addActionListener(this);
        viewButtons[0].setEnabled(false);
        imageButtonPanel.add(viewButtons[0]);
        deleteButtons[0] = new LocalizedButton(labels[5]);
        deleteButtons[0].setActionCommand(labels[14]);
        deleteButtons[0].addActionListener(this);
        deleteButtons[0].setEnabled(false);
        imageButtonPanel.add(deleteButtons[0]);
        buttonPanelConstraints.anchor = GridBagConstraints.NORTH;
        buttonPanelConstraints.gridx = col++;
        buttonPanelConstraints.gridy = row;
        buttonPanelConstraints.gridwidth = 1;
        buttonPanelConstraints.gridheight = 1;
        buttonPanelConstraints.fill = GridBagConstraints.NONE;
        buttonPanelConstraints.weightx = 0.0;
        buttonPanelConstraints.weighty = 0.0;
        buttonPanelConstraints.insets = rightButtonInsets;
        // The constraints are registered even when showButtons is false, but the button panel is
        // added only when it is true; otherwise that cell of the nested grid stays empty.
        buttonPanelLayout.setConstraints(imageButtonPanel,
            buttonPanelConstraints);
        if (showButtons) buttonPanel.add(imageButtonPanel);

        // format buttons for image 2
        imageButtonPanel = new JPanel(new GridLayout(1, 3));
        browseButtons[2] = new LocalizedButton(labels[0]);
        browseButtons[2].setActionCommand(labels[33]);
        browseButtons[2].addActionListener(this);
        browseButtons[2].setEnabled(editable);
        imageButtonPanel.add(browseButtons[2]);
        viewButtons[2] = new LocalizedButton(labels[31]);
        viewButtons[2].setActionCommand(labels[36]);
        viewButtons[2].addActionListener(this);
        viewButtons[2].setEnabled(false);
        imageButtonPanel.add(viewButtons[2]);
        deleteButtons[2] = new LocalizedButton(labels[21]);
        deleteButtons[2].setActionCommand(labels[4]);
        deleteButtons[2].addActionListener(this);
        deleteButtons[2].setEnabled(false);
        imageButtonPanel.add(deleteButtons[2]);
        buttonPanelConstraints.anchor = GridBagConstraints.NORTH;
        buttonPanelConstraints.gridx = col++;
        buttonPanelConstraints.gridy = row;
        buttonPanelConstraints.gridwidth = 1;
        buttonPanelConstraints.gridheight = 1;
        buttonPanelConstraints.fill = GridBagConstraints.NONE;
        buttonPanelConstraints.weightx = 0.0;
        buttonPanelConstraints.weighty = 0.0;
        buttonPanelConstraints.insets = leftButtonInsets;
        buttonPanelLayout.setConstraints(imageButtonPanel,
            buttonPanelConstraints);
        if (showButtons) buttonPanel.add(imageButtonPanel);

        row++;
        col = 0;

        // format third image
        images[4] = new ImageLabel();
        images[4].setImage2(MediaObject.getSmallDefaultImage().getImage());
        images[4].setHorizontalAlignment(SwingConstants.RIGHT);
        images[4].setDropEnabled(editable);
        images[4].setPopupSuppressed(true);
        images[4].setSizeLimit(64 * 1024);
        images[4].setTitle(messages.getString(labels[11]));
        images[4].loadImageFile(messages.getMessage(labels[20]));
        images[4].updateTooltip(labels[16], labels[17]);
        images[4].addChangeListener(this);
        buttonPanelConstraints.anchor = GridBagConstraints.NORTH;
        buttonPanelConstraints.gridx = col++;
        buttonPanelConstraints.gridy = row;
        buttonPanelConstraints.gridwidth = 1;
        buttonPanelConstraints.gridheight = 1;
        buttonPanelConstraints.fill = GridBagConstraints.NONE;
        buttonPanelConstraints.weightx = 0.0;
        buttonPanelConstraints.weighty = 0.0;
        buttonPanelConstraints.insets = leftImageInsets;
        buttonPanelLayout.setConstraints(images[4], buttonPanelConstraints);
        buttonPanel.add(images[4]);

        // format the fourth image
        images[6] = new ImageLabel();
        images[6].setImage2(MediaObject.getSmallDefaultImage().getImage());
        images[6].setHorizontalAlignment(SwingConstants.LEFT);
        images[6].setDropEnabled(editable);
        images[6].setPopupSuppressed(true);
        images[6].setSizeLimit(64 * 1024);
        images[6].setTitle(messages.getString(labels[11]));
        images[6].loadImageFile(messages.getMessage(labels[20]));
        images[6].updateTooltip(labels[16], labels[17]);
        images[6].addChangeListener(this);
        buttonPanelConstraints.anchor = GridBagConstraints.NORTH;
        buttonPanelConstraints.gridx = col++;
        buttonPanelConstraints.gridy = row;
        buttonPanelConstraints.gridwidth = 1;
        buttonPanelConstraints.gridheight = 1;
        buttonPanelConstraints.fill = GridBagConstraints.NONE;
        buttonPanelConstraints.weightx = 0.0;
        buttonPanelConstraints.weighty = 0.0;
        buttonPanelConstraints.insets = rightImageInsets;
        buttonPanelLayout.setConstraints(images[6], buttonPanelConstraints);
        buttonPanel.add(images[6]);

        row++;
        col = 0;

        // format buttons for image 4
        imageButtonPanel = new JPanel(new GridLayout(1, 3));
        browseButtons[4] = new LocalizedButton(labels[0]);
        browseButtons[4].setActionCommand(labels[39]);
        browseButtons[4].addActionListener(this);
        browseButtons[4].setEnabled(editable);
        imageButtonPanel.add(browseButtons[4]);
        viewButtons[4] = new LocalizedButton(labels[31]);
        viewButtons[4].setActionCommand(labels[44]);
        viewButtons[4].addActionListener(this);
        viewButtons[4].setEnabled(false);
        imageButtonPanel.add(viewButtons[4]);
        deleteButtons[4] = new LocalizedButton(labels[21]);
        deleteButtons[4].setActionCommand(labels[12]);
        deleteButtons[4].addActionListener(this);
        deleteButtons[4].setEnabled(false);
        imageButtonPanel.add(deleteButtons[4]);
        buttonPanelConstraints.anchor = GridBagConstraints.NORTH;
        buttonPanelConstraints.gridx = col++;
        buttonPanelConstraints.gridy = row;
        buttonPanelConstraints.gridwidth = 1;
        buttonPanelConstraints.gridheight = 1;
        buttonPanelConstraints.fill = GridBagConstraints.NONE;
        buttonPanelConstraints.weightx = 0.0;
        buttonPanelConstraints.weighty = 0.0;
        buttonPanelConstraints.insets = rightButtonInsets;
        buttonPanelLayout.setConstraints(imageButtonPanel,
            buttonPanelConstraints);
        if (showButtons) buttonPanel.add(imageButtonPanel);

        // format buttons for image 6
        imageButtonPanel = new JPanel(new GridLayout(1, 3));
        browseButtons[6] = new LocalizedButton(labels[0]);
        browseButtons[6].setActionCommand(labels[6]);
        browseButtons[6].addActionListener(this);
        browseButtons[6].setEnabled(editable);
        imageButtonPanel.add(browseButtons[6]);
        viewButtons[6] = new LocalizedButton(labels[31]);
        viewButtons[6].setActionCommand(labels[13]);
        viewButtons[6].addActionListener(this);
        viewButtons[6].setEnabled(false);
        imageButtonPanel.add(viewButtons[6]);
        deleteButtons[6] = new LocalizedButton(labels[21]);
        deleteButtons[6].setActionCommand(labels[24]);
        deleteButtons[6].addActionListener(this);
        deleteButtons[6].setEnabled(false);
        imageButtonPanel.add(deleteButtons[6]);
        buttonPanelConstraints.anchor = GridBagConstraints.NORTH;
        buttonPanelConstraints.gridx = col++;
        buttonPanelConstraints.gridy = row;
        buttonPanelConstraints.gridwidth = 1;
        buttonPanelConstraints.gridheight = 1;
        buttonPanelConstraints.fill = GridBagConstraints.NONE;
        buttonPanelConstraints.weightx = 0.0;
        buttonPanelConstraints.weighty = 0.0;
        buttonPanelConstraints.insets = leftButtonInsets;
        buttonPanelLayout.setConstraints(imageButtonPanel,
            buttonPanelConstraints);
        if (showButtons) buttonPanel.add(imageButtonPanel);

        // add the panel
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = plainInsets;
        layout.setConstraints(buttonPanel, constraints);
        add(buttonPanel);

        //******* format the large images *******
        row = 1;
        col = 0;

        // format the first image
        images[1] = new ImageLabel();
        // Large slots start with the large default image and a size limit of 256 * 1024 = 262,144.
        // No horizontal alignment is set for them. The small slots are aligned right in the left
        // column and left in the right column, so each pair meets in the middle.
        images[1].setImage2(MediaObject.getLargeDefaultImage().getImage());
        images[1].setDropEnabled(editable);
        images[1].setPopupSuppressed(true);
        images[1].setSizeLimit(256 * 1024);
        // Slot 1 has its own title and file keys (entries 1 and 3); slots 3, 5 and 7 all use
        // entries 34 and 30.
        images[1].setTitle(messages.getString(labels[1]));
        images[1].loadImageFile(messages.getMessage(labels[3]));
        images[1].updateTooltip(labels[16], labels[17]);
        images[1].addChangeListener(this);
        // Each outer component spans the remaining width, so it is centered across the whole
        // panel. It has no fill and zero weights, which leaves all spare height to the filler.
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.gridx = col++;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = plainInsets;
        layout.setConstraints(images[1], constraints);
        add(images[1]);

        // add buttons for image 1
        row++;
        col = 0;

        imageButtonPanel = new JPanel(new GridLayout(1, 3));
        browseButtons[1] = new LocalizedButton(labels[0]);
        browseButtons[1].setActionCommand(labels[43]);
        browseButtons[1].addActionListener(this);
        browseButtons[1].setEnabled(editable);
        imageButtonPanel.add(browseButtons[1]);
        viewButtons[1] = new LocalizedButton(labels[31]);
        viewButtons[1].setActionCommand(labels[25]);
        viewButtons[1].addActionListener(this);
        viewButtons[1].setEnabled(false);
        imageButtonPanel.add(viewButtons[1]);
        deleteButtons[1] = new LocalizedButton(labels[21]);
        deleteButtons[1].setActionCommand(labels[8]);
        deleteButtons[1].addActionListener(this);
        deleteButtons[1].setEnabled(false);
        imageButtonPanel.add(deleteButtons[1]);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.gridx = col++;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = bottomInsets;
        layout.setConstraints(imageButtonPanel, constraints);
        // The button row is added only when showButtons is true; otherwise this grid row stays
        // empty and the next image follows directly.
        if (showButtons) add(imageButtonPanel);

        // add image 3
        row++;
        col = 0;

        images[3] = new ImageLabel();
        images[3].setImage2(MediaObject.getLargeDefaultImage().getImage());
        images[3].setDropEnabled(editable);
        images[3].setPopupSuppressed(true);
        images[3].setSizeLimit(256 * 1024);
        images[3].setTitle(messages.getString(labels[34]));
        images[3].loadImageFile(messages.getMessage(labels[30]));
        images[3].updateTooltip(labels[16], labels[17]);
        images[3].addChangeListener(this);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.gridx = col++;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = plainInsets;
        layout.setConstraints(images[3], constraints);
        add(images[3]);

        // add buttons for image 3
        row++;
        col = 0;

        imageButtonPanel = new JPanel(new GridLayout(1, 3));
        browseButtons[3] = new LocalizedButton(labels[0]);
        browseButtons[3].setActionCommand(labels[29]);
        browseButtons[3].addActionListener(this);
        browseButtons[3].setEnabled(editable);
        imageButtonPanel.add(browseButtons[3]);
        viewButtons[3] = new LocalizedButton(labels[31]);
        viewButtons[3].setActionCommand(labels[41]);
        viewButtons[3].addActionListener(this);
        viewButtons[3].setEnabled(false);
        imageButtonPanel.add(viewButtons[3]);
        deleteButtons[3] = new LocalizedButton(labels[21]);
        deleteButtons[3].setActionCommand(labels[37]);
        deleteButtons[3].addActionListener(this);
        deleteButtons[3].setEnabled(false);
        imageButtonPanel.add(deleteButtons[3]);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.gridx = col++;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = bottomInsets;
        layout.setConstraints(imageButtonPanel, constraints);
        if (showButtons) add(imageButtonPanel);

        // add image 5
        row++;
        col = 0;

        images[5] = new ImageLabel();
        images[5].setImage2(MediaObject.getLargeDefaultImage().getImage());
        images[5].setDropEnabled(editable);
        images[5].setPopupSuppressed(true);
        images[5].setSizeLimit(256 * 1024);
        images[5].setTitle(messages.getString(labels[34]));
        images[5].loadImageFile(messages.getMessage(labels[30]));
        images[5].updateTooltip(labels[16], labels[17]);
        images[5].addChangeListener(this);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.gridx = col++;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = plainInsets;
        layout.setConstraints(images[5], constraints);
        add(images[5]);

        // add buttons for image 5
        row++;
        col = 0;

        imageButtonPanel = new JPanel(new GridLayout(1, 3));
        browseButtons[5] = new LocalizedButton(labels[0]);
        browseButtons[5].setActionCommand(labels[19]);
        browseButtons[5].addActionListener(this);
        browseButtons[5].setEnabled(editable);
        imageButtonPanel.add(browseButtons[5]);
        viewButtons[5] = new LocalizedButton(labels[31]);
        viewButtons[5].setActionCommand(labels[38]);
        viewButtons[5].addActionListener(this);
        viewButtons[5].setEnabled(false);
        imageButtonPanel.add(viewButtons[5]);
        deleteButtons[5] = new LocalizedButton(labels[21]);
        deleteButtons[5].setActionCommand(labels[23]);
        deleteButtons[5].addActionListener(this);
        deleteButtons[5].setEnabled(false);
        imageButtonPanel.add(deleteButtons[5]);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.gridx = col++;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = bottomInsets;
        layout.setConstraints(imageButtonPanel, constraints);
        if (showButtons) add(imageButtonPanel);

        // format the image 7
        row++;
        col = 0;

        images[7] = new ImageLabel();
        images[7].setImage2(MediaObject.getLargeDefaultImage().getImage());
        images[7].setDropEnabled(editable);
        images[7].setPopupSuppressed(true);
        images[7].setSizeLimit(256 * 1024);
        images[7].setTitle(messages.getString(labels[34]));
        images[7].loadImageFile(messages.getMessage(labels[30]));
        images[7].updateTooltip(labels[16], labels[17]);
        images[7].addChangeListener(this);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.gridx = col++;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = plainInsets;
        layout.setConstraints(images[7], constraints);
        add(images[7]);

        // add buttons for image 7
        row++;
        col = 0;

        imageButtonPanel = new JPanel(new GridLayout(1, 3));
        browseButtons[7] = new LocalizedButton(labels[0]);
        browseButtons[7].setActionCommand(labels[18]);
        browseButtons[7].addActionListener(this);
        browseButtons[7].setEnabled(editable);
        imageButtonPanel.add(browseButtons[7]);
        viewButtons[7] = new LocalizedButton(labels[31]);
        viewButtons[7].setActionCommand(labels[40]);
        viewButtons[7].addActionListener(this);
        viewButtons[7].setEnabled(false);
        imageButtonPanel.add(viewButtons[7]);
        deleteButtons[7] = new LocalizedButton(labels[21]);
        deleteButtons[7].setActionCommand(labels[2]);
        deleteButtons[7].addActionListener(this);
        deleteButtons[7].setEnabled(false);
        imageButtonPanel.add(deleteButtons[7]);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.gridx = col++;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = bottomInsets;
        layout.setConstraints(imageButtonPanel, constraints);
        if (showButtons) add(imageButtonPanel);

        //******* add filler *******
        row++;
        col = 0;
        TextLabel filler = new TextLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col++;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.5;
        constraints.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(filler, constraints);
        add(filler);
    }

    //****** interface ******
    public void setImageIcon(int index, ImageIcon icon) {
        images[index].setIcon(icon);
        changed[index] = false;
        if (MediaObject.isMediaImage(icon)) {
            viewButtons[index].setEnabled(true);
            deleteButtons[index].setEnabled(true);
        } else {
            viewButtons[index].setEnabled(false);
            deleteButtons[index].setEnabled(false);
        }
    }

    /**
     * Loads all eight slots from object: small images 1 to 4 go to slots 0, 2, 4 and 6, and large
     * images 1 to 4 to slots 1, 3, 5 and 7. Each slot's flag is cleared and both buttons are
     * disabled first. View is then enabled for a media image, and delete only if the panel is also
     * editable. A null object throws NullPointerException at the first getter.
     */
    public void showObject(final MediaObject object) {
        // image 0
        ImageIcon icon = object.getImage1();
        images[0].setIcon(icon);
        changed[0] = false;
        viewButtons[0].setEnabled(false);
        deleteButtons[0].setEnabled(false);
        // Example: in a panel whose access mode is not 0, a slot with a media image ends with view
        // enabled and delete disabled. A slot whose icon isMediaImage rejects ends with both
        // disabled.
        if (MediaObject.isMediaImage(icon)) {
            viewButtons[0].setEnabled(true);
            if (editable) deleteButtons[0].setEnabled(true);
        }

        // image 1
        icon = object.getLargeImage1();
        images[1].setIcon(icon);
        changed[1] = false;
        viewButtons[1].setEnabled(false);
        deleteButtons[1].setEnabled(false);
        if (MediaObject.isMediaImage(icon)) {
            viewButtons[1].setEnabled(true);
            if (editable) deleteButtons[1].setEnabled(true);
        }

        // image 2
        icon = object.getImage2();
        images[2].setIcon(icon);
        changed[2] = false;
        viewButtons[2].setEnabled(false);
        deleteButtons[2].setEnabled(false);
        if (MediaObject.isMediaImage(icon)) {
            viewButtons[2].setEnabled(true);
            if (editable) deleteButtons[2].setEnabled(true);
        }

        // image 3
        icon = object.getLargeImage2();
        images[3].setIcon(icon);
        changed[3] = false;
        viewButtons[3].setEnabled(false);
        deleteButtons[3].setEnabled(false);
        if (MediaObject.isMediaImage(icon)) {
            viewButtons[3].setEnabled(true);
            if (editable) deleteButtons[3].setEnabled(true);
        }

        // image 4
        icon = object.getImage3();
        images[4].setIcon(icon);
        changed[4] = false;
        viewButtons[4].setEnabled(false);
        deleteButtons[4].setEnabled(false);
        if (MediaObject.isMediaImage(icon)) {
            viewButtons[4].setEnabled(true);
            if (editable) deleteButtons[4].setEnabled(true);
        }

        // image 5
        icon = object.getLargeImage3();
        images[5].setIcon(icon);
        changed[5] = false;
        viewButtons[5].setEnabled(false);
        deleteButtons[5].setEnabled(false);
        if (MediaObject.isMediaImage(icon)) {
            viewButtons[5].setEnabled(true);
            if (editable) deleteButtons[5].setEnabled(true);
        }

        // image 6
        icon = object.getImage4();
        images[6].setIcon(icon);
        changed[6] = false;
        viewButtons[6].setEnabled(false);
        deleteButtons[6].setEnabled(false);
        if (MediaObject.isMediaImage(icon)) {
            viewButtons[6].setEnabled(true);
            if (editable) deleteButtons[6].setEnabled(true);
        }

        // image 7
        icon = object.getLargeImage4();
        images[7].setIcon(icon);
        changed[7] = false;
        viewButtons[7].setEnabled(false);
        deleteButtons[7].setEnabled(false);
        if (MediaObject.isMediaImage(icon)) {
            viewButtons[7].setEnabled(true);
            if (editable) deleteButtons[7].setEnabled(true);
        }
    }

    /**
     * Writes back only the flagged slots, using the same slot-to-setter mapping as showObject. The
     * flags are left set; marking the panel clean afterwards takes setAllChanged(false) or another
     * showObject. Each icon is cast to ImageIcon, so a slot holding another Icon type throws
     * ClassCastException, and a null icon throws NullPointerException.
     */
    public void applyChanged(MediaObject object) {
        if (changed[0])
            object.setImage1(((ImageIcon) images[0].getIcon()).getImage());
        if (changed[1])
            object.setLargeImage1(((ImageIcon) images[1].getIcon()).getImage());
        if (changed[2])
            object.setImage2(((ImageIcon) images[2].getIcon()).getImage());
        if (changed[3])
            object.setLargeImage2(((ImageIcon) images[3].getIcon()).getImage());
        if (changed[4])
            object.setImage3(((ImageIcon) images[4].getIcon()).getImage());
        if (changed[5])
            object.setLargeImage3(((ImageIcon) images[5].getIcon()).getImage());
        if (changed[6])
            object.setImage4(((ImageIcon) images[6].getIcon()).getImage());
        if (changed[7])
            object.setLargeImage4(((ImageIcon) images[7].getIcon()).getImage());
    }

    /**
     * Copies all eight slot images to object whatever the flags say, and leaves the flags as they
     * are; the casts fail the same way as in applyChanged.
     */
    public void applyAll(final MediaObject object) {
        object.setImage1(((ImageIcon) images[0].getIcon()).getImage());
        object.setLargeImage1(((ImageIcon) images[1].getIcon()).getImage());
        object.setImage2(((ImageIcon) images[2].getIcon()).getImage());
        object.setLargeImage2(((ImageIcon) images[3].getIcon()).getImage());
        object.setImage3(((ImageIcon) images[4].getIcon()).getImage());
        object.setLargeImage3(((ImageIcon) images[5].getIcon()).getImage());
        object.setImage4(((ImageIcon) images[6].getIcon()).getImage());
        object.setLargeImage4(((ImageIcon) images[7].getIcon()).getImage());
    }

    /**
     * Reached from actionPerformed for commands starting with entry 7, and delegates to the slot's
     * ImageLabel.restoreImage. which must be 0 to 7.
     */
    public void editImage(int which) {
        images[which].restoreImage();
    }

    /**
     * Reached for commands starting with entry 15; calls the slot's ImageLabel.saveImage.
     */
    public void openImage(int which) {
        images[which].saveImage();
    }

    /**
     * Reached for commands starting with entry 27; calls the slot's ImageLabel.openFileChooser.
     */
    public void clearImage(int which) {
        images[which].openFileChooser();
    }

    //***** tracking interface *****
    public boolean hasChanges() {
        // True if at least one slot is flagged. Example: right after showObject all eight flags
        // are false, so this returns false; one change event from slot 5 makes it true.
        boolean changes = (changed[0] || changed[1] || changed[2] || changed[3] || changed[4] || changed[5] || changed[6] || changed[7]);
        return changes;
    }

    /**
     * Sets every slot's flag at once. With true, applyChanged then copies all eight slots, like
     * applyAll; with false, the panel counts as unchanged while the images stay as they are.
     */
    public void setAllChanged(boolean changes) {
        changed[0] = changes;
        changed[1] = changes;
        changed[2] = changes;
        changed[3] = changes;
        changed[4] = changes;
        changed[5] = changes;
        changed[6] = changes;
        changed[7] = changes;
    }

    /**
     * The parameter shadows the field, hence this.changed; i must be 0 to 7.
     */
    public void setChanged(int i, boolean changed) {
        this.changed[i] = changed;
    }

    //****** change listeners ******
    public int indexOf(ImageLabel image) {
        // Matches by reference identity against the eight labels, so an equal but distinct label
        // does not match. Any other label, including null, gives -1.
        if (image == images[0]) return 0;
        if (image == images[1]) return 1;
        if (image == images[2]) return 2;
        if (image == images[3]) return 3;
        if (image == images[4]) return 4;
        if (image == images[5]) return 5;
        if (image == images[6]) return 6;
        if (image == images[7]) return 7;
        return -1;
    }

    /**
     * Adds listener to all eight labels next to this panel's own registration, so outside code
     * hears every slot change. The event source is the ImageLabel, which indexOf maps back to a
     * slot number.
     */
    public void addChangeListener(ChangeListener listener) {
        images[0].addChangeListener(listener);
        images[1].addChangeListener(listener);
        images[2].addChangeListener(listener);
        images[3].addChangeListener(listener);
        images[4].addChangeListener(listener);
        images[5].addChangeListener(listener);
        images[6].addChangeListener(listener);
        images[7].addChangeListener(listener);
    }

    //****** action events ******
    @Override
    public void actionPerformed(ActionEvent event) {
        // deal with command
        String command = event.getActionCommand();
        // The three prefixes are checked in order and the first match wins. The characters from
        // index 2 on are parsed as the slot index, so a command whose third character onward is
        // "5" targets slot 5. A command matching no prefix is ignored, and a non-numeric suffix
        // throws NumberFormatException.
        if (command.startsWith(labels[27])) {
            clearImage(Integer.parseInt(command.substring(2)));
        } else if (command.startsWith(labels[7])) {
            editImage(Integer.parseInt(command.substring(2)));
        } else if (command.startsWith(labels[15])) {
            openImage(Integer.parseInt(command.substring(2)));
        }
    }

    //****** change events ******
    @Override
    public void stateChanged(ChangeEvent event) {
        // The source is cast to ImageLabel, so any other source throws ClassCastException. hit is
        // always true, so any change event marks its slot changed; view and delete are then set to
        // whether the new icon is a media image.
        ImageLabel image = (ImageLabel) event.getSource();
        boolean hit = true;
        // Computed once, before the slot checks. The eight labels are distinct objects, so at most
        // one branch matches; a label from outside this panel changes nothing.
        boolean haveImage = MediaObject.isMediaImage((ImageIcon) image.getIcon());
        if (image == images[0]) {
            changed[0] = hit;
            viewButtons[0].setEnabled(haveImage);
            deleteButtons[0].setEnabled(haveImage);
        }
        if (image == images[1]) {
            changed[1] = hit;
            viewButtons[1].setEnabled(haveImage);
            deleteButtons[1].setEnabled(haveImage);
        }
        if (image == images[2]) {
            changed[2] = hit;
            viewButtons[2].setEnabled(haveImage);
            deleteButtons[2].setEnabled(haveImage);
        }
        if (image == images[3]) {
            changed[3] = hit;
            viewButtons[3].setEnabled(haveImage);
            deleteButtons[3].setEnabled(haveImage);
        }
        if (image == images[4]) {
            changed[4] = hit;
            viewButtons[4].setEnabled(haveImage);
            deleteButtons[4].setEnabled(haveImage);
        }
        if (image == images[5]) {
            changed[5] = hit;
            viewButtons[5].setEnabled(haveImage);
            deleteButtons[5].setEnabled(haveImage);
        }
        if (image == images[6]) {
            changed[6] = hit;
            viewButtons[6].setEnabled(haveImage);
            deleteButtons[6].setEnabled(haveImage);
        }
        if (image == images[7]) {
            changed[7] = hit;
            viewButtons[7].setEnabled(haveImage);
            deleteButtons[7].setEnabled(haveImage);
        }
    }
}
