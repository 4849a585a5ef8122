/*
 * Five biometric categories; toString returns the constant name, such as "ETHNICITY".
 */
package com.solvalin.enums;

public enum FragmentType {

    AGE, HEIGHT, WEIGHT, ETHNICITY, COUNTRY;

    @Override
    public String toString() {
        return super.toString();
    }
}
