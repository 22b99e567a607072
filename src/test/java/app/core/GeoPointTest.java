/*
 * Checks three things: parse reads decimal strings, offsetCoordinate moves a valid point by a
 * small amount (less than 0.05 degrees of latitude here), and an unparseable point is invalid and
 * comes back from offsetCoordinate as the same object.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class GeoPointTest {

  @Test
  public void parsesOffsetsValidPointsAndLeavesInvalidOnes() {
    GeoPoint p = GeoPoint.parse("39.9", "116.4");
    assertEquals(39.9, p.getLatitude(), 1e-9);
    GeoPoint shifted = GeoPoint.offsetCoordinate(p);
    assertNotEquals(p.getLatitude(), shifted.getLatitude(), 1e-6);
    assertEquals(39.9, shifted.getLatitude(), 0.05);
    GeoPoint bad = GeoPoint.parse("x", null);
    assertFalse(bad.isValid());
    assertSame(bad, GeoPoint.offsetCoordinate(bad));
  }
}
