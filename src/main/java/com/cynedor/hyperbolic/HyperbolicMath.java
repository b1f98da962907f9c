package com.cynedor.hyperbolic;

/**
 * class HyperbolicMath
 * 
 * In the Poincare disc model, complex numbers are usually represented as ordered
 * pairs. Geodesic arcs are either diameters, or arcs of circles that intersect
 * the unit circle at right angles.
 */

public class HyperbolicMath {

    /** constants **/
    private static final double epsilon = 1.0000000000000002e-06;

    /** static member data **/

    /**
     * temporary storage for complex numbers, constructed only once. This is a
     * useful optimization that helps keep reallocations down.
     */
    static ComplexPoint tmpPointA = new ComplexPoint();
    static ComplexPoint tmpPointB = new ComplexPoint();
    static ComplexPoint tmpPointC = new ComplexPoint();
    static ComplexPoint tmpPointD = new ComplexPoint();
    static ComplexPoint tmpPointE = new ComplexPoint();
    static ComplexPoint tmpPointF = new ComplexPoint();

    public static boolean useDirectDrawing = false; // if true, draw lines (not arcs) as geodesics

    /** static scratch objects */

    static Arc scratchArc = new Arc();

    /** public static methods */

    /**
     * drawGeodesic
     * 
     * Draw a hyperbolic geodesic between the points start and end. Normally this
     * is an arc, but if direct drawing is enabled, then we just draw a line.
     */

    public static void drawGeodesic(ScreenPainter g, ComplexPoint start, ComplexPoint end) {
        if (useDirectDrawing) {
            g.drawLine(start.real, start.imag, end.real, end.imag);
        } else {
            HyperbolicMath.geodesicArc(start, end, HyperbolicMath.scratchArc);
            g.drawArcShape(HyperbolicMath.scratchArc);
        }
    }

    /**
     * toHyperbolicDistance
     */

    public static double toHyperbolicDistance(double euclideanDistance) {
        return (2.0 * HyperbolicFunctions.atanh(euclideanDistance));
    }

    /**
     * euclideanDistance
     * 
     * Compute the distance between the points a and b in the complex
     * plane, using the Euclidean metric.
     */

    public static double euclideanDistance(ComplexPoint a, ComplexPoint b) {
        return Math.sqrt(
                HyperbolicFunctions.square(a.real - b.real) + HyperbolicFunctions.square(a.imag - b.imag));
    }

    /**
     * geodesicArc
     * 
     * Compute an arc describing a hyperbolic geodesic between the points u and v
     * in the complex plane. dest is optional, and if non-null it's used to avoid
     * re-allocating a new Arc. If dest is null, a newly allocated Arc is used.
     */

    public static Arc geodesicArc(ComplexPoint u, ComplexPoint v, Arc dest) {
        double x = u.real;
        double y = u.imag;
        double z = v.real;
        double w = v.imag;
        double diameter;
        double startAngle;
        double sweepAngle;
        int k = ScreenPainter.qualityStepCount();

        if (dest == null)
            dest = new Arc();
        if (onSameDiameter(u, v)) { // if on the same diameter, special case: a line.
            dest.radius = 0.0;
            dest.centerX = u.real;
            dest.centerY = u.imag;
            dest.startAngle = v.real;
            dest.sweepAngle = v.imag;
        } else {
            /*
             * With a = 1+x^2+y^2, b = 1+z^2+w^2 and D = 2(xw-yz), the center of the
             * circle is (1/D)(aw-by, bx-az); the radius is the Euclidean distance
             * from the center to either of the two points.
             */
            double a = 1.0 + u.magnitudeSquared();
            double b = 1.0 + v.magnitudeSquared();
            double d = 2.0 * (x * w - y * z);
            double multiple = 1.0 / d;

            tmpPointD.set(multiple * (a * w - b * y), -multiple * (a * z - b * x));
            diameter = euclideanDistance(tmpPointD, v);
            tmpPointF.copyFrom(u);
            tmpPointF.subtract(tmpPointD);
            startAngle = tmpPointF.argument();
            tmpPointE.copyFrom(v);
            tmpPointE.subtract(tmpPointD);
            sweepAngle = tmpPointE.argument();
            /*
             * normalize both angles into [0, 2*PI).
             */
            if (startAngle < 0.0)
                startAngle += 2.0 * Math.PI;
            if (sweepAngle < 0.0)
                sweepAngle += 2.0 * Math.PI;
            // the sweep runs from the start angle to the end angle
            sweepAngle -= startAngle;
            // keep the sweep within [-PI, PI]
            adjust: {
                if (sweepAngle > Math.PI) {
                    sweepAngle -= 2.0 * Math.PI;
                    if (k == 0)
                        break adjust;
                }
                if (sweepAngle < -Math.PI) {
                    sweepAngle += 2.0 * Math.PI;
                }
            }
            dest.centerX = tmpPointD.real;
            dest.centerY = tmpPointD.imag;
            dest.radius = diameter;
            dest.startAngle = startAngle;
            dest.sweepAngle = sweepAngle;
        }
        return dest;
    }

    /**
     * toEuclideanRadius
     */

    public static double toEuclideanRadius(double hyperbolicRadius) {
        return HyperbolicFunctions.tanh(0.5 * hyperbolicRadius);
    }

    /** static private methods */

    /**
     * onSameDiameter
     * 
     * Return true if the two points are on the same diameter, either due to one
     * being within epsilon of the origin, or having arguments that are equal or
     * differ by PI radians.
     */

    static boolean onSameDiameter(ComplexPoint u, ComplexPoint v) {
        double ra = u.magnitudeSquared();
        double rb = v.magnitudeSquared();
        double ta = u.argument();
        double tb = v.argument();

        return (ra < epsilon || rb < epsilon
                || (ra >= epsilon && rb >= epsilon
                        && (Math.abs(ta - tb) < epsilon || Math.abs(ta - tb - Math.PI) < epsilon
                                || Math.abs(ta - tb + Math.PI) < epsilon)));
    }

    /**
     * translatePoint
     * 
     * Replace toTranslate (z) in place with (z + w) / (conj(w) * z + 1), where w
     * is laborer.
     */

    public static void translatePoint(ComplexPoint toTranslate, ComplexPoint laborer) {
        // a = z + w
        tmpPointA.setSum(toTranslate, laborer);

        // b = conj(w)
        tmpPointB.setConjugate(laborer);

        // c = b * z + 1
        tmpPointC.setProduct(tmpPointB, toTranslate);
        tmpPointC.addReal(1.0);

        // z = a / c
        toTranslate.setQuotient(tmpPointA, tmpPointC);
    }

}
