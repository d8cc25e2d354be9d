/**
 * Arithmetic of fixed point numbers with 12 fractional bits.
 */
public class FixedMath {
    private static final int[] sineTable = new int[]{
        0, 71, 142, 214, 285, 357, 428, 499, 570, 641, 711, 781, 851, 921, 990,
        1060, 1128, 1197, 1265, 1333, 1400, 1468, 1534, 1600, 1665, 1730,
        1795, 1859, 1922, 1985, 2048, 2109, 2170, 2230, 2290, 2349, 2407,
        2464, 2521, 2577, 2632, 2686, 2740, 2793, 2845, 2896, 2946, 2995,
        3043, 3091, 3137, 3183, 3227, 3271, 3313, 3355, 3395, 3434, 3473,
        3510, 3547, 3582, 3616, 3649, 3681, 3712, 3741, 3770, 3797, 3823,
        3849, 3872, 3895, 3917, 3937, 3956, 3974, 3991, 4006, 4020, 4033,
        4045, 4056, 4065, 4073, 4080, 4086, 4090, 4093, 4095, 4096
    };

    /**
     * Disable default constructor.
     */
    private FixedMath() {
    }

    /**
     * Convert integer value to fixed point number.
     */
    public static int toFixed(int value) {
        // Shifting left by 12 multiplies by 4096, so 3 becomes 12288; integers outside
        // -524288..524287 wrap around.
        return value << 12;
    }

    /**
     * Make a fixed point number from an integer part and the digits of the
     * fraction: num=1, precision=234 gives 1.234 in fixed point notation.
     */
    public static int fromIntFraction(int num, int precision) {
        // The fraction digits are appended as written, so leading zeros cannot be expressed:
        // precision=5 gives "1.5", not "1.05".
        StringBuffer buf = new StringBuffer();
        buf.append(num);
        buf.append('.');
        buf.append(precision);
        return parseFixed(buf.toString(), 10);
    }

    /**
     * Convert a string such as "-234.5678" to a fixed point number. Only the
     * first four digits of the fraction are used.
     */
    public static int parseFixed(String str, int radix) {
        boolean neg = false;
        if (str.charAt(0) == '-') {
            neg = true;
        }
        // The placeholder "-1" makes the fraction term below come out as (-1 + 1) << 12 = 0 when
        // the string has no dot.
        String decimal = "-1";
        int dot = str.indexOf('.');
        if (dot >= 0) {
            decimal = str.substring(dot + 1, str.length());
            // Padding or cutting to exactly four digits puts the fraction in ten-thousandths:
            // "1.5" gives "5000", and "1.23456" gives "2345".
            while (decimal.length() < 4) {
                decimal = decimal + "0";
            }
            if (decimal.length() > 4) {
                decimal = decimal.substring(0, 4);
            }
        }
        else {
            dot = str.length();
        }
        // The sign is skipped here and applied at the end, so "-0.5" keeps its sign even though
        // its integer part is 0; an empty integer part such as ".5" makes parseInt throw.
        int ival = Integer.parseInt(str.substring(neg ? 1 : 0, dot), radix);
        // Addition binds tighter than the shift, so this is ((digits + 1) << 12) / 10000: for
        // "1.234" the digits 2340 give 9588736 / 10000 = 958, and 4096 + 958 = 5054.
        int no = (ival << 12) +
                (Integer.parseInt(decimal, radix) + 1 << 12) / 10000;
        return neg ? -no : no;
    }
    
    /**
     * Used as a rounding function for visually showing a fixed point number
     * to an integer.
     */
    public static int roundToInt(int val) {
        // Adding half a unit (2048) away from zero before the truncating division rounds halves
        // away from zero: 6144 (1.5) gives 2, and -6144 gives -2.
        if (val >= 0) {
            val += (1<<12)>>1;
        }
        else {
            val -= (1<<12)>>1;
        }
        return val / (1<<12);
    }
    
    /**
     * Divide 2 fixed-point ints.
     */
    public static int divide(int num, int denom) {
        // A denominator of exactly 1.0 returns num unchanged, and any other whole denominator uses
        // plain integer division: 2.0 / 2.0 gives 8192 / 2 = 4096.
        if (denom == 1<<12) {
            return num;
        }
        if ((denom & 0xfff) == 0) {
            return num / (denom >> 12);
        }
        boolean neg = false;
        if (num < 0) {
            neg = true;
            num = -num;
        }
        if (denom < 0) {
            denom = -denom;
            neg = !neg;
        }
        // Each threshold that num passes adds to shifts, up to 10 in all, so that num << (12 -
        // shifts) stays within int; denom is shifted right by the same count to keep the ratio.
        int shifts = 0;
        if (num > 413695) {
            shifts += 3;
        }
        if (num > 4100095) {
            shifts += 1;
        }
        if (num > 8257535) {
            shifts += 2;
        }
        if (num > 32833535) {
            shifts += 2;
        }
        if (num > 132120575) {
            shifts += 2;
        }
        if (shifts > 0) {
            // round equals 1 << shifts and is added to both num and denom whenever any shift is
            // used.
            int round = (2 << (shifts - 1));
            num += round;
            denom += round;
        }
        // With no shift, 1.0 / 1.5 gives (4096 << 12) / 6144 = 2730, which is about 0.666.
        int fixed = (num << (12 - shifts)) / (denom >> shifts);
        return (neg ? -fixed : fixed);
    }
    
    /**
     * Multiply 2 fixed-point ints.
     */
    public static int multiply(int num, int factor) {
        // When either operand is whole, one plain product is enough: 2.0 * 1.5 gives (8192 >> 12)
        // * 6144 = 12288, which is 3.0; a zero operand also ends here.
        if ((num & 0xfff) == 0) {
            return (num>>12) * factor;
        }
        if ((factor & 0xfff) == 0) {
            return num * (factor>>12);
        }
        boolean neg = false;
        if ((num < 0 && factor > 0) || (num > 0 && factor < 0)) {
            neg = true;
        }
        num = (num < 0 ? -num: num);
        factor = (factor < 0 ? -factor: factor);
        // The shift count, at most 6, shrinks the operands of the cross products below so they fit
        // in int, and their final shift of 12 - 2 * shifts restores the scale.
        int shifts = 0;
        if (num > 413695 || factor > 413695) {
            shifts += 2;
        }
        if (num > 4100095 || factor > 4100095) {
            shifts += 2;
        }
        if (num > 41025535 || factor > 41025535) {
            shifts += 2;
        }
        if (shifts > 0) {
            int round = (2 << (shifts - 1));
            num += round;
            factor += round;
        }
        // The product is built from integer parts and 12-bit fraction parts: 1.5 * 1.5 (6144 each)
        // gives 4096 from the integer parts, 1024 from the fractions and 2048 from each cross
        // term, 9216 in all, which is 2.25.
        int high = (num >> (12)) * (factor >> 12);
        int fixed = (int)(high<<12);
        fixed += ((num & 0xfff) * (factor & 0xfff)) >> 12;
        fixed += ((num & (~0xfff)) >> shifts) *
            ((factor & 0xfff) >> shifts) >> (12 - (shifts<<1));
        fixed += ((num & 0xfff) >> shifts) *
            ((factor & (~0xfff)) >> shifts) >> (12 - (shifts<<1));
        // Both operands are non-negative at this point, so a negative sum means int wraparound,
        // and 0 is returned whatever the sign.
        if (fixed < 0) return 0;
        return (neg ? -fixed : fixed);
    }
    
}
