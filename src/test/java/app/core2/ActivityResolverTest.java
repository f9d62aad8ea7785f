/*
 * Tests the static helpers of ActivityResolver one at a time under Robolectric, calling each
 * directly and checking its return value or its exception. The helpers cover vector path data,
 * permission and app-op checks, a ColorStateList cache, view visibility codes, the payment app
 * package for each environment, and how exceptions are answered on a Flutter result. The
 * environment test and the exception test use process-wide state through EmptyParcelable and
 * PluginTestHost, so the stored environment is cleared again in a finally block.
 */
package app.core2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.res.ColorStateList;
import android.view.View;

import env.MerchantEnv;
import events.EmptyParcelable;
import flutter.bridge.PluginTestHost;
import model.SdkNotInitializedException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import vector.PathDataNode;

@RunWith(RobolectricTestRunner.class)
public class ActivityResolverTest {

    @Test
    public void parsesPathDataWithExponentsNegativesAndTrailingClose() {
        // In this input the exponent in 1e2 gives 100, and the minus sign of -3E-1 starts a new
        // number, -0.3. The text .5.25 splits at its second dot into -0.5 and 0.25, and the
        // closing z carries no parameters.
        PathDataNode[] nodes = ActivityResolver.parsePathData("M1e2-3E-1l-.5.25z");
        assertEquals(3, nodes.length);
        assertEquals('M', nodes[0].type);
        assertArrayEquals(new float[] {100f, -0.3f}, nodes[0].params, 1e-6f);
        assertEquals('l', nodes[1].type);
        assertArrayEquals(new float[] {-0.5f, 0.25f}, nodes[1].params, 1e-6f);
        assertEquals('z', nodes[2].type);
        assertEquals(0, nodes[2].params.length);
        try {
            // A second dot with no digit after it cannot form a number, so parsing fails with a
            // message that quotes the whole input.
            ActivityResolver.parsePathData("M1..");
            fail();
        } catch (RuntimeException e) {
            assertEquals("error in parsing \"M1..\"", e.getMessage());
        }
    }

    @Test
    public void morphNeedsSameCommandsAndCountsAndCopiesAreDeep() {
        PathDataNode[] source = ActivityResolver.parsePathData("M1,2L3,4");
        // Changing the copy's params must leave the source untouched, which shows that the float
        // arrays are not shared between the two.
        PathDataNode[] copy = ActivityResolver.deepCopyPathData(source);
        copy[1].params[0] = 9f;
        assertEquals(3f, source[1].params[0], 0f);
        assertTrue(ActivityResolver.canMorphPathData(source, copy));
        // Morphing is refused in four cases: a command letter that differs only in case (L against
        // l), a command with fewer parameters, a different node count, or a null target.
        assertFalse(ActivityResolver.canMorphPathData(source, ActivityResolver.parsePathData("M1,2l3,4")));
        assertFalse(ActivityResolver.canMorphPathData(source, ActivityResolver.parsePathData("M1,2L3")));
        assertFalse(ActivityResolver.canMorphPathData(source, ActivityResolver.parsePathData("M1,2")));
        assertFalse(ActivityResolver.canMorphPathData(source, null));
    }

    @Test
    public void permissionIsDeniedGrantedOrBlockedByItsAppOp() {
        Application app = RuntimeEnvironment.getApplication();
        // Return codes as asserted here: -1 when the permission is not granted, 0 when it is
        // granted and its app-op allows it, and -2 when it is granted but the camera app-op is set
        // to ignored.
        assertEquals(-1, ActivityResolver.checkPermissionAndAppOp(app, Manifest.permission.CAMERA));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(0, ActivityResolver.checkPermissionAndAppOp(app, Manifest.permission.CAMERA));
        // The mode is set for this process's own uid and package, which is the pair the helper has
        // to look up for -2 to appear.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_CAMERA,
                android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertEquals(-2, ActivityResolver.checkPermissionAndAppOp(app, Manifest.permission.CAMERA));
    }

