/*
 * Stand-in for the platform server (not the real service): checks for real-name data
 * (mainland ID numbers per GB 11643 and Chinese names) and the age taken from an ID number.
 */
package server;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.regex.Pattern;

final class IdCards {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CHARS = "10X98765432";
    private static final DateTimeFormatter BIRTH_DATE =
            DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);
    /** 2 to 15 Chinese characters; the middle dot (as in 阿依古丽·买买提) only between them. */
    private static final Pattern REAL_NAME = Pattern.compile("\\p{IsHan}[\\p{IsHan}·]{0,13}\\p{IsHan}");

    private IdCards() {
    }

    static boolean isValidRealName(String name) {
        return name != null && REAL_NAME.matcher(name).matches();
    }

    /** The birth date of a valid 18-char ID number, or null when the number is not valid. */
    static LocalDate birthDate(String idcard) {
        if (idcard == null || idcard.length() != 18) {
            return null;
        }
        String id = idcard.toUpperCase();
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = id.charAt(i);
            if (c < '0' || c > '9') {
                return null;
            }
            sum += (c - '0') * WEIGHTS[i];
        }
        if (id.charAt(17) != CHECK_CHARS.charAt(sum % 11)) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), BIRTH_DATE);
            return birth.isAfter(LocalDate.now()) ? null : birth;
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** Full years of age today for a valid ID number, or -1 when it is missing or not valid. */
    static int age(String idcard) {
        LocalDate birth = birthDate(idcard);
        return birth == null ? -1 : Period.between(birth, LocalDate.now()).getYears();
    }
}
