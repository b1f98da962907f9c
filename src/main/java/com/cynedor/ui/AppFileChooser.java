package com.cynedor.ui;

import java.awt.Component;
import java.awt.Window;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import com.cynedor.dialog.BaseDatabase;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

public class AppFileChooser extends JFileChooser {
	protected static Settings resources;

	private Window owner;

	private int dialogType;

	private File selectedFile;

	private String chosenPath;

	private int filterType;

	protected boolean checkExisting;

	public AppFileChooser(final Window owner, final String title, final String defaultPath)
    {
		super();
		this.owner = owner;
		resources = Settings.getInstance();
		setDialogType(1);
		setDialogTitle(title);
		resetChoosableFileFilters();
		if (defaultPath != null)
        {
			setDirectory(defaultPath);
		}
		checkExisting = true;
	}

	public void setDirectory(final String value)
    {
		File f = new File(value);
		setCurrentDirectory(f);
	}

	@Override
	public void setDialogType(final int value)
    {
		dialogType = value;
		switch (value)
        {
		case 1:
			super.setDialogType(JFileChooser.OPEN_DIALOG);
			this.setApproveButtonText(resources.getString(STRINGS[18]));
			break;
        case 2:
            super.setDialogType(JFileChooser.SAVE_DIALOG);
            this.setApproveButtonText(resources.getString(STRINGS[34]));
            break;
        case 3:
            super.setDialogType(JFileChooser.SAVE_DIALOG);
            setApproveButtonText(resources.getString(STRINGS[6]));
            break;
        default:
            break;
		}
	}

