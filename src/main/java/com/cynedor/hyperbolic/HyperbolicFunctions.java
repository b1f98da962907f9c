package com.cynedor.hyperbolic;

/** 
 Hyperbolic helper functions.
*/

public  class HyperbolicFunctions {
/** 
    atanh -- implemented in terms of ln.

    Notice that atanh(x) is not defined for x <=-1 or x>= 1.
*/
public static double atanh(double x)
{
    return 0.5 * Math.log((1.0 + x) / (1.0 - x));
} // end atanh


/** 
    square
*/
public static double square(double x)
{
    return x * x;
} // end square


/** 
    tanh -- computed from e raised to the power 2x.
*/
public static double tanh(double x)
{
    double eToFirst = Math.exp(x);
    double eToSecond = eToFirst * eToFirst;

    return (eToSecond - 1.0) / (eToSecond + 1.0);
} // end tanh

} 	// public class HyperbolicFunctions
