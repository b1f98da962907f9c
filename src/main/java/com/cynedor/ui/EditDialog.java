package com.cynedor.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import com.cynedor.util.Settings;

/**
 * Modal dialog for changing the image of a component: the image is read
 * from a file, or downloaded from a URL typed into the dialog, and shown
 * as a preview. On OK an owning label shows the new image.
 */
public class EditDialog extends JDialog implements ActionListener {
	private static Settings resources;

	/** The component whose image is edited. */
	protected final Component owner;
	protected JLabel preview;
	protected ClipboardTextField urlField;
	protected LocalizedButton openButton;
	protected LocalizedButton okButton;
	protected LocalizedButton cancelButton;
	protected BufferedImage image;
	protected boolean confirmed;

	/**
	 * @param owner the component whose image is edited
	 */
	public EditDialog(Component owner) {
		super(owner == null ? null : SwingUtilities.getWindowAncestor(owner), ModalityType.APPLICATION_MODAL);
		this.owner = owner;
		resources = Settings.getInstance();
		getContentPane().setLayout(new BorderLayout());

		preview = new JLabel();
		preview.setHorizontalAlignment(SwingConstants.CENTER);
		preview.setPreferredSize(new Dimension(240, 240));
		preview.setBorder(BorderFactory.createEtchedBorder());
		getContentPane().add(preview, BorderLayout.CENTER);

		JPanel sourcePanel = new JPanel(new BorderLayout(4, 0));
		sourcePanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 0, 6));
		urlField = new ClipboardTextField(30);
		urlField.addActionListener(this);
		sourcePanel.add(urlField, BorderLayout.CENTER);
		openButton = new LocalizedButton(UIManager.getString("FileChooser.openButtonText"));
		openButton.addActionListener(this);
		sourcePanel.add(openButton, BorderLayout.EAST);
		getContentPane().add(sourcePanel, BorderLayout.NORTH);

		JPanel buttonPanel = new JPanel();
		okButton = new LocalizedButton(UIManager.getString("OptionPane.okButtonText"));
		okButton.addActionListener(this);
		okButton.setEnabled(false);
		buttonPanel.add(okButton);
		cancelButton = new LocalizedButton(UIManager.getString("OptionPane.cancelButtonText"));
		cancelButton.addActionListener(this);
		buttonPanel.add(cancelButton);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(okButton);
	}

	/**
	 * Shows the dialog until it is closed. When it was confirmed and the
	 * owner is a label, the label shows the new image.
	 * @return true if a new image was confirmed
	 */
	public boolean open() {
		confirmed = false;
		pack();
		setLocationRelativeTo(owner);
		setVisible(true);
		if (confirmed && owner instanceof JLabel) {
			((JLabel) owner).setIcon(new ImageIcon(image));
		}
		return confirmed;
	}

	/**
	 * Reads an image file and shows it as the new image. A file that holds
	 * no readable image is reported and leaves the image as it was.
	 * @param path path of the image file; null does nothing
	 */
	public void loadImageFile(String path) {
		if (path == null) {
			return;
		}
		BufferedImage loaded = null;
		try {
			loaded = ImageIO.read(new File(path));
		} catch (Exception e) {
			loaded = null;
		}
		if (loaded == null) {
			Dialogs.showError(this, null, path, getTitle());
			return;
		}
		image = loaded;
		Dimension area = preview.getSize();
		if (area.width <= 0 || area.height <= 0) {
			area = preview.getPreferredSize();
		}
		if (loaded.getWidth() > area.width || loaded.getHeight() > area.height) {
			loaded = ImageUtils.scaleImage(loaded, new Dimension(area.width, area.height));
		}
		preview.setIcon(new ImageIcon(loaded));
		okButton.setEnabled(true);
	}

	/** Returns the resource store of the dialog. */
	static Settings getResources() {
		return resources;
	}

	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source == openButton) {
			JFileChooser chooser = new JFileChooser();
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				loadImageFile(chooser.getSelectedFile().getPath());
			}
		} else if (source == urlField) {
			String url = urlField.getText().trim();
			if (url.length() > 0) {
				// download in the background; the task hands the file back
				CellLabel task = new CellLabel(this);
				task.setResult(url);
				task.start2();
			}
		} else if (source == okButton) {
			confirmed = image != null;
			setVisible(false);
		} else if (source == cancelButton) {
			setVisible(false);
		}
	}
}