	public void setFilterType(final int value)
    {
		filterType = value;
		FileFilter filter = null;
		switch (value)
        {
		case 1:
        {
            final ExtensionFileFilter2 first = new ExtensionFileFilter2(STRINGS[91], STRINGS[85]);
            addChoosableFileFilter(first);
            addChoosableFileFilter(new ExtensionFileFilter2(STRINGS[5], STRINGS[35]));
            setFileFilter(first);
            break;
        }
		case 2:
            filter = new ExtensionFileFilter2(describeFilter(value), STRINGS[88]);
            break;
        case 3:
            filter = new ExtensionFileFilter(describeFilter(value), STRINGS[71]);
            break;
		case 4:
            filter = new ExtensionFileFilter2(describeFilter(value), STRINGS[22]);
            break;
		case 5:
            if (resources.getMode() == 1)
            {
                filter = new ExtensionFileFilter2(describeFilter(value), STRINGS[24]);
            }
            break;
		case 6:
            filter = new ExtensionFileFilter(new String[] { STRINGS[9], STRINGS[81] }, STRINGS[89]);
            break;
		case 7:
            filter = new ExtensionFileFilter(new String[] { STRINGS[45], STRINGS[69], STRINGS[52], STRINGS[47] }, STRINGS[31]);
            break;
		case 8:
            filter = new ExtensionFileFilter(new String[] { STRINGS[2], STRINGS[67] }, STRINGS[0]);
            break;
		case 10:
            filter = new ExtensionFileFilter(new String[] { STRINGS[3] }, STRINGS[55]);
            break;
		case 11:
            filter = new ExtensionFileFilter2(describeFilter(value), STRINGS[87]);
            break;
		case 12:
            filter = new ExtensionFileFilter2(describeFilter(value), STRINGS[50]);
            break;
		case 13:
            filter = new ExtensionFileFilter2(describeFilter(value), STRINGS[42]);
            break;
		case 14:
            filter = new ExtensionFileFilter2(describeFilter(value), STRINGS[86]);
            break;
		case 15:
            filter = new ExtensionFileFilter2(describeFilter(value), STRINGS[72]);
            break;
		case 16:
            addChoosableFileFilter(new ExtensionFileFilter2(STRINGS[25], STRINGS[51]));
            filter = new ExtensionFileFilter2(STRINGS[74], STRINGS[39]);
            break;
		case 17:
            filter = new ExtensionFileFilter2(STRINGS[17], STRINGS[79]);
            break;
		case 18:
            filter = new ExtensionFileFilter2(STRINGS[75], STRINGS[4]);
            break;
		case 19:
            filter = new ExtensionFileFilter2(describeFilter(value), STRINGS[63]);
            break;
		case 20:
            filter = new ExtensionFileFilter2(describeFilter(value), STRINGS[57]);
            break;
		case 21:
        {
            final ExtensionFileFilter2 first = new ExtensionFileFilter2(STRINGS[92], STRINGS[37]);
            addChoosableFileFilter(first);
            addChoosableFileFilter(new ExtensionFileFilter2(STRINGS[30], STRINGS[82]));
            setFileFilter(first);
            break;
        }
		case 22:
            filter = new ExtensionFileFilter2(STRINGS[54], STRINGS[64]);
            break;
		case 23:
            filter = new ExtensionFileFilter2(STRINGS[23], STRINGS[13]);
            break;
		case 24:
        {
            final ExtensionFileFilter2 first = new ExtensionFileFilter2(STRINGS[90], STRINGS[38]);
            addChoosableFileFilter(first);
            addChoosableFileFilter(new ExtensionFileFilter2(STRINGS[61], STRINGS[8]));
            setFileFilter(first);
            break;
        }
		case 25:
            filter = new ExtensionFileFilter2(STRINGS[19], STRINGS[78]);
            break;
		case 26:
            filter = new ExtensionFileFilter2(STRINGS[65], STRINGS[80]);
            break;
		case 27:
        {
            final ExtensionFileFilter2 first = new ExtensionFileFilter2(STRINGS[16], STRINGS[36]);
            addChoosableFileFilter(first);
            addChoosableFileFilter(new ExtensionFileFilter2(STRINGS[44], STRINGS[29]));
            setFileFilter(first);
            break;
        }
		case 28:
            filter = new ExtensionFileFilter2(STRINGS[14], STRINGS[41]);
            break;
		case 29:
            filter = new ExtensionFileFilter2(STRINGS[60], STRINGS[10]);
            break;
		case 30:
            filter = new ExtensionFileFilter2(STRINGS[76], STRINGS[70]);
            break;
		case 31:
            filter = new ExtensionFileFilter2(STRINGS[59], STRINGS[27]);
            break;
		default:
			break;
		}
		if (filter != null)
        {
			addChoosableFileFilter(filter);
			setFileFilter(filter);
		}
	}

	public void setCheckExisting(final boolean value)
    {
		checkExisting = value;
	}

	public static String describeFilter(final int filterType)
    {
		String result = null;
		switch (filterType)
        {
		case 1:
			result = STRINGS[91];
			break;
		case 2:
			result = STRINGS[48];
			break;
		case 3:
			result = STRINGS[58];
			break;
		case 4:
			result = STRINGS[11];
			break;
		case 5:
			if (resources.getMode() == 1)
            {
				result = STRINGS[43];
			}
			break;
		case 6:
			result = STRINGS[77];
			break;
		case 8:
			result = STRINGS[2];
			break;
		case 9:
			result = STRINGS[67];
			break;
		case 10:
			result = STRINGS[3];
			break;
		case 11:
			result = STRINGS[56];
			break;
		case 12:
			result = STRINGS[68];
			break;
		case 13:
			result = STRINGS[33];
			break;
		case 14:
			result = STRINGS[20];
			break;
		case 15:
			result = STRINGS[1];
			break;
		case 17:
			result = STRINGS[5];
			break;
		case 18:
			result = STRINGS[91];
			break;
		case 19:
			result = STRINGS[73];
			break;
		case 20:
			result = STRINGS[7];
			break;
		case 21:
			result = STRINGS[23];
			break;
		case 22:
			result = STRINGS[54];
			break;
		case 23:
			result = STRINGS[23];
			break;
		case 24:
			result = STRINGS[65];
			break;
		case 25:
			result = STRINGS[19];
			break;
		case 26:
			result = STRINGS[65];
			break;
		case 27:
			result = STRINGS[60];
			break;
		case 28:
			result = STRINGS[14];
			break;
		case 29:
			result = STRINGS[60];
			break;
		case 30:
			result = STRINGS[59];
			break;
		case 31:
			result = STRINGS[59];
			break;
		default:
			break;
		}
		return result;
	}

