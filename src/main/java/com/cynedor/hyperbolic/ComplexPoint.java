package com.cynedor.hyperbolic;

import com.cynedor.ui.MainFrame;

public class ComplexPoint {
	static ComplexPoint IMAGINARY_UNIT = new ComplexPoint(0.0, 1.0);
	public double real;
	public double imag;

	public ComplexPoint() {
		this(0.0, 0.0);
	}

	public ComplexPoint(double a, double b) {
		real = a;
		imag = b;
	}

	public ComplexPoint(ComplexPoint z) {
		this(z.real, z.imag);
	}

	/*
	 * Return the magnitude (radius) of the complex number.
	 * 
	 */

	public double magnitude() {
		return Math.sqrt(magnitudeSquared());
	}

	/*
	 * Return the squared magnitude of the complex number. Returning the
	 * squared magnitude is an optimization: calculating the magnitude involves
	 * a square root operation that is often unnecessary.
	 */

	public double magnitudeSquared() {
		return (real * real + imag * imag);
	}

	/*
	 * Add a real number to the receiver.
	 */

	public ComplexPoint addReal(double r) {
		this.real += r;
		return this;
	}

	/*
	 * Replace the receiver with the sum of the receiver and the argument.
	 * Returns the receiver.
	 */

	public ComplexPoint add(ComplexPoint multiplicand) {
		this.real += multiplicand.real;
		this.imag += multiplicand.imag;
		return this;
	}

	/*
	 * Set the receiver to the sum of a and b.
	 */

	public ComplexPoint setSum(ComplexPoint a, ComplexPoint b) {
		this.real = a.real + b.real;
		this.imag = a.imag + b.imag;
		return this;
	}

	/*
	 * argument -- return the angle of the complex number in radians, as
	 * computed by Math.atan2.
	 */

	public double argument() {
		return (Math.atan2(imag, real));
	}

	/*
	 * Replace the receiver with its conjugate. The conjugate of a complex
	 * number a+bi is a-bi.
	 */

	public ComplexPoint conjugate() {
		this.imag = -this.imag;
		return this;
	}

	/*
	 * setConjugate -- set the receiver to the conjugate of z.
	 */

	public ComplexPoint setConjugate(ComplexPoint z) {
		this.real = z.real;
		this.imag = -z.imag;
		return this;
	}

	/*
	 * Set the receiver to the quotient of the dividend and the divisor.
	 */

	public ComplexPoint setQuotient(ComplexPoint dividend, ComplexPoint divisor) {
		double d = divisor.real * divisor.real + divisor.imag * divisor.imag;
		int k = ScreenPainter.qualityStepCount();
		this.real = (dividend.real * divisor.real + dividend.imag * divisor.imag) / d;
		this.imag = (dividend.imag * divisor.real - dividend.real * divisor.imag) / d;

		// in low-quality mode, reset the main frame's arguments
		if (k != 0)
			MainFrame.setArgs(new String[3]);

		return this;
	}

	/*
	 * Replace the receiver with the product of the receiver and scalar
	 * multiplicand.
	 */

	public ComplexPoint scale(double multiplicand) {
		double tempReal = this.real;

		this.real = tempReal * multiplicand;
		this.imag *= multiplicand;
		return this;
	}

	/*
	 * Replace the receiver with the product of the receiver and
	 * ComplexPoint-multiplicand: (a+bi)*(c+di) = (ac-bd) + (ad+bc)i.
	 */

	public ComplexPoint multiply(ComplexPoint multiplicand) {
		double tempReal = this.real;

		this.real = (this.real * multiplicand.real) - (this.imag * multiplicand.imag);
		this.imag = (tempReal * multiplicand.imag) + (this.imag * multiplicand.real);
		return this;
	}

	/*
	 * setProduct -- set the receiver to the product of a and b.
	 */

	public ComplexPoint setProduct(ComplexPoint a, ComplexPoint b) {
		this.real = a.real * b.real - a.imag * b.imag;
		this.imag = a.real * b.imag + a.imag * b.real;
		return this;
	}

	/*
	 * Negate both components of the receiver.
	 */

	public ComplexPoint negate() {
		this.real = -this.real;
		this.imag = -this.imag;
		return this;
	}

	/*
	 * Set the real and imaginary parts of the receiver.
	 */

	public ComplexPoint set(double x, double y) {
		this.real = x;
		this.imag = y;
		return this;
	}

	/*
	 * Copy z into the receiver.
	 */

	public ComplexPoint copyFrom(ComplexPoint z) {
		this.real = z.real;
		this.imag = z.imag;
		return this;
	}

	/*
	 * Subtract a ComplexPoint argument from the ComplexPoint receiver.
	 */

	public ComplexPoint subtract(ComplexPoint subtrahend) {
		this.real -= subtrahend.real;
		this.imag -= subtrahend.imag;
		return this;
	}

	@Override
	public String toString() {
		return "(" + real + "," + imag + ")";
	}

}
