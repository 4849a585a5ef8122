/*
 * Time spans from DAY to YEAR; toString returns each constant's name unchanged.
 */
package com.solvalin.enums;

public enum DateInterval {
    DAY, WEEK, MONTH, YEAR;

    @Override
    public String toString() {
        return super.toString();
    }
}
