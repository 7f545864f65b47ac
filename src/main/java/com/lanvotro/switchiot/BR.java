/*
 * Declares one static int id, _all, equal to 0.
 */
package com.lanvotro.switchiot;

public class BR {
  public static final int _all = 0;
}
