package com.cynedor.hyperbolic;

/**
 * In the hyperbolic plane (as represented by the Poincare model used in this
 * package), geodesics are represented by arcs of circles that intersect the
 * unit circle at right angles. The arc therefore has a center, radius, starting
 * angle and sweep angle. The radius of an Arc is zero for 'diameters', a special
 * case where the geodesic becomes straight in this model; the start and sweep
 * fields then hold the coordinates of the line's end point.
 */

public class Arc {

	public double centerX, centerY, radius, startAngle, sweepAngle;

} // end Arc
