package com.cynedor.hyperbolic;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Draws lines, arcs and circles given in model coordinates onto an AWT
 * Graphics, applying a scale and an offset.
 */

public class ScreenPainter {
	double scaleX;
	double scaleY;
	double offsetX;
	double offsetY;

	static double DEGREES_PER_RADIAN = 180.0 / Math.PI;
	Graphics graphics;

	/**
	 * rendering quality levels.
	 */
	static final int QUALITY_LOW = 0;
	static final int QUALITY_HIGH = 68;


	private static int renderQuality;

	static {
		setRenderQuality(QUALITY_HIGH);
	}

	public ScreenPainter() {
		scaleX = scaleY = 1.0;
	}

	public ScreenPainter(Graphics g) {
		this();
		graphics = g;
	}

	/**
	 * drawArc
	 * 
	 * draws the arc as a sequence of straight line segments.
	 */

	public void drawArc(double x, double y, double radius, double start, double sweep) {
		int quality = getRenderQuality();
		int numSegments = segmentCount(radius, sweep);
		int px = toScreenX(x + radius * Math.cos(start));
		int py = toScreenY(y + radius * Math.sin(start));
		int nx;
		int ny;

		for (int i = 1; i <= numSegments; i++) {
			double t = start + (i * sweep) / numSegments;
			nx = toScreenX(x + radius * Math.cos(t));
			ny = toScreenY(y + radius * Math.sin(t));
			graphics.drawLine(px, py, nx, ny);
			px = nx;
			py = ny;
			// in low-quality mode only the first segment is drawn
			if (quality == QUALITY_LOW)
				break;
		}
	}

	/**
	 * drawArcShape -- draws a line when the arc's radius is zero, else an arc
	 */
	public void drawArcShape(Arc s) {
		if (s.radius == 0.0)
			drawLine(s.centerX, s.centerY, s.startAngle, s.sweepAngle);
		else
			drawArc(s.centerX, s.centerY, s.radius, s.startAngle, s.sweepAngle);
	}

	public void drawCircle(double x, double y, double radius) {
		graphics.drawOval(toScreenX(x - radius), toScreenY(y - radius),
				toScreenX(2.0 * radius), toScreenY(2.0 * radius));
	}

	public void drawLine(double x0, double y0, double x1, double y1) {
		graphics.drawLine(toScreenX(x0), toScreenY(y0), toScreenX(x1), toScreenY(y1));
	}

	public void fillCircle(double x, double y, double radius) {
		graphics.fillOval(toScreenX(x - radius), toScreenY(y - radius),
				toScreenX(2.0 * radius), toScreenY(2.0 * radius));
	}

	public Graphics getGraphics() {
		return graphics;
	}

	private int segmentCount(double radius, double sweep) {
		
		if (radius == 0.0)
		{
			return 1;
		}

		return (Math.min((int) Math.ceil(Math.abs(sweep * DEGREES_PER_RADIAN) / 5.0),
				Math.abs(toScreenX(radius)) + 1));
	}

	public void setColor(Color color) {
		graphics.setColor(color);
	}

	/**
	 * This method assumes the output device is square.
	 */

	public void setScale(double scale) {
		scaleX = scale;
		scaleY = scale;
	}

	public int toScreenX(double x) {

		return ((int) (scaleX * (x + offsetX)));
	}

	public int toScreenY(double y) {

		return ((int) (scaleY * (y + offsetY)));
	}
	
	/**
	 * set the rendering quality.
	 */
	public static void setRenderQuality(int renderQuality) {
		ScreenPainter.renderQuality = renderQuality;
	}

	/**
	 * get the current rendering quality.
	 */
	public static int getRenderQuality() {
		return renderQuality;
	}

	/**
	 * Returns 96 in low-quality mode, 0 otherwise.
	 */
	public static int qualityStepCount() {
		if (getRenderQuality() == QUALITY_LOW)
			return 96;
		return 0;
	}

}
