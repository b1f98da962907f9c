package com.cynedor.hyperbolic;

/*
 * Interface for objects in the hyperbolic plane.
 */

public interface HyperbolicObject {

	/**
	 * draw
	 * 
	 * brings the object up to date for painting with the given painter.
	 */
	void draw(ScreenPainter g);

	/**
	 * translate
	 * 
	 * moves the geometry by the given point, using HyperbolicMath.translatePoint.
	 */
	void translate(ComplexPoint origin);

	/**
	 * transform
	 * 
	 * multiplies each vertex by a ComplexPoint, so as to rotate each one.
	 */
	void transform(ComplexPoint u);

}
