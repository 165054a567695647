/*
 * Checks that SocialUser turns its expiry, given in seconds, into millisecond renewal times, and
 * that a Parcel round trip keeps the expiry and both names.
 */
package com.jalvora.id_900129101837240019.enduser;

import android.os.Parcel;

import com.jalvora.id_900129101837240019.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SocialUserTest extends AppTest {

    /** valid_until comes in seconds; the user expires after it and should be renewed 3.5 days before. */
    @Test
    public void expiryAndRenewalSurviveAParcel() {
        // Seconds, because the constructor's third argument is in seconds.
        long now = System.currentTimeMillis() / 1000;
        SocialUser user = new SocialUser("t", "u", now + 7 * 24 * 3600, "user", "Anna", "anna");
        assertFalse(user.isExpired());
        // 302400000 ms is 3.5 × 24 × 3600 × 1000, so a user valid for 7 more days is due for
        // renewal 3.5 days after now.
        assertEquals((now + 7 * 24 * 3600) * 1000 - 302400000L, user.getShouldUpdateAt());
        assertTrue(user.getRelativeShouldUpdateAtInSeconds() > 3 * 24 * 3600);
        assertTrue(new SocialUser("t", "u", now - 1, "user", "Anna", "anna").isExpired());

        Parcel parcel = Parcel.obtain();
        user.writeToParcel(parcel, 0);
        // Reading starts at the current position, so without this rewind CREATOR would read past
        // what was written.
        parcel.setDataPosition(0);
        SocialUser copy = SocialUser.CREATOR.createFromParcel(parcel);
        assertEquals(user.getValidUntil(), copy.getValidUntil());
        assertEquals("anna", copy.getUserName());
        assertEquals("Anna", copy.getDisplayName());
    }
}
