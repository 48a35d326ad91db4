package com.alvalix.fawkes.utils

/**
 * The remainder of value divided by modulus, taken with the sign of the modulus (floored
 * modulo): pseudoFlooredMod(-2, 7) is 5, where -2 % 7 is -2.
 */
fun pseudoFlooredMod(value: Int, modulus: Int): Int = ((value % modulus) + modulus) % modulus
