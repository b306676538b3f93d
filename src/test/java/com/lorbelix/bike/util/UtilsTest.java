/*
 * Plain JUnit tests cover Utils.Distance, which takes a longitude and latitude for each point and
 * returns metres. They also cover Converter.toWGS84Point, which undoes BikeServerStub.wgsToGcj's
 * offset inside China and returns points outside China unchanged.
 */
package com.lorbelix.bike.util;

import static org.junit.Assert.assertEquals;

import com.amap.api.services.core.LatLonPoint;
import com.lorbelix.stub.BikeServerStub;

import org.junit.Test;

public class UtilsTest {
    @Test
    public void distanceInMetres() {
        assertEquals(0, Utils.Distance(119.3, 26.08, 119.3, 26.08), 1e-6);
        // 0.01 degree of longitude at 26.08 N, 0.01 degree of latitude
        assertEquals(999.8, Utils.Distance(119.30, 26.08, 119.31, 26.08), 1.0);
        // The second case, 0.01 degree of latitude, is about 1113.2 metres, with 1 metre allowed
        // either way.
        assertEquals(1113.2, Utils.Distance(119.30, 26.08, 119.30, 26.09), 1.0);
    }

    @Test
    public void converterUndoesTheChinaOffset() {
        double[] gcj = BikeServerStub.wgsToGcj(26.08, 119.30);
        LatLonPoint wgs = Converter.toWGS84Point(gcj[0], gcj[1]);
        // The round trip through the offset and back lands within 5 metres of the start.
        assertEquals(0, Utils.Distance(119.30, 26.08, wgs.getLongitude(), wgs.getLatitude()), 5);
        // London lies outside China, so its coordinates come back exactly.
        LatLonPoint london = Converter.toWGS84Point(51.5, -0.12);
        assertEquals(51.5, london.getLatitude(), 0);
        assertEquals(-0.12, london.getLongitude(), 0);
    }
}