    @Test
    public void colorStateListCacheIsKeptUntilTheConfigurationChanges() {
        Application app = RuntimeEnvironment.getApplication();
        ColorStateList first = ActivityResolver.loadColorStateList(app, android.R.color.primary_text_dark);
        // The second load returns the same instance, so results are cached by resource id.
        assertSame(first, ActivityResolver.loadColorStateList(app, android.R.color.primary_text_dark));
        // Adding the land qualifier changes the configuration. That must empty the cache and give
        // a new instance, which is then cached in its turn.
        RuntimeEnvironment.setQualifiers("+land");
        ColorStateList afterChange = ActivityResolver.loadColorStateList(app, android.R.color.primary_text_dark);
        assertNotSame(first, afterChange);
        assertSame(afterChange, ActivityResolver.loadColorStateList(app, android.R.color.primary_text_dark));
    }

    @Test
    public void visibilityModes() {
        View view = new View(RuntimeEnvironment.getApplication());
        // A visible, opaque view gives 2. Alpha 0 or INVISIBLE gives 4, and GONE gives 3.
        assertEquals(2, ActivityResolver.getViewVisibilityMode(view));
        view.setAlpha(0f);
        assertEquals(4, ActivityResolver.getViewVisibilityMode(view));
        view.setAlpha(1f);
        view.setVisibility(View.INVISIBLE);
        assertEquals(4, ActivityResolver.getViewVisibilityMode(view));
        view.setVisibility(View.GONE);
        assertEquals(3, ActivityResolver.getViewVisibilityMode(view));
        // getVisibility is forced to 1, which is none of VISIBLE, INVISIBLE or GONE, to reach the
        // helper's error branch.
        View odd = new View(RuntimeEnvironment.getApplication()) {
            @Override
            public int getVisibility() {
                return 1;
            }
        };
        try {
            ActivityResolver.getViewVisibilityMode(odd);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Unknown visibility 1", e.getMessage());
        }
    }

    @Test
    public void eachEnvironmentHasItsPaymentAppPackage() {
        // This array is indexed by enum ordinal, so its order must follow the order in which the
        // MerchantEnv values are declared.
        String[] expected = {"com.phonepe.app", "com.phonepe.simulator", "com.phonepe.app.debug",
                "com.phonepe.simulator.debug"};
        try {
            for (MerchantEnv env : MerchantEnv.values()) {
                // The environment is stored under the merchantSdkEnv key, which is where
                // getPackageNameForEnvironment reads it from the new factory.
                EmptyParcelable.write(env, "merchantSdkEnv");
                assertEquals(expected[env.ordinal()],
                        ActivityResolver.getPackageNameForEnvironment(new EmptyParcelable()));
            }
        } finally {
            // The stored value is process-wide, so it is cleared even when an assertion fails, and
            // later tests never see it.
            EmptyParcelable.write(null, "merchantSdkEnv");
        }
    }

    // The plugin's tests take the not-initialized and bad-argument answers through the channel.
    @Test
    public void otherExceptionsGetTheirAnswer() {
        // An uninitialized lateinit property must be answered exactly like
        // SdkNotInitializedException, whatever that answer is.
        assertEquals(report(new SdkNotInitializedException("not set up")),
                report(new kotlin.UninitializedPropertyAccessException("lateinit")));
        // Any other exception is reported through success, not error, as a status map holding
        // FAILURE and the exception's message.
        assertEquals("success {status=FAILURE, error=boom}", report(new IllegalStateException("boom")));
    }

    /**
     * Collects the text of each answer through PluginTestHost and asserts that reportException
     * answers exactly once.
     */
    private static String report(Exception e) {
        List<String> answers = new ArrayList<>();
        ActivityResolver.reportException(PluginTestHost.answersTo(answers::add), e);
        assertEquals(1, answers.size());
        return answers.get(0);
    }
}
