package com.cynedor.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import com.cynedor.util.AppLogger;
import com.cynedor.util.TextUtils2;

public class ImageUtils {
    private static final String strings[];

    // decodes the packed string table
    static {
        final String[] decoded = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char partLength = '/';
        int pos = -1;
        int key = 43;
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
                    mask = 70;
                    break;
                case 1:
                    mask = 40;
                    break;
                case 2:
                    mask = 11;
                    break;
                case 3:
                    mask = 16;
                    break;
                case 4:
                    mask = 108;
                    break;
                case 5:
                    mask = 91;
                    break;
                default:
                    mask = 114;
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
            packedLength = ""
                    .length();
            partLength = '%';
            pos = -1;
            key = 49;
            lastPart = true;
        }
        strings = decoded;
    }

    /**
     * Returns the supplied image scaled to the supplied dimension, keeping its
     * aspect ratio. A width or height of -1 in the dimension is replaced by the
     * image's own width or height.
     */
    public static BufferedImage scaleImage(BufferedImage image, final Dimension d) {
        ImageIcon icon = new ImageIcon(image);
        final int flag = Flags.value();
        final int height = icon.getIconHeight();
        final int width = icon.getIconWidth();
        if (d.width == -1) {
            d.width = width;
        }
        if (d.height == -1) {
            d.height = height;
        }
        final int excessWidth = width - d.width;
        final int excessHeight = height - d.height;
        final int hint = Image.SCALE_AREA_AVERAGING;
        // if image needs to be scaled down
        if ((excessWidth > 0 || excessHeight > 0)) {
            AppLogger.mainLogger.debug(strings[10] + icon.getIconWidth() + "" + icon.getIconHeight());

            if (((double) (width) / d.width) > ((double) (height) / d.height)) {
                image = toBufferedImage(image.getScaledInstance(d.width, -1, hint));

                if (flag == 0)
                    image = toBufferedImage(image.getScaledInstance(-1, d.height, hint));
            } else {
                image = toBufferedImage(image.getScaledInstance(-1, d.height, hint));
            }
            icon = new ImageIcon(image);

            AppLogger.mainLogger.debug(strings[2] + icon.getIconWidth() + "" + icon.getIconHeight());

            if (flag != 0)
                return image;
        }
        // check for up-scaling
        if (excessWidth != 0 || excessHeight != 0) {
            AppLogger.mainLogger.debug(strings[1] + icon.getIconWidth() + "" + icon.getIconHeight());

            if (((double) d.width / width) > ((double) d.height / height)) {
                image = toBufferedImage(image.getScaledInstance(-1, d.height, hint));
                if (flag == 0)
                    image = toBufferedImage(image.getScaledInstance(d.width, -1, hint));
            } else {
                image = toBufferedImage(image.getScaledInstance(d.width, -1, hint));
            }

            final ImageIcon upscaled = new ImageIcon(image);

            AppLogger.mainLogger.debug(strings[4] + upscaled.getIconWidth() + "" + upscaled.getIconHeight());
        }
        return image;
    }

    /**
     * Decodes the supplied bytes and returns the image scaled to the supplied
     * dimension, keeping its aspect ratio, encoded again. Returns null if the
     * bytes cannot be decoded.
     */
    public static byte[] scaleImageBytes(final byte[] bytes, final Dimension d) {
        final int flag = Flags.value();
        BufferedImage image = decodeImage(bytes);
        if (image == null)
            return null;
        ImageIcon icon = new ImageIcon(image);

        final int height = icon.getIconHeight();
        final int width = icon.getIconWidth();
        if (d.width == -1) {
            d.width = width;
        }
        if (d.height == -1) {
            d.height = height;
        }
        final int excessWidth = width - d.width;
        final int excessHeight = height - d.height;
        final int hint = Image.SCALE_AREA_AVERAGING;

        // if image needs to be scaled down
        if ((excessWidth > 0 || excessHeight > 0)) {
            AppLogger.mainLogger.debug(strings[1] + icon.getIconWidth() + "" + icon.getIconHeight());

            if (((double) (width) / d.width) > ((double) (height) / d.height)) {
                image = toBufferedImage(image.getScaledInstance(d.width, -1, hint));

                if (flag == 0)
                    image = toBufferedImage(image.getScaledInstance(-1, d.height, hint));
            } else {
                image = toBufferedImage(image.getScaledInstance(-1, d.height, hint));
            }
            icon = new ImageIcon(image);

            AppLogger.mainLogger.debug(strings[4] + icon.getIconWidth() + "" + icon.getIconHeight());
            if (flag != 0)
                return encodeImage(image);
        }
        // check for up-scaling
        if (excessWidth != 0 || excessHeight != 0) {
            AppLogger.mainLogger.debug(strings[1] + icon.getIconWidth() + "" + icon.getIconHeight());

            if (((double) d.width / width) > ((double) d.height / height)) {
                image = toBufferedImage(image.getScaledInstance(-1, d.height, hint));
                if (flag == 0)
                    image = toBufferedImage(image.getScaledInstance(d.width, -1, hint));
            } else {
                image = toBufferedImage(image.getScaledInstance(d.width, -1, hint));
            }

            final ImageIcon upscaled = new ImageIcon(image);

            AppLogger.mainLogger.debug(strings[4] + upscaled.getIconWidth() + "" + upscaled.getIconHeight());
        }
        return encodeImage(image);
    }

    /**
     * Returns the image, scaled to 'requiredDimension' when scaling is asked
     * for or its encoded size exceeds the limit, or null if its encoded size
     * still exceeds the limit.
     * 
     * @param image
     *            The source image.
     * @param requiredDimension
     *            The requested dimension.
     * @param byteLimit
     *            the maximum encoded size in bytes.
     * @param doScale
     *            whether the image should be scaled regardless of its size.
     */
    public static BufferedImage fitWithinLimit(BufferedImage image, final Dimension requiredDimension, final int byteLimit, boolean doScale) {
        // determine whether expensive up/down scaling should be attempted.
        if (encodedSize(image) > byteLimit) {
            doScale = true;
        }
        if (doScale) {
            final ImageIcon icon2 = new ImageIcon(image);

            final int sourceHeight = icon2.getIconHeight();
            if (((icon2.getIconWidth() != requiredDimension.width) && (sourceHeight != requiredDimension.height))) {
                image = scaleImage(image, requiredDimension);
            }
        }
        final int size = encodedSize(image);
        if (size <= byteLimit)
            return image;

        AppLogger.mainLogger.debug(strings[6] + size + "" + byteLimit + "");

        return null;// we gave it our best shot, but didn't make it.
    }

    /**
     * Returns the image bytes, scaled to 'requiredDimension' when scaling is
     * asked for or their length exceeds the limit, or null if they still
     * exceed the limit.
     * 
     * @param bytes
     *            The encoded source image.
     * @param requiredDimension
     *            The requested dimension.
     * @param byteLimit
     *            the maximum encoded size in bytes.
     * @param doScale
     *            whether the image should be scaled regardless of its size.
     */
    public static byte[] fitBytesWithinLimit(byte[] bytes, final Dimension requiredDimension, final int byteLimit, boolean doScale) {
        int sourceWidth;
        int sourceHeight;
        if (bytes == null) {
            return null;
        }

        // determine whether expensive up/down scaling should be attempted.
        if (bytes.length > byteLimit) {
            doScale = true;
        }
        if (doScale) {
            final ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
            BufferedImage rawImage = null;
            try {
                try {
                    rawImage = ImageIO.read(stream);
                } catch (final IIOException ie) {
                    ie.printStackTrace();
                }
                stream.close();
            } catch (final IOException ie) {
                ie.printStackTrace();
            }

            final ImageIcon icon2 = new ImageIcon(rawImage);
            sourceHeight = icon2.getIconHeight();
            sourceWidth = icon2.getIconWidth();
            if (((sourceWidth != requiredDimension.width) && (sourceHeight != requiredDimension.height))) {
                bytes = scaleImageBytes(bytes, requiredDimension);
            }
        }
        if (bytes == null) {

            AppLogger.mainLogger.debug(strings[9]);

            return null;
        }
        if (bytes.length <= byteLimit)
            return bytes;

        AppLogger.mainLogger.debug(strings[0] + bytes.length + "" + byteLimit + "");

        AppLogger.detailLogger.debug(strings[0] + bytes.length + "" + byteLimit + "");

        return null;// we gave it our best shot, but didn't make it.
    }

    /**
     * This method returns a buffered image with the contents of an image
     */
    public static BufferedImage toBufferedImage(final Image image) {
        if (image instanceof BufferedImage) {
            return (BufferedImage) image;
        }

        // Create a buffered image without transparency
        final BufferedImage bufferedImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);

        // Draw the image on to the buffered image
        final Graphics bGr = bufferedImage.getGraphics();
        bGr.drawImage(image, 0, 0, null);
        bGr.dispose();

        // Return the buffered image
        return bufferedImage;
    }

    /**
     * Decode an image from a byte array.
     * 
     * @param data
     *            the image bytes to decode
     * @return the decoded image, or <code>null</code> if it could not be
     *         decoded.
     */
    public static BufferedImage decodeImage(final byte[] data) {

        final ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
        BufferedImage image = null;
        try {
            try {
                image = ImageIO.read(inputStream);
            } catch (final IIOException ie) {
                ie.printStackTrace();
            }
            inputStream.close();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    public static byte[] encodeImage(final BufferedImage image) {
        // turn off ImageIO file caching
        ImageIO.setUseCache(false);
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, strings[8], stream);
            stream.close();

            // do we have a valid encoding ?
            byte[] b = stream.toByteArray();

            if (TextUtils2.isEmptyArray(b)) {
                final ByteArrayOutputStream jStream = new ByteArrayOutputStream();
                ImageIO.write(image, strings[3], jStream);
                jStream.close();
                b = jStream.toByteArray();
            }
            return b;

        } catch (final IOException ie) {
            ie.printStackTrace();
            return null;
        }
    }

    /**
     * Get the encoded size of this image.
     */
    public static int encodedSize(final BufferedImage image) {
        // turn off ImageIO file caching
        ImageIO.setUseCache(false);
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, strings[7], stream);
            stream.close();

            // do we have a valid encoding ?
            byte[] b = stream.toByteArray();

            if (TextUtils2.isEmptyArray(b)) {
                final ByteArrayOutputStream jStream = new ByteArrayOutputStream();
                ImageIO.write(image, strings[5], jStream);
                jStream.close();
                b = jStream.toByteArray();
            }
            return b.length;
        } catch (final IOException ie) {
            ie.printStackTrace();
            return -1;
        }
    }

}
