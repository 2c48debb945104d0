/*
 * Holds an ordered, mutable list of latitude/longitude points and a flag that marks the route as
 * closed. getPoints returns the live list, so callers add points to it directly. The flag starts
 * as false.
 */
package app.route;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class Route2 {

  @NotNull
  public ArrayList<Point> points;
  

  public boolean closed;

  public Route2() {
    points = new ArrayList<Point>();
  }

  @NotNull
  public final ArrayList<Point> getPoints() {
    return points;
  }

  public final boolean isClosed() {
    return closed;
  }

  public final void setClosed(boolean closed) {
    this.closed = closed;
  }

  /**
   * Fields are public with getters only; a new Point is at 0.0, 0.0 until the fields are assigned.
   */
  public static final class Point {
    public double latitude;
    public double longitude;

    public final double getLongitude() {
      return longitude;
    }

    public final double getLatitude() {
      return latitude;
    }
 }
}