	public String getExtension()
    {
		if (filterType == 16)
        {
			String result = null;
			final String description = getFileFilter().getDescription();
			if (description.indexOf(STRINGS[11]) != -1)
            {
				result = STRINGS[11];
			}
			if (description.indexOf(STRINGS[68]) != -1)
            {
				result = STRINGS[68];
			}
			return result;
		}
		return describeFilter(filterType);
	}

	public void showChooser()
    {
		chosenPath = null;
		super.showDialog(null, null);
	}

	@Override
	public void approveSelection()
    {
		selectedFile = getSelectedFile();
		if (selectedFile == null)
        {
			super.approveSelection();
			return;
		}
		String dir = selectedFile.getParent();
		if (TextUtils2.isEmpty(dir))
        {
			dir = "";
		}
        else if (!dir.endsWith(resources.getString(STRINGS[83])))
        {
			dir = dir + resources.getString(STRINGS[15]);
		}
		String filename = dir + selectedFile.getName();
		if (getExtension() != null)
        {
			int dotIndex = filename.lastIndexOf("");
			if (dotIndex != -1)
            {
				// a separator after the match means it lies in a directory part
				if (filename.substring(dotIndex).indexOf(resources.getString(STRINGS[15])) != -1)
                {
					dotIndex = -1;
				}
			}
			if (dotIndex == -1)
            {
				filename = filename + "" + getExtension();
			}
		}
		switch (dialogType)
        {
		case 1:
			if (checkExisting)
            {
				if (filterType == 1 || filterType == 17 || filterType == 18)
                {
					if (!BaseDatabase.selectDefault(filename, 1))
                    {
						Dialogs.showError(this, null, resources.getString(STRINGS[84]), resources.getString(STRINGS[46]));
						// reopen dialog
						return;
					}
				}
                else if (filterType == 21 || filterType == 22 || filterType == 23)
                {
					if (!BaseDatabase.selectDefault(filename, 21))
                    {
						Dialogs.showError(this, null, resources.getString(STRINGS[40]), resources.getString(STRINGS[53]));
						// reopen dialog
						return;
					}
				}
                else if (filterType == 24 || filterType == 25 || filterType == 26)
                {
					if (!BaseDatabase.selectDefault(filename, 24))
                    {
						Dialogs.showError(this, null, resources.getString(STRINGS[40]), resources.getString(STRINGS[53]));
						// reopen dialog
						return;
					}
				}
                else if (filterType == 27)
                {
					if (!BaseDatabase.selectDefault(filename, 27))
                    {
						Dialogs.showError(this, null, resources.getString(STRINGS[40]), resources.getString(STRINGS[53]));
						// reopen dialog
						return;
					}
				}
                else if (filterType == 30)
                {
					if (!BaseDatabase.selectDefault(filename, 30))
                    {
						Dialogs.showError(this, null, resources.getString(STRINGS[40]), resources.getString(STRINGS[53]));
						// reopen dialog
						return;
					}
				}
                else
                {
					final File file = new File(filename);
					if (!(file.exists()))
                    {
						final int option = Dialogs.askYesNoCancel(this, resources.getString(STRINGS[26]), resources.getString(STRINGS[49]));
						switch (option)
                        {
						case 0:
							try
                            {
								file.createNewFile();
							}
                            catch (final Exception ex)
                            {
								Dialogs.showError(this, null, resources.getString(STRINGS[93]), resources.getString(STRINGS[28]));
								// reopen dialog
								return;
							}
							break;
						default:
							// choose again
							return;
						}
					}
				}
			}
			chosenPath = filename;
			break;
		case 2:
			if (checkExisting)
            {
				if (filterType == 1 || filterType == 17 || filterType == 18)
                {
					if (BaseDatabase.selectDefault(filename, 1))
                    {
						Dialogs.showError(this, null, resources.getString(STRINGS[32]), resources.getString(STRINGS[53]));
						// reopen dialog
						return;
					}
				}
                else if (filterType == 24 || filterType == 25 || filterType == 26)
                {
					if (BaseDatabase.selectDefault(filename, 24))
                    {
						Dialogs.showError(this, null, resources.getString(STRINGS[21]), resources.getString(STRINGS[53]));
						// reopen dialog
						return;
					}
				}
                else if (filterType == 21 || filterType == 22 || filterType == 23)
                {
					if (BaseDatabase.selectDefault(filename, 21))
                    {
						Dialogs.showError(this, null, resources.getString(STRINGS[21]), resources.getString(STRINGS[53]));
						// reopen dialog
						return;
					}
				}
                else if (filterType == 27)
                {
					if (BaseDatabase.selectDefault(filename, 27))
                    {
						Dialogs.showError(this, null, resources.getString(STRINGS[21]), resources.getString(STRINGS[53]));
						// reopen dialog
						return;
					}
				}
                else if (filterType == 30)
                {
					if (BaseDatabase.selectDefault(filename, 30))
                    {
						Dialogs.showError(this, null, resources.getString(STRINGS[21]), resources.getString(STRINGS[53]));
						// reopen dialog
						return;
					}
				}
                else
                {
					final File file = new File(filename);
					if (file.exists())
                    {
						final int result = Dialogs.askYesNoCancel(this, resources.getString(STRINGS[62]), resources.getString(STRINGS[12]));
						switch (result)
                        {
						case 0:
							break;
						case 1:
							// choose again
							return;
						default:
							cancelSelection();
							return;
						}
					}
				}
			}
			chosenPath = filename;
			break;
		case 3:
			chosenPath = filename;
			break;
		default:
			break;
		}
		// call super's approve
		super.approveSelection();
	}

