/*
 * Holds three strings and three ints, with no behaviour.
 */
package com.fennera.scanner.delete;

public class Dummy {
    public String x;
    public String y;
    public String z;
    public int x1;
    public int x2;
    public int x3;
}
