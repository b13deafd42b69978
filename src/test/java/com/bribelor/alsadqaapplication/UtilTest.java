/*
 * Robolectric-run checks of small helpers: Dater's formatting, durations and time differences,
 * FcmMessageID's counter, PermissionUtils' result lookup, and the phone formatting shared by
 * OrganizationFragment and SettingFragment. The date test pins Dater to a fixed moment, so its
 * expected strings do not depend on the clock.
 */
package com.bribelor.alsadqaapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.pm.PackageManager;

import com.bribelor.alsadqaapplication.fragments.OrganizationFragment;
import com.bribelor.alsadqaapplication.fragments.SettingFragment;
import com.bribelor.alsadqaapplication.util.Dater;
import com.bribelor.alsadqaapplication.util.FcmMessageID;
import com.bribelor.alsadqaapplication.util.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /** A Dater whose moment is Saturday 12 December 2026, 21:05:09. */
    private static Dater saturday() throws Exception {
        Dater dater = Dater.newInstance();
        // Reflection sets Dater's private calendar field, so renaming that field breaks this
        // helper at run time.
        Field field = Dater.class.getDeclaredField("calendar");
        field.setAccessible(true);
        ((Calendar) field.get(dater)).set(2026, Calendar.DECEMBER, 12, 21, 5, 9);
        return dater;
    }

    @Test
    public void daterFormatsItsMomentAndNamesSaturday() throws Exception {
        Dater dater = saturday();
        assertEquals("Saturday", dater.getDayOfWeek());
        assertEquals("12-12-26", dater.getDate());
        assertEquals("2026-12-12", dater.getFullDateDashedYYYYMMDD());
        assertEquals("Dec 12 2026", dater.getDateWithMonthFirstSubFull());
        // 21:05:09 comes out in twelve-hour form both times: as 09:05 PM, and as 09:05:09 with no
        // AM/PM marker.
        assertEquals("09:05 PM", dater.getCurrentTime());
        assertEquals("09:05:09", dater.getCurrentTimeWithColonHHMMSS());
    }

    @Test
    public void daterDurationsCountWholeMinutesAndHours() {
        Dater dater = Dater.newInstance();
        // Under a minute the unit is seconds, singular only for 1, and 60 and 120 give whole
        // minutes. 125 = 2*60+5 gives 2m 5s. From 3600 on, seconds are dropped, so 3725 =
        // 3600+120+5 gives 1h 2m.
        assertEquals("1 sec", dater.getHoursAndMinutesFromSeconds(1));
        assertEquals("59 secs", dater.getHoursAndMinutesFromSeconds(59));
        assertEquals("1min", dater.getHoursAndMinutesFromSeconds(60));
        assertEquals("2m 5s", dater.getHoursAndMinutesFromSeconds(125));
        assertEquals("2mins", dater.getHoursAndMinutesFromSeconds(120));
        assertEquals("1h 0m", dater.getHoursAndMinutesFromSeconds(3600));
        assertEquals("1h 2m", dater.getHoursAndMinutesFromSeconds(3725));
    }

    @Test
    public void daterTimeDifferencesAndDayMonthSwap() throws Exception {
        Dater dater = Dater.newInstance();
        assertEquals("1 hours & 30 min", dater.getTimeDifference("08:30:00", "10:00:00"));
        // An end earlier than the start wraps past midnight: 22:30 to 01:00 is 150 minutes, shown
        // as 2 hours & 30 min.
        assertEquals("2 hours & 30 min", dater.getTimeDifference("22:30:00", "01:00:00"));
        // The seconds version does not wrap: 10:00:00 minus 10:01:30 gives -90.
        assertEquals("-90", dater.getTimeDifferenceInSecs("10:01:30", "10:00:00"));
        assertEquals("12/25/2026", Dater.getDMYToMDY("25/12/2026"));
        // Unparseable input yields null instead of throwing.
        assertNull(Dater.getDMYToMDY("not a date"));
    }

    @Test
    public void fcmMessageIdReturnsTheIncreasedValue() {
        // Each call returns the counter after adding one, so two calls in a row differ by one.
        assertEquals(Integer.valueOf(1001), FcmMessageID.incrementAndGet());
        assertEquals(Integer.valueOf(1002), FcmMessageID.incrementAndGet());
    }

    @Test
    public void permissionIsGrantedOnlyByItsOwnResult() {
        // Names and results are parallel arrays. A permission counts only if the result at its own
        // index is granted, and a name not asked gives false.
        String[] asked = {"a", "b"};
        int[] results = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};
        assertTrue(PermissionUtils.isPermissionGranted(asked, results, "b"));
        assertFalse(PermissionUtils.isPermissionGranted(asked, results, "a"));
        assertFalse(PermissionUtils.isPermissionGranted(new String[0], new int[0], "b"));
    }

    @Test
    public void bothPhoneFormattersGroupDigitsAndKeepTheCountryCode() throws Exception {
        // Both fragments are created bare, never attached to an activity, before formatPhoneNumber
        // is called.
        OrganizationFragment organization = new OrganizationFragment();
        SettingFragment setting = new SettingFragment();
        assertEquals("(555) 123-4567", organization.formatPhoneNumber("5551234567"));
        assertEquals("(555) 123-4567", setting.formatPhoneNumber("5551234567"));
        // Twelve digits starting with 92 keep that as a +92 prefix before the grouped ten. Seven
        // digits, here passed as an int, give only 123-4567.
        assertEquals("+92 (300) 123-4567", organization.formatPhoneNumber("923001234567"));
        assertEquals("+92 (300) 123-4567", setting.formatPhoneNumber("923001234567"));
        assertEquals("123-4567", setting.formatPhoneNumber(1234567));
        // A lone 0, as string or int, must throw from both formatters, and any exception type
        // passes.
        for (Object bad : new Object[]{"0", 0}) {
            try {
                organization.formatPhoneNumber(bad);
                fail("accepted " + bad);
            } catch (Exception expected) {
            }
            try {
                setting.formatPhoneNumber(bad);
                fail("accepted " + bad);
            } catch (Exception expected) {
            }
        }
    }
}
