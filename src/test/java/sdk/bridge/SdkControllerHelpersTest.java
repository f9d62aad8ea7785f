/*
 * Tests two helpers of SdkController under Robolectric. The first is deleteSurroundingCodePoints,
 * which deletes around the caret by code points and widens the range to any DeletableSpan it
 * touches. The second is registerLifecycleDispatcher, which makes lifecycle events reach an
 * activity's own LifecycleRegistry. The text helper builds each Editable with a caret and an
 * optional span, and delete runs the helper through a fresh BaseInputConnection on a plain View.
 */
package sdk.bridge;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Bundle;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import textinput.DeletableSpan;

@RunWith(RobolectricTestRunner.class)
public class SdkControllerHelpersTest {

    /** Text with the caret at the given index and a DeletableSpan over [spanStart, spanEnd). */
    private static SpannableStringBuilder text(String s, int caret, int spanStart, int spanEnd) {
        SpannableStringBuilder editable = new SpannableStringBuilder(s);
        Selection.setSelection(editable, caret);
        // A negative spanStart leaves the text with no DeletableSpan, as the plain case does with
        // -1.
        if (spanStart >= 0) {
            editable.setSpan(new DeletableSpan(), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return editable;
    }

    private static boolean delete(SpannableStringBuilder editable, int before, int after) {
        BaseInputConnection connection = new BaseInputConnection(new View(RuntimeEnvironment.getApplication()), true);
        return SdkController.deleteSurroundingCodePoints(connection, editable, before, after, true);
    }

    @Test
    public void codePointWalkDeletesWholeSurrogatePairsAndTouchedSpans() {
        // "a" + U+1F600 + "b": one code point back from after the emoji takes both of its chars.
        SpannableStringBuilder emoji = text("a\uD83D\uDE00b", 3, 1, 3);
        // From caret 3, index 2 holds the low half and index 1 the high half, so [1,3) goes, which
        // is also the span.
        assertTrue(delete(emoji, 1, 0));
        assertEquals("ab", emoji.toString());

        // Forward over the pair, and two code points back over "a" and the pair.
        SpannableStringBuilder forward = text("a\uD83D\uDE00b", 1, 1, 3);
        assertTrue(delete(forward, 0, 1));
        assertEquals("ab", forward.toString());
        SpannableStringBuilder twoBack = text("a\uD83D\uDE00b", 3, 0, 1);
        // Going back from 3 takes the pair at 1 and 2, then "a" at 0, so [0,3) goes. That range
        // touches the span over "a", and "b" remains.
        assertTrue(delete(twoBack, 2, 0));
        assertEquals("b", twoBack.toString());

        // A touched span widens the range to the whole span.
        SpannableStringBuilder span = text("abcdef", 3, 1, 4);
        // One back from caret 3 is [2,3), which lies inside the span [1,4) over "bcd", so all of
        // "bcd" goes.
        assertTrue(delete(span, 1, 0));
        assertEquals("aef", span.toString());
    }

    @Test
    public void codePointWalkRefusesMalformedPairsRangesAndUntouchedText() {
        SpannableStringBuilder loneLow = text("a\uDE00b", 2, 0, 3);
        // Index 1 is a low surrogate with no high one before it, so the call returns false and
        // leaves the text as it was.
        assertFalse(delete(loneLow, 1, 0));
        assertEquals("a\uDE00b", loneLow.toString());
        SpannableStringBuilder loneHigh = text("a\uD83D", 1, 0, 2);
        assertFalse(delete(loneHigh, 0, 1));
        assertEquals(2, loneHigh.length());

        SpannableStringBuilder plain = text("abc", 3, -1, -1);
        // With no span the helper returns false and deletes nothing, even though a code point lies
        // before the caret.
        assertFalse(delete(plain, 1, 0));
        assertEquals("abc", plain.toString());

        SpannableStringBuilder ranged = text("abc", 0, 0, 3);
        Selection.setSelection(ranged, 0, 2);
        // A selection of [0,2) rather than a caret is refused, and so is the negative count on the
        // next line.
        assertFalse(delete(ranged, 1, 0));
        assertFalse(delete(text("abc", 1, 0, 3), -1, 0));
    }

    public static class ReportingActivity extends Activity implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            SdkController.registerLifecycleDispatcher(this);
        }

        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    @Test
    public void lifecycleEventsReachTheActivitysRegistry() {
        ActivityController<ReportingActivity> controller = Robolectric.buildActivity(ReportingActivity.class);
        // Read before create, while the registry is still INITIALIZED, so that the same object is
        // followed through every transition.
        LifecycleRegistry registry = controller.get().registry;
        controller.create();
        // The activity never moves its registry itself, so each state asserted here is set through
        // what registerLifecycleDispatcher attached, the report fragment looked up below.
        assertEquals(Lifecycle.State.CREATED, registry.getCurrentState());
        assertNotNull(controller.get().getFragmentManager()
                .findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag"));
        controller.start().resume();
        assertEquals(Lifecycle.State.RESUMED, registry.getCurrentState());
        controller.pause();
        assertEquals(Lifecycle.State.STARTED, registry.getCurrentState());
        controller.stop();
        assertEquals(Lifecycle.State.CREATED, registry.getCurrentState());
        controller.destroy();
        assertEquals(Lifecycle.State.DESTROYED, registry.getCurrentState());
    }
}
