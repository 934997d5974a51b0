/*
 * Checks that ResourceUtils turns a resource id into an android.resource URI made of package,
 * resource type and entry name, for both the app's and the platform's resources, and that an id
 * with no resource behind it throws Resources.NotFoundException.
 */
package be.obravia.coingame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.res.Resources;
import android.net.Uri;

import com.obravia.android.graphics.ResourceUtils;

import org.junit.Test;

public class ResourceUtilsTest extends AppTestSupport {

	@Test
	public void resourceIdsBecomeAndroidResourceUris() {
		assertEquals(Uri.parse("android.resource://be.obravia.coingame/string/app_name"), ResourceUtils.asUri(mApp, R.string.app_name));
		assertEquals("android.resource://android/string/ok", ResourceUtils.asUriString(mApp, android.R.string.ok));
		assertThrows(Resources.NotFoundException.class, () -> ResourceUtils.asUri(mApp, 0x7f05ffff));
	}
}
