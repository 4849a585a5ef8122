/*
 * Unit names used as conversion targets; toString returns the constant name, such as "ft_in".
 */
package com.solvalin.enums;

public enum ConversionDirection {
    kg,
    lbs,
    cm,
    ft_in,;

    @Override
    public String toString() {
        return super.toString();
    }
}
