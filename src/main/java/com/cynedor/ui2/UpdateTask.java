package com.cynedor.ui2;

import com.cynedor.ui.ProgressEvent;

/**
 * The UpdateTask updates the progress display of a ReportDialog from a ProgressEvent.
 */
@SuppressWarnings("SpellCheckingInspection")
class UpdateTask implements Runnable{
	static final private String [] labels;

	static {
		String[] decoded = new String[2];
		decode("", 14, 22, decoded, 0);
		labels = decoded;
	}

	final ProgressEvent task;
	final ReportDialog owner;
	Object [] args;

	/**
	 * Decode the length-prefixed chunks of a packed string into the given array.
	 *
	 * @param packed  the packed chunks
	 * @param length  the length of the first chunk
	 * @param seed    the value mixed into every character mask
	 * @param out     the array receiving the decoded strings
	 * @param count   the number of entries already filled
	 * @return the number of entries filled afterwards
	 */
	private static int decode(String packed, int length, int seed, String[] out, int count) {
		if (packed.isEmpty()) return count;
		int pos = 0;
		while (true) {
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 6;
					break;
				case 1:
					mask = 117;
					break;
				case 2:
					mask = 29;
					break;
				case 3:
					mask = 116;
					break;
				case 4:
					mask = 64;
					break;
				case 5:
					mask = 65;
					break;
				default:
					mask = 59;
					break;
				}
				chars[i] = (char) (chars[i] ^ (seed ^ mask));
			}
			out[count++] = new String(chars).intern();
			pos += length;
			if (pos >= packed.length()) {
				return count;
			}
			// the next character holds the length of the following chunk
			length = packed.charAt(pos);
			pos++;
		}
	}

	/**
	 *  Construct an UpdateTask
	 */
	UpdateTask(ReportDialog owner, ProgressEvent event) {
		this.owner=owner;
		task=event;
		args=new Object[2];

	}
	/**
	 *   Update the display of a ProgressEvent.
	 */
	@Override
	public void run() {
		int flag = AppContext.getFlowFlag();
		if(ReportDialog.getStatusLabel(owner)!=null) {
			args[0]=task.getCurrent();
			args[1]=task.getTotal();
			if(task.isAlternate()) {
				ReportDialog.getStatusLabel(owner).setMessage(labels[1]);
				if (flag!=0){
					ReportDialog.getStatusLabel(owner).setFormattedMessage(labels[0], args);
				}
			}else {
				ReportDialog.getStatusLabel(owner).setFormattedMessage(labels[0], args);
			}
			int newStep = task.getCurrent()-1;
			ReportDialog.getStatusLabel(owner).setValue(newStep);
			ReportDialog.getStatusLabel(owner).setMaximum(task.getTotal());
			if(task.getCurrent()==task.getTotal()) {
				ReportDialog.getStatusLabel(owner).setValue(task.getTotal());
			}
		}
	}
}
