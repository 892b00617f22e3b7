/*
 * Named place with a float distance, ordered by ascending distance so that sorting puts the
 * nearest first.
 */
package com.hyphenate.common.model;

import androidx.annotation.NonNull;

public class Location implements Comparable<Location> {

    public String name;
    public float distance;

    public Location(String name, float distance) {
        this.name = name;
        this.distance = distance;
    }

    @Override
    public int compareTo(@NonNull Location o) {
        // A null argument sorts this object first; a NaN distance on either side fails both tests
        // and returns 1.
        if (o != null) {
            if (distance < o.distance) {
                return -1;
            } else if (distance == o.distance) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return -1;
        }

    }

    public float getDistance() {
        return distance;
    }

    public String getName() {
        return name;
    }

}
