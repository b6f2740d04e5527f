/*
 * Shared random source; random returns an int from low to high, with both ends included.
 */
package com.zalvotec.mlike.utils;

import java.util.Random;

public class RandomUtils {
    public static Random sRandom = new Random();

    public static int random(int low, int high)
    {
        return sRandom.nextInt( high - low + 1 ) + low;
    }
}
