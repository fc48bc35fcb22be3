/*
 * Prints "OK" from a main method carrying the MethodTimer annotation.
 */
package com.gallavel.test.util;

import com.gallavel.annotation.test.MethodTimer;

public class MethodTimerTest
{
    @MethodTimer
    public static void main(String []args)
    {
        System.out.println("OK");
    }
}
