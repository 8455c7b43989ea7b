// Part of the AMap search SDK stand-in (no such class in the SDK): the place table the geocoder and the
// input tips answer from, read from places.tsv beside this class.
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Place {
    public static final List<Place> ALL = load();
    public final String poiId, name, district, address, aoi, street, number, township;
    public final LatLonPoint point;

    private Place(String[] c) {
        poiId = c[0];
        name = c[1];
        district = c[2];
        address = c[3];
        aoi = c[4];
        street = c[5];
        number = c[6];
        township = c[7];
        point = new LatLonPoint(Double.parseDouble(c[8]), Double.parseDouble(c[9]));
    }

    private static List<Place> load() {
        List<Place> places = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                Place.class.getResourceAsStream("places.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.startsWith("#")) {
                    places.add(new Place(line.split("\t", -1)));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return places;
    }
}
