/*
 * Turns a byte count into a string with the unit B, KB, M or G, using steps of 1024, in three
 * styles. These are locale-grouped with up to two decimals, fixed two decimals (deprecated), or
 * printf-style with -1 mapped to an empty string. The thresholds differ: the first two switch
 * units at exactly 1024, the third only above it.
 */
package zenmeto.cn.xiaohui.im;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class FileSizeUnitDisplay {

    public static String fixFileSizeToDisplayMax2Scale(long size) {

        // For example, 1536 becomes 1.5 then "1.5KB", and 1023 stays in bytes as "1,023B" in a
        // locale that groups with commas.
        if (size < 1024) {
            return formatMaxTwoDecimals(size) + "B";
        } else if (size < 1024 * 1024) {
            return formatMaxTwoDecimals(size / 1024d) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return formatMaxTwoDecimals(size / (1024 * 1024d)) + "M";
        } else {
            return formatMaxTwoDecimals(size / (1024 * 1024d * 1024d)) + "G";
        }
    }
    
    @Deprecated
    public static String fixFileSizeToDisplay2Scale(long size) {

        // For example, 1536 gives "1.50KB"; 0 gives ".00B", because the "#.00" pattern has no
        // required integer digit.
        if (size < 1024) {
            return formatFixedTwoDecimals(size) + "B";
        } else if (size < 1024 * 1024) {
            return formatFixedTwoDecimals(size / 1024d) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return formatFixedTwoDecimals(size / (1024 * 1024d)) + "M";
        } else {
            return formatFixedTwoDecimals(size / (1024 * 1024d * 1024d)) + "G";
        }
    }

    public static String getPrintFileSizeTwoDigits(long fileSize) {
        // Uses > rather than >=, so exactly 1024 gives "1024.00B"; the decimal separator follows
        // the default locale.
        if (fileSize == -1) return "";
        return (fileSize > 1024 * 1024 * 1024 ? String.format("%3.2fG", (double) fileSize / (1024 * 1024 * 1024)) : (fileSize > 1024 * 1024 ? String.format("%3.2fM", ((double) fileSize / (1024 * 1024))) : (fileSize > 1024 ? String.format("%3.2fKB", (fileSize / 1024.0)) : String.format("%3.2fB", (double) fileSize))));
    }

    private static String formatFixedTwoDecimals(double size) {
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        // BigDecimal(double) keeps the exact binary value, so 1.005 (stored as 1.00499...) rounds
        // half-up to 1.00, not 1.01.
        BigDecimal decimal = new BigDecimal(size);
        BigDecimal bigDecimal = decimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        double doubleValue = bigDecimal.doubleValue();
        return decimalFormat.format(doubleValue);
    }

    private static String formatMaxTwoDecimals(double size) {
        // Uses the default locale, so grouping and decimal separators vary by device, and trailing
        // zeros are dropped, for example 2.50 becomes "2.5".
        NumberFormat numberFormatter = NumberFormat.getNumberInstance();
        numberFormatter.setMaximumFractionDigits(2);
        return numberFormatter.format(size);
    }

}