	/**
	 * @return Returns the chosenPath.
	 */
	public String getChosenPath()
    {
		return chosenPath;
	}

	/**
	 * @return Returns the selectedFileName.
	 */
	public String getSelectedFileName()
    {
		return selectedFile.getName();
	}

	@Override
	protected JDialog createDialog(final Component parent)
    {
		JDialog dialog = super.createDialog(parent);
		try
        {
			dialog.setIconImage(resources.getIcon(STRINGS[66]).getImage());
		}
        catch (NoSuchMethodError t)
        {
            // ignored when the runtime lacks setIconImage
        }
		return dialog;
	}

    private static final String[] STRINGS;
    static
    {
        final String[] decoded = new String[94];
        int count = 0;
        String data = "";
        int length = data.length();
        int chunkLength = '\u000b';
        int pos = -1;
        int mask = 87;
        boolean secondBlock = false;
        while (true)
        {
            if (data.isEmpty()) break;
            pos++;
            final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do
            {
                final int key;
                switch (index % 7)
                {
                    case 0: key = 0x75; break;
                    case 1: key = 0x74; break;
                    case 2: key = 0x25; break;
                    case 3: key = 0x69; break;
                    case 4: key = 0x07; break;
                    case 5: key = 0x44; break;
                    default: key = 0x3e;
                }
                chars[index] = (char) (chars[index] ^ (mask ^ key));
                index++;
            }
            while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < length)
            {
                // each chunk is preceded by its length
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondBlock)
            {
                break;
            }
            data = "";
            length = data.length();
            chunkLength = '\b';
            pos = -1;
            mask = 102;
            secondBlock = true;
        }
        STRINGS = decoded;
    }
}
