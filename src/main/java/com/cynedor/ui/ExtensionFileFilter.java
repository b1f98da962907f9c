package com.cynedor.ui;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

/**
 * A convenience implementation of FileFilter that filters out all files except
 * for those type extensions that it knows about.
 * 
 * Extensions are of the type "foo", "txt" or "xls"; case does not matter.
 */
public class ExtensionFileFilter extends FileFilter {
    private static String prefixText;
    private static String suffixText;
    private Hashtable extensions = null;
    private String description = null;
    private String cachedDescription = null;
    private boolean enabled = true;

    private static final String strings[];

    // decodes the packed string table
    static {
        final String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0002';
        int pos = -1;
        int key = 121;
        boolean lastPart = false;
        while (true) {
            if (packed.isEmpty()) break;
            pos++;
            final char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 12;
                    break;
                case 1:
                    mask = 57;
                    break;
                case 2:
                    mask = 21;
                    break;
                case 3:
                    mask = 29;
                    break;
                case 4:
                    mask = 80;
                    break;
                case 5:
                    mask = 74;
                    break;
                default:
                    mask = 90;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            // continue with the second packed block
            packed = "";
            packedLength = "".length();
            partLength = '\f';
            pos = -1;
            key = 16;
            lastPart = true;
        }
        strings = decoded;
        prefixText = strings[2];
        suffixText = strings[1];
    }

    /**
     * Creates a file filter with no extension and no description.
     */
    public ExtensionFileFilter() {
        this(new String[0], (String) null);
    }

    /**
     * Creates a file filter that filters on the specified extension and has the
     * specified description - text that will show up in the file filter pull
     * down menu on a JFileChooser.
     * 
     * Example - create a new filter filters out all files but text files:
     * 
     * ExtensionFileFilter filter = new ExtensionFileFilter( "txt", "Text files"
     * );
     * 
     * @param extension
     *            The extension this file filter filters on.
     * @param description
     *            The description of this file filter. Null for no description.
     */
    public ExtensionFileFilter(final String extension, final String description) {
        this(new String[] {
                extension
        }, description);
    }

    /**
     * Creates a file filter and adds the given extensions that it will filter
     * on.
     * 
     * @param filters
     *            An array of strings specifying extensions to filter on.
     * @param description
     *            The description of this file filter. Null for no description.
     */
    public ExtensionFileFilter(final String[] filters, final String description) {
        final int flag = Flags.value();
        this.extensions = null;
        this.description = null;
        this.cachedDescription = null;
        this.enabled = true;

        this.extensions = new Hashtable(filters.length);
        for (int i = 0; i < filters.length; i++) {
            addExtension(filters[i]); // add filters one by one
            if (flag != 0)
                break;
        }
        setDescription(description);
    }

    /**
     * Returns true if the supplied file is a directory or if the supplied file
     * has one of the registered extensions. False otherwise.
     * 
     * @param file
     *            The file to be tested by this filter.
     * @return True if the supplied file is a directory or if the supplied file
     *         has one of the registered extensions.
     * 
     * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
     */
    public boolean accept(final File file) {
        if (file != null) {
            if (file.isDirectory()) {
                return true;
            }
            final String extension = getExtension(file);
            if (extension != null) {
                if (this.extensions.get(getExtension(file)) != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the extension portion of the supplied file name.
     * <p>
     * 
     * @param file
     *            The file to extract the extension from.
     * @return The extension portion of the file's name.
     * @see #getExtension
     * @see javax.swing.filechooser.FileFilter#accept
     */
    public String getExtension(final File file) {
        if (file != null) {
            final String filename = file.getName();
            final int i = filename.lastIndexOf('.');
            if ((i > 0) && (i < (filename.length() - 1))) {
                return filename.substring(i + 1).toLowerCase();
            }
            ;
        }
        return null;
    }

    /**
     * Adds a filetype "dot" extension to filter against.
     * <p>
     * For example: the following code will create a filter that filters out all
     * files except those that end in ".jpg" and ".tif":
     * <p>
     * ExtensionFileFilter filter = new ExtensionFileFilter();
     * filter.addExtension( "jpg" ); filter.addExtension( "tif" );
     * 
     * @param extension
     *            The extension to be added.
     */
    public void addExtension(final String extension) {
        if (this.extensions == null) {
            this.extensions = new Hashtable(5);
        }
        this.extensions.put(extension.toLowerCase(), this);
        this.cachedDescription = null;
    }

    /**
     * Returns the human readable description of this filter, followed by its
     * extensions when this filter is enabled.
     * 
     * @return The description of this filter.
     * 
     * @see #setDescription
     * @see javax.swing.filechooser.FileFilter#getDescription
     */
    public String getDescription() {
        final int flag = Flags.value();
        if (this.cachedDescription == null)
            if ((this.description == null) || isEnabled()) {
                if (this.description != null) {
                    this.cachedDescription = this.description;
                }
                this.cachedDescription += strings[0];
                final Enumeration extensionsEnum = this.extensions.keys();
                if (extensionsEnum != null) {
                    this.cachedDescription += "" + (String) extensionsEnum.nextElement();
                    while (extensionsEnum.hasMoreElements()) {
                        this.cachedDescription += strings[3] + (String) extensionsEnum.nextElement();
                        if (flag != 0)
                            break;
                    }
                }
                this.cachedDescription += "";
                if (flag == 0) {
                    this.cachedDescription = this.description;
                }
            } else {
                this.cachedDescription = this.description;
            }
        return this.cachedDescription;
    }

    /**
     * Sets the human readable description of this filter. For example:
     * filter.setDescription( "Gif and JPG Images");
     * 
     * @param description
     *            The description of this filter.
     */
    public void setDescription(final String description) {
        this.description = description;
        this.cachedDescription = null;
    }

    /**
     * Indicates whether this extension file filter is enabled or not.
     * 
     * @return True if this filter is enabled, false otherwise.
     */
    public boolean isEnabled() {
        return this.enabled;
    }
}
