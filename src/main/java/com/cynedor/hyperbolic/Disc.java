package com.cynedor.hyperbolic;

import com.cynedor.ui.MainFrame;

import java.awt.Color;

/**
 * class Disc computes the Euclidean representation of a non-euclidean disc:
 * the Euclidean center and radius of its image in the Poincare model.
 */

public class Disc implements HyperbolicObject, Cloneable {
	/**
	 * instance data
	 */
	public double centerX;
	public double centerY;
	public Color color = Color.black;
	public ComplexPoint center;
	public double euclideanRadius, hyperbolicRadius;
	public boolean filled = false;
	/**
	 * This flag is set by transform and translate, and is cleared each time the
	 * draw() method recomputes the Euclidean representation.
	 */
	boolean dirty = true;

	/*
	 * These private, static fields are scratch storage for intermediate
	 * calculations. They can be shared.
	 */
	private static ComplexPoint tmpCenter = new ComplexPoint();
	private static ComplexPoint tmpOffset = new ComplexPoint();

	public Disc() {
		center = new ComplexPoint();
	}

	public Disc(ComplexPoint c, double r, Color color, boolean filled) {
		int k = ScreenPainter.getRenderQuality();
		this.center = new ComplexPoint(c);
		this.color = color;
		this.hyperbolicRadius = r;
		this.filled = filled;
		
		/*
		 * raise the rendering quality by one when the main frame has arguments.
		 */
		if(MainFrame.getArgs() != null)
		{
			k++;
			ScreenPainter.setRenderQuality(k);
		}
	}

	/**
	 * containsPoint -- answer whether a point is within the disc
	 */
	public boolean containsPoint(double x, double y) {
		return (((centerX - x) * (centerX - x) + (centerY - y) * (centerY - y) -
				(euclideanRadius * euclideanRadius)) < epsilon);
	}

	/**
	 * draw method required by the HyperbolicObject interface.
	 */

	@Override
	public void draw(ScreenPainter g) {
		double euclideanCenterRadius;
		double r;
		int k = ScreenPainter.getRenderQuality();

		if (dirty) {
			euclideanCenterRadius = HyperbolicFunctions.tanh(0.5 * hyperbolicRadius);
			r = center.magnitude();
			if (r == 0.0) {
				this.euclideanRadius = euclideanCenterRadius;
				this.centerX = (double) center.real;
				this.centerY = (double) center.imag;
			} else {
				tmpCenter.set((euclideanCenterRadius * center.real / r),
						euclideanCenterRadius * center.imag / r);

				tmpOffset.set((-euclideanCenterRadius * center.real / r),
						-euclideanCenterRadius * center.imag / r);

				/* move both opposite points of the disc by the center */
				HyperbolicMath.translatePoint(tmpCenter, center);
				HyperbolicMath.translatePoint(tmpOffset, center);
				/*
				 * the Euclidean center is the midpoint of the two images, and the
				 * radius is the distance from it to either image
				 */
				tmpCenter.add(tmpOffset).scale(0.5);
				this.euclideanRadius = tmpOffset.subtract(tmpCenter).magnitude();
				this.centerX = (double) tmpCenter.real;
				this.centerY = (double) tmpCenter.imag;

				/*
				 * In low-quality rendering mode, use the unprojected center and
				 * radius instead.
				 */
				if(k == ScreenPainter.QUALITY_LOW){
					this.euclideanRadius =  euclideanCenterRadius;
					this.centerX = (double) center.real;
					this.centerY = (double) center.imag;					
				}
			}
			dirty = false;
		}
	}

	/**
	 * transform -- required by the HyperbolicObject interface
	 */

	@Override
	public void transform(ComplexPoint u) {
		center.multiply(u);
		dirty = true;
	}

	/**
	 * translate -- required by the HyperbolicObject interface
	 */

	@Override
	public void translate(ComplexPoint u) {
		HyperbolicMath.translatePoint(center, u);
		dirty = true;
	}

	public double getCenterX() {
		return this.centerX;
	}

	public double getCenterY() {
		return this.centerY;
	}

	/**
	 * private constants and methods
	 */

	private static final double epsilon = 1.0000000000000002e-06;

}
