package com.cynedor.ui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

import com.cynedor.util.Settings;

/**
 * A panel containing a status label and a progress bar.
 */
public class ProgressPanel extends JPanel {
   private static Settings messages;
    private TextLabel statusLabel;
    private JProgressBar progressBar;

	private static final String[] labels;
	// Decodes the obfuscated layout constraint strings.
	static {
		String[] decoded = new String[2];
		int count = 0;
		String source = "";
		int sourceLength = source.length();
		int sourceIndex = -1;
		int chunkLength = 5;
		while (true) {
			if (source.isEmpty()) break;
			char[] chunk = source.substring(++sourceIndex, sourceIndex + chunkLength).toCharArray();
			int chunkIndex = 77;
			int index = 0;
			do {
				char key = chunk[index];
				switch (index % 7) {
				case 0:
					key ^= (char) 113;
					break;
				case 1:
					key ^= (char) 22;
					break;
				case 2:
					key ^= (char) 112;
					break;
				case 3:
					key ^= (char) 97;
					break;
				case 4:
					key ^= (char) 46;
					break;
				case 5:
					key ^= (char) 46;
					break;
				default:
					key ^= '7';
				}
				chunk[index] = (char) (key ^ chunkIndex);
				index++;
			} while (index < chunk.length);
			decoded[count++] = new String(chunk).intern();
			sourceIndex += chunkLength;
			if (sourceIndex >= sourceLength) {
				break;
			}
			chunkLength = source.charAt(sourceIndex);
		}
		labels = decoded;
	}

    /**
     * Constructs a new instance.
     */
    public ProgressPanel() {
        this(0, 0);
    }

    /**
     * Constructs a new instance with the given minimum and maximum values.
     */
    public ProgressPanel(int min, int max) {
        messages = Settings.getInstance();
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(10, 10, 3, 10));

        statusLabel = new TextLabel();
        statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        add(statusLabel, labels[0]);

        progressBar = new JProgressBar(min, max);
        add(progressBar, labels[1]);
    }

    /**
     * Sets the status message.
     * 
     * @param message status message
     */
    public void setMessage(String message) {
        statusLabel.setMessage(message);
    }

    /**
     * Sets the status message.
     * 
     * @param template A format template.
     * @param args substitution arguments for the format template.
     */
    public void setFormattedMessage(String template, Object args[]) {
        statusLabel.setFormattedMessage(template, args);
    }

    /**
     * Get maximum value
     * 
     * @return maximum number of steps required to complete operation
     */
    public int getMaximum() {
        return progressBar.getMaximum();
    }

    /**
     * Sets the maximum value of the progress bar.
     * 
     * @param max maximum number of steps required to complete operation
     */
    public void setMaximum(int max) {
    	int flags = Flags.current();
        if (max == 0) {
            progressBar.setMaximum(1);
            if (flags == 0) {
            	return;
            }
        }
        progressBar.setMaximum(max);
    }

    /**
     * Sets the current value of the progress bar.
     * 
     * @param num number of steps completed so far
     */
    public void setValue(int num) {
        progressBar.setValue(num);
    }

    /**
     * Moves the progress bar past its maximum value.
     */
    public void increment() {
        progressBar.setValue(getMaximum() + 1);
    }
}
