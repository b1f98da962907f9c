/*
 * Stand-in for the commercial IDAutomation barcode image encoder, which no package registry serves.
 * Constructing it encodes the BarCode's data with ZXing (symbology 13: EAN-13, 0: Code 39, any other: Code 128)
 * and writes the bars, margins and the human-readable text as an image file through ImageIO (PNG where the
 * format is not one ImageIO writes).
 */
package com.idautomation.linear.encoder;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.EAN13Writer;
import com.idautomation.linear.BarCode;

public class barCodeEncoder {

	/** Width of the narrowest bar and height of the bars, in pixels. */
	private static final int MODULE = 2;
	private static final int BAR_HEIGHT = 60;
	private static final double PIXELS_PER_CM = 72 / 2.54;

	public barCodeEncoder(BarCode code, String format, String filePath) {
		try {
			String data = code.getDataToEncode();
			BitMatrix bars;
			if (code.getSymbologyID() == 13) {
				bars = new EAN13Writer().encode(data, BarcodeFormat.EAN_13, 0, 1);
			} else if (code.getSymbologyID() == 0) {
				bars = new Code39Writer().encode(data, BarcodeFormat.CODE_39, 0, 1);
			} else {
				bars = new Code128Writer().encode(data, BarcodeFormat.CODE_128, 0, 1);
			}
			int left = (int) Math.round(code.getLeftMarginCM() * PIXELS_PER_CM);
			int top = (int) Math.round(code.getTopMarginCM() * PIXELS_PER_CM);
			int textMargin = (int) Math.round(code.getTextMarginCM() * PIXELS_PER_CM);
			BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
			FontMetrics metrics = probe.createGraphics().getFontMetrics();
			int width = left + bars.getWidth() * MODULE;
			int height = top + BAR_HEIGHT + textMargin + metrics.getHeight();
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, width, height);
			g.setColor(Color.BLACK);
			for (int x = 0; x < bars.getWidth(); x++) {
				if (bars.get(x, 0)) {
					g.fillRect(left + x * MODULE, top, MODULE, BAR_HEIGHT);
				}
			}
			int textWidth = metrics.stringWidth(data);
			g.drawString(data, left + (bars.getWidth() * MODULE - textWidth) / 2,
					top + BAR_HEIGHT + textMargin + metrics.getAscent());
			g.dispose();
			String type = format == null ? "png" : format.toLowerCase();
			if (type.equals("jpg")) {
				type = "jpeg";
			}
			if (!ImageIO.write(image, type, new File(filePath))) {
				ImageIO.write(image, "png", new File(filePath));
			}
		} catch (Exception e) {
			// like a failed print of the label: the caller reads back an empty image
		}
	}
}
