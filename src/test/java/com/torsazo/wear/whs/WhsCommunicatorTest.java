/*
 * Writes a birth date, gender and height through WhsCommunicator into a HealthServicesProvider
 * registered under its authority, then reads the profile back. Without that provider, queryProfile
 * still returns a result, and the exception travels inside it.
 */
package com.torsazo.wear.whs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.torsazo.stubs.HealthServicesProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WhsCommunicatorTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void writesTheProfileAndReadsItBack() {
    Robolectric.setupContentProvider(HealthServicesProvider.class, HealthServicesProvider.AUTHORITY);
    WhsCommunicator whs = new WhsCommunicator(app);
    // The birth date is plain text and must come back as the same string.
    whs.sendBirth("1990.05.17");
    whs.sendGender(Gender.FEMALE);
    whs.sendHeight(Height.inUnits(Height.HeightUnits.CENTIMETERS, 172f));
    WhsCommunicator.QueryProfileResult profile = whs.queryProfile();
    assertEquals(Gender.FEMALE, profile.getGender());
    // The height was set as 172f centimetres and is read back as the int 172.
    assertEquals(172, profile.getHeight().getCentimeters());
    assertEquals("1990.05.17", profile.getBirth());
  }

  @Test
  public void withoutHealthServicesTheQueryCarriesTheError() {
    assertNotNull(new WhsCommunicator(app).queryProfile().getException());
  }
}
