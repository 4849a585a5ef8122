/*
 * Converts body weight between kilograms and pounds and height between feet and inches and
 * centimetres, and builds the value lists for height and weight. Values arrive as strings. The
 * private converters return 0, or 0'0", on null or unparsable input instead of throwing. convert
 * and convertAndDisplay pick the converter by ConversionDirection, and convertAndDisplay rounds
 * numeric results with getDisplayable. All members are static and share no state.
 */
package com.solvalin.util;

import com.solvalin.enums.ConversionDirection;

import java.math.BigDecimal;
import java.util.ArrayList;

public class BiometricUtils {

    /**
     * A null or unmatched direction gives "0". ft_in returns its feet-and-inches text as is, while
     * numeric results are rounded to whole units, so 70 lbs to kg shows "32" for 31.75.
     */
    public static String convertAndDisplay(String value, ConversionDirection convertTo) {
        return convertTo == ConversionDirection.kg ? getDisplayable(convertToKg(value)) :
                convertTo == ConversionDirection.lbs ? getDisplayable(convertToLbs(value)) :
                        convertTo == ConversionDirection.cm ? getDisplayable(convertToCm(value)) :
                                convertTo == ConversionDirection.ft_in ? convertToFtIn(value) : "0";
    }

    /**
     * Same dispatch without rounding: ft_in yields the feet.inches float from convertToFtInFloat,
     * and an unmatched direction yields 0.
     */
    public static float convert(String value, ConversionDirection convertTo) {
        return convertTo == ConversionDirection.kg ? convertToKg(value) :
                convertTo == ConversionDirection.lbs ? convertToLbs(value) :
                        convertTo == ConversionDirection.cm ? convertToCm(value) :
                                convertTo == ConversionDirection.ft_in ? convertToFtInFloat(value) : 0;
    }

    /**
     * The %.0f pattern rounds half up and prints no decimals, so 31.75 becomes "32" and 2.20462
     * becomes "2".
     */
    public static String getDisplayable(float value) {
        return String.format("%.0f", value);
    }

    private static float convertToKg(String value) {
        float result = 0;
        if (value != null) {
            BigDecimal bVal;
            try {
                bVal = new BigDecimal(value);
            } catch (Exception e) {
                return result;
            }
            result = bVal.multiply(new BigDecimal(0.45359237)).floatValue();
        }
        return result;
    }

    private static float convertToLbs(String value) {
        float result = 0;
        if (value != null) {
            BigDecimal bVal;
            try {
                bVal = new BigDecimal(value);
            } catch (Exception e) {
                return result;
            }
            // The quotient does not terminate, so divide needs a scale or it would throw. Five
            // decimals are kept and the rest cut off, so 1 kg gives 2.20462 lbs.
            result = bVal.divide(new BigDecimal(0.45359237), 5, BigDecimal.ROUND_DOWN).floatValue();
        }
        return result;
    }

    private static float convertToCm(String value) {
        float result = 0;
        if (value != null) {
            //4'2"
            String[] values = value.split(",");
            // A comma form such as "5,10" is split directly. Without a comma the text is split at
            // the apostrophe and the inch mark is stripped, so 5'10" also becomes 5 and 10.
            if (values.length == 1) {
                values = value.split("'");
                if (values.length == 2) {
                    values[1] = values[1].replaceAll("\"", "");
                }
            }

            try {
                float feetVal = Float.parseFloat(values[0]);
                float inchVal = Float.parseFloat(values[1]);
                // 5 feet and 10 inches give 152.4 + 25.4 = 177.8. Input with one part, such as "5"
                // or "5'", has no values[1], and the caught exception returns 0.
                result = (float) (feetVal * 30.48 + inchVal * 2.54);
            } catch (Exception e) {
                return result;
            }
        }
        return result;
    }

    /**
     * Input is centimetres. The total inches are rounded first, then split: 177.8 gives 70 inches,
     * so the result is 5'10", and 152.4 gives 5'0". Null or unparsable input gives 0'0".
     */
    private static String convertToFtIn(String value) {
        String result = "0'0\"";
        if (value == null) {
            return result;
        } else {
            float valueFloat;
            try {
                valueFloat = Float.parseFloat(value);
            } catch (Exception e) {
                return result;
            }

            long inches = Math.round(valueFloat / 2.54);
            result = (inches / 12) + "'" + (inches % 12) + "\"";
        }
        return result;
    }

    /**
     * Joins whole feet and the inches, two decimal digits, after rounding the total inches as
     * convertToFtIn does. 177.8 cm becomes 5.10 and 154.94 cm becomes 5.01.
     */
    private static float convertToFtInFloat(String value) {
        float result = 0;
        if (value != null) {
            float valueFloat;
            try {
                valueFloat = Float.parseFloat(value);
            } catch (Exception e) {
                return result;
            }

            long inches = Math.round(valueFloat / 2.54);
            // The zero pad keeps 1 inch apart from 10: 61 inches give "5.01", while 70 inches give
            // "5.10", which parses to 5.1.
            result = Float.parseFloat((inches / 12) + "." + (inches % 12 < 10 ? "0" : "") + (inches % 12));
        }
        return result;
    }

    /**
     * The list has two empty entries at each end. leftSI gives 100 to 250 cm. Otherwise it lists
     * 3'0" to 8'11", with 0 to 11 inches for each foot.
     */
    public static ArrayList<String> generateHeight(boolean leftSI) {
        ArrayList<String> listResult = new ArrayList<>();
        listResult.add("");
        listResult.add("");
        // Both loop bounds are inclusive: 151 centimetre values, or 72 for 3 to 8 feet, so the
        // list holds 155 or 76 entries with the padding.
        if (leftSI) {
            for (int i = 100; i < 251; i++) {
                listResult.add(String.valueOf(i));
            }
        } else {
            for (int i = 3; i < 9; i++) {
                for (int inch = 0; inch < 12; inch++) {
                    listResult.add(i + "'" + inch + "\"");
                }
            }
        }
        listResult.add("");
        listResult.add("");
        return listResult;
    }

    /**
     * Lists 30 to 200 for leftSI and 66 to 440 otherwise, padded like generateHeight: 175 or 379
     * entries, with the first number at index 2.
     */
    public static ArrayList<String> generateWeight(boolean leftSI) {
        ArrayList<String> listResult = new ArrayList<>();
        listResult.add("");
        listResult.add("");
        if (leftSI) {
            for (int i = 30; i < 201; i++) {
                listResult.add(String.valueOf(i));
            }
        } else {
            for (int i = 66; i < 441; i++) {
                listResult.add(String.valueOf(i));
            }
        }
        listResult.add("");
        listResult.add("");
        return listResult;
    }

}
