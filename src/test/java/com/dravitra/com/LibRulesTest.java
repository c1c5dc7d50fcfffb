/*
 * Checks two library rules with fixed inputs. The first is CommonUtils.isMobile, which among these
 * cases accepts only the 11-digit number and rejects a short one, a long one, one starting with 2,
 * one with a letter, empty and null. The second is UpdateManager.isNeedUpdate, which is true only
 * for a version code newer than the installed one.
 */
package com.dravitra.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravitra.com.app.App;
import com.quanenix.lib.utils.CommonUtils;
import com.quanenix.lib.utils.UpdateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** Rules of the own library that jobs rest on: the phone rule and the update check. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class LibRulesTest {

    @Test
    public void everyPhoneCheckAppliesTheOneMobileRule() {
        String[] numbers = {"13800138000", "1380013800", "138001380001", "23800138000", "1380013800a", "", null};
        for (String number : numbers) {
            boolean expected = "13800138000".equals(number);
            // The number itself is the assertion message, so a failure names the case that broke.
            assertEquals(number, expected, CommonUtils.isMobile(number));
        }
    }

    @Test
    public void updateIsNeededOnlyForANewerVersionThanTheInstalledOne() {
        // Only the update check needs the app context; the phone rule runs without it.
        App app = AppTestSupport.startApp();
        UpdateManager.Version version = new UpdateManager.Version();
        version.versionCode = 2;
        // Code 2 asks for an update and code 1 does not, so a code equal to the installed one is
        // not newer; with no version at all, no update is needed.
        assertTrue(new UpdateManager<>(app, version).isNeedUpdate());
        version.versionCode = 1;
        assertFalse(new UpdateManager<>(app, version).isNeedUpdate());
        assertFalse(new UpdateManager<UpdateManager.Version>(app, null).isNeedUpdate());
    }
}
