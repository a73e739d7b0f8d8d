/*
 * Launches the app through the package manager's launcher intent under Robolectric and drives its
 * form by finding views through their visible text or hint, as a user would. All helpers share the
 * activity field, and start() replaces it on every call, so a test can call start() again to get a
 * fresh, empty form. set and click act on views found by view and find. press clicks the calculate
 * button and reads the TextView right after it, so the tests depend on that sibling order rather
 * than on view ids.
 */
package com.welvetec.qisma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as Android does, from the manifest's launcher intent, and drives its form. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set by start(), and every other helper searches this activity's window, so start() must run
     * first in each test.
     */
    private Activity activity;

    @SuppressWarnings("unchecked")
    private void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest must declare a launcher activity, otherwise launch is null and the next
        // statement throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() takes the activity through create, start, postCreate, resume and visible, so the
        // form is laid out and clickable before any view is looked up.
        activity = Robolectric.buildActivity(type, launch).setup().get();
    }

    /** The first view whose text or hint is the given one. */
    private View view(String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // contentEquals needs an exact match, so searching "زوج" never hits "زوجة". Hints are
            // checked too, which is how empty EditTexts are found by their placeholder.
            if (text.contentEquals(t.getText()) || (t.getHint() != null && text.contentEquals(t.getHint()))) return v;
        }
        // Depth-first with children in index order, so the first match in layout order wins. A
        // null result makes set, click and press throw, which fails the test.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void set(String hint, String value) {
        ((EditText) view(hint)).setText(value);
    }

    private void click(String text) {
        view(text).performClick();
    }

    /** Presses the button and reads the result card that follows it. */
    private String press() {
        View calc = view("احسب القسمة");
        calc.performClick();
        ViewGroup form = (ViewGroup) calc.getParent();
        // The result card must be the button's next sibling in the same parent.
        return ((TextView) form.getChildAt(form.indexOfChild(calc) + 1)).getText().toString();
    }

    @Test
    public void launcherOpensTheRightToLeftForm() throws Exception {
        start();
        assertTrue(activity instanceof MainActivity);
        assertEquals("قسمة", activity.getTitle().toString());
        assertEquals(View.LAYOUT_DIRECTION_RTL, activity.getWindow().getDecorView().getLayoutDirection());
        for (String text : new String[]{"قسمة — الميراث والأراضي", "لا يوجد", "زوج", "زوجة", "أب", "أم",
                "عدد الأبناء", "عدد البنات", "عدد الإخوة الأشقاء", "عدد الأخوات الشقيقات", "بالجنيه",
                "فدان", "قيراط", "سهم"}) {
            assertTrue(text, view(text) != null);
        }
        ViewGroup form = (ViewGroup) view("احسب القسمة").getParent();
        // The form's last child is taken as the footer and must begin with this prefix.
        assertTrue(((TextView) form.getChildAt(form.getChildCount() - 1)).getText().toString().startsWith("النطاق:"));
    }

    @Test
    public void pressPrintsEachHeirsFractionAndPercentage() throws Exception {
        start();
        click("زوجة");
        set("عدد الأبناء", "1");
        set("عدد البنات", "1");
        // With a wife, one son and one daughter, the wife gets 1/8 and the remaining 7/8 is split
        // 2:1, so the son gets 7/12 and the daughter 7/24, with percentages shown to two decimals.
        assertEquals("الأبناء معًا (للذكر مثل حظ الأنثيين من الباقي): 7/12  (58.33%)\n"
                + "البنات معًا (مع الإخوة من الباقي): 7/24  (29.17%)\n"
                + "الزوجة: 1/8  (12.50%)", press());
    }

    @Test
    public void ruleNotesFollowTheShares() throws Exception {
        start();
        click("زوج");
        set("عدد الأخوات الشقيقات", "2");
        // Husband 1/2 plus two sisters 2/3 come to 12+16=28 parts of 24, so the shares become
        // 12/28=3/7 and 16/28=4/7, and the note follows after a blank line.
        assertEquals("الزوج: 3/7  (42.86%)\nالأخوات الشقيقات معًا: 4/7  (57.14%)\n\nعولت المسألة من 24 إلى 28 سهمًا.", press());

        // Each start() makes a new activity, so earlier clicks and entries do not carry over.
        start();
        click("زوج");
        click("أب");
        click("أم");
        assertTrue(press().endsWith("الأم: 1/6  (16.67%)\n\n(مسألة عُمَرية: نصيب الأم ثلث الباقي بعد نصيب الزوج/الزوجة)"));

        start();
        click("أم");
        set("عدد البنات", "1");
        assertTrue(press().endsWith("\n\nبقي جزء ولا عاصب له، فردَّ على أصحاب الفروض غير الزوجين."));

        start();
        click("زوجة");
        assertEquals("الزوجة: 1/4  (25.00%)\n\nلا وارث غير الزوج/الزوجة؛ الباقي يرد لبيت المال حسب القانون المصري.", press());

        start();
        click("أب");
        set("عدد الإخوة الأشقاء", "1");
        assertEquals("الأب: 1/1  (100.00%)\n\n(الإخوة الأشقاء محجوبون بوجود الأب)", press());
    }

    @Test
    public void estateAddsMoneyLines() throws Exception {
        start();
        click("زوجة");
        set("عدد الأبناء", "1");
        set("بالجنيه", "10000");
        // 10000 × 7/8 = 8,750.00 and 10000 × 1/8 = 1,250.00, printed with grouping commas and two
        // decimals.
        assertEquals("الأبناء معًا (للذكر مثل حظ الأنثيين من الباقي): 7/8  (87.50%)\n   المال: 8,750.00 ج\n"
                + "الزوجة: 1/8  (12.50%)\n   المال: 1,250.00 ج", press());
    }

    @Test
    public void landAddsFeddanQiratSahmLines() throws Exception {
        start();
        click("زوجة");
        set("عدد الأبناء", "1");
        set("فدان", "1");
        set("قيراط", "2");
        set("سهم", "3");
        // 1 feddan 2 qirat 3 sahm is 24·24+2·24+3 = 627 sahm, and 1/8 of that is 78.375, which is
        // 3 qirat plus 6.375 sahm, rounded to 6.38.
        assertTrue(press().endsWith("الزوجة: 1/8  (12.50%)\n   الأرض: 0 فدان و3 قيراط و6.38 سهم (571.6 م²)"));
    }

    @Test
    public void emptyOrGarbledFormHasNoHeirs() throws Exception {
        start();
        set("عدد الأبناء", "abc");
        set("عدد البنات", "");
        // A non-numeric count and an empty count both act as zero, leaving no heirs.
        assertEquals("لا يوجد ورثة مدخلون.", press());
    }

    @Test
    public void noSpouseCanBeChosenAgain() throws Exception {
        start();
        set("عدد الأبناء", "1");
        assertEquals("الأبناء معًا (للذكر مثل حظ الأنثيين من الباقي): 1/1  (100.00%)", press());
        // After clicking wife and then husband, the result must end with the husband's 1/4 line.
        // Clicking "لا يوجد" then gives back the output with no spouse line.
        click("زوجة");
        click("زوج");
        assertTrue(press().endsWith("\nالزوج: 1/4  (25.00%)"));
        click("لا يوجد");
        assertEquals("الأبناء معًا (للذكر مثل حظ الأنثيين من الباقي): 1/1  (100.00%)", press());
    }
}
