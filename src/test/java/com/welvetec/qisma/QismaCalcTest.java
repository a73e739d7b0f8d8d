/*
 * Tests QismaCalc.compute directly, checking each case's flags (awl, radd, umariyyah, blocked),
 * its note and its exact fractions, plus how landShare splits a share into units. The expected
 * heirs show the argument order: spouse code (1 husband, 2 wife, 0 none), then a count left at
 * zero in every call, then daughters, father, mother, full brothers and full sisters.
 */
package com.welvetec.qisma;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QismaCalcTest {

    /** Each heir as "name num/den; ", in the order compute lists them. */
    private static String shares(QismaCalc.Result r) {
        StringBuilder sb = new StringBuilder();
        // Prints num/den as stored, so unreduced fractions such as 96/384 must match digit for
        // digit.
        for (QismaCalc.Heir h : r.heirs) sb.append(h.name).append(' ').append(h.num).append('/').append(h.den).append("; ");
        return sb.toString();
    }

    @Test
    public void fixedSharesOver24AreScaledByAwl() {
        QismaCalc.Result r = QismaCalc.compute(1, 0, 0, false, false, 0, 2);
        assertTrue(r.awl);
        assertEquals("الزوج 3/7; الأخوات الشقيقات معًا 4/7; ", shares(r));
        assertEquals("عولت المسألة من 24 إلى 28 سهمًا.", r.note);
    }

    @Test
    public void raddSpreadsTheLeftoverOverNonSpouseHeirs() {
        QismaCalc.Result r = QismaCalc.compute(0, 0, 1, false, true, 0, 0);
        assertTrue(r.radd);
        // Mother 1/6 and daughter 1/2 leave 2/6 over, and radd keeps their 1:3 ratio, giving 1/4 =
        // 96/384 and 3/4 = 288/384.
        assertEquals("الأم 96/384; البنت 288/384; ", shares(r));

        r = QismaCalc.compute(2, 0, 1, false, true, 0, 0);
        assertTrue(r.radd);
        // The wife keeps 1/8 (3/24) and the other 7/8 is split 1:3, so the mother gets 7/32 =
        // 84/384 and the daughter 21/32 = 252/384.
        assertEquals("الزوجة 3/24; الأم 84/384; البنت 252/384; ", shares(r));
    }

    @Test
    public void umariyyahGivesTheMotherAThirdOfWhatTheSpouseLeaves() {
        QismaCalc.Result r = QismaCalc.compute(1, 0, 0, true, true, 0, 0);
        assertTrue(r.umariyyah);
        // The mother takes a third of the 1/2 the husband leaves, which is 1/6, and the father
        // gets the rest, 1/3. With a wife it becomes wife 1/4, mother 1/4 and father 1/2.
        assertEquals("الزوج 1/2; الأب 1/3; الأم 1/6; ", shares(r));

        r = QismaCalc.compute(2, 0, 0, true, true, 0, 0);
        assertTrue(r.umariyyah);
        assertEquals("الزوجة 1/4; الأب 1/2; الأم 1/4; ", shares(r));
    }

    @Test
    public void residuariesTakeTheRemainder() {
        QismaCalc.Result r = QismaCalc.compute(0, 0, 1, true, false, 0, 0);
        assertFalse(r.radd);
        assertEquals("الأب 1/2; البنت 1/2; ", shares(r));

        r = QismaCalc.compute(0, 0, 0, false, false, 1, 1);
        assertEquals("الإخوة الأشقاء معًا (للذكر مثل حظ الأنثيين من الباقي) 2/3; "
                + "الأخوات الشقيقات معًا (مع الإخوة من الباقي) 1/3; ", shares(r));

        r = QismaCalc.compute(0, 0, 1, false, false, 1, 0);
        assertFalse(r.radd);
        assertEquals("الإخوة الأشقاء معًا (للذكر مثل حظ الأنثيين من الباقي) 1/2; البنت 1/2; ", shares(r));

        r = QismaCalc.compute(0, 0, 2, false, true, 0, 1);
        assertFalse(r.radd);
        // Two daughters take 2/3 and the mother 1/6, leaving 1/6 for the sister as residuary, so
        // nothing is left over and radd is false.
        assertEquals("الأخوات الشقيقات معًا (مع البنات من الباقي) 1/6; الأم 1/6; البنات معًا 2/3; ", shares(r));
    }

    @Test
    public void twoSiblingsCutTheMotherToASixthEvenWhenBlockedByTheFather() {
        QismaCalc.Result r = QismaCalc.compute(0, 0, 0, true, true, 2, 0);
        assertTrue(r.blocked);
        // The father blocks the two brothers, yet they still cut the mother to 1/6. Without the
        // father the blocked flag stays false.
        assertEquals("الأب 5/6; الأم 1/6; ", shares(r));
        assertFalse(QismaCalc.compute(0, 0, 0, false, true, 2, 0).blocked);
    }

    @Test
    public void spouseAloneLeavesTheRestUnassigned() {
        QismaCalc.Result r = QismaCalc.compute(2, 0, 0, false, false, 0, 0);
        assertFalse(r.radd);
        assertEquals("الزوجة 1/4; ", shares(r));
        assertEquals("لا وارث غير الزوج/الزوجة؛ الباقي يرد لبيت المال حسب القانون المصري.", r.note);
    }

    @Test
    public void landShareSplitsIntoFeddanQiratAndSahm() {
        // 627 sahm = 1·576 + 2·24 + 3, so a whole share is 1 feddan 2 qirat 3 sahm. Half is 313.5
        // = 13·24 + 1.5.
        assertArrayEquals(new double[]{1, 2, 3}, QismaCalc.landShare(627, new QismaCalc.Heir("", 1, 1)), 1e-9);
        assertArrayEquals(new double[]{0, 13, 1.5}, QismaCalc.landShare(627, new QismaCalc.Heir("", 1, 2)), 1e-9);
    }
}
