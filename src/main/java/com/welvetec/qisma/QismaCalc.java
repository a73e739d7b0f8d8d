/*
 * Computes each heir's share of an estate as a fraction, working in units of 24, from the spouse
 * type, child counts, parents and full-sibling counts. compute assigns fixed shares and scales
 * everything by the total when they exceed 24. Otherwise it gives the remainder to sons, the
 * father, brothers or sisters beside daughters as residuaries, and spreads any leftover over the
 * non-spouse fixed heirs.
 * Results go into a Result whose heir list and flags MainActivity prints. moneyShare and landShare
 * then turn a fraction into an amount or into three land units.
 */
package com.welvetec.qisma;

import java.util.ArrayList;
import java.util.List;

/**
 * محرك قسمة المواريث — نطاق محدود:
 * يشمل: الزوج/الزوجة، الأبناء والبنات، الأب والأم، الإخوة والأخوات الأشقاء.
 * لا يشمل: الجد مع الإخوة، إخوة لغير أشقاء، حمل، وصية/دين (على المذهب الحنفي).
 */
public class QismaCalc {

    /**
     * num/den is one heir's or heir group's share of the whole estate; fraction returns 0 for a
     * zero denominator instead of dividing.
     */
    public static class Heir {
        public String name;
        public long num, den;
        public Heir(String name, long num, long den) { this.name = name; this.num = num; this.den = den; }
        public double fraction() { return den == 0 ? 0 : (double) num / den; }
    }

    /**
     * awl, radd and umariyyah record which rule shaped the shares, blocked flags father with
     * siblings, and note carries the text shown below the shares.
     */
    public static class Result {
        public List<Heir> heirs = new ArrayList<>();
        public boolean awl = false;
        public boolean radd = false;
        public boolean umariyyah = false;
        public boolean blocked = false;
        public String note = "";
    }

    /**
     * Euclid's algorithm by recursion; gcd(a, 0) is a.
     */
    static long gcd(long a, long b) { return b != 0 ? gcd(b, a % b) : a; }

    /**
     * Reduces a fraction, e.g. 16/28 to 4/7; a zero numerator always gives 0/1.
     */
    static long[] normalize(long n, long d) {
        if (n == 0) return new long[]{0, 1};
        long g = gcd(Math.abs(n), Math.abs(d));
        return new long[]{n / g, d / g};
    }

    /**
     * يحسب أنصبة الورثة بالكسر.
     * @param spouseKind 0 لا يوجد، 1 زوج، 2 زوجة
     * @param sons عدد الأبناء (الذكور فقط)
     * @param daughters عدد البنات
     * @param hasFather وجود الأب
     * @param hasMother وجود الأم
     * @param nBrothers عدد الإخوة الأشقاء الذكور
     * @param nSisters عدد الأخوات الشقيقات
     */
    public static Result compute(int spouseKind, int sons, int daughters,
                                 boolean hasFather, boolean hasMother,
                                 int nBrothers, int nSisters) {
        Result res = new Result();
        // Fixed shares are counted in 24ths: 12 is 1/2, 6 is 1/4, 3 is 1/8, 8 is 1/3, 4 is 1/6 and
        // 16 is 2/3.
        final long D = 24; // المقام المشترك لأصل المسألة

        boolean hasChildren = sons > 0 || daughters > 0;
        boolean blocksSiblings = sons > 0 || hasFather;     // حجب الإخوة
        // Two or more full siblings of either sex cut the mother's share from 1/3 to 1/6, even
        // when they themselves inherit nothing.
        boolean hasManySiblings = (nBrothers + nSisters) >= 2; // الأم تأخذ السدس لا الثلث

        // 1) الأنصبة الثابتة
        long husband = 0;
        if (spouseKind == 1) husband = hasChildren ? 6 : 12;
        long wife = 0;
        if (spouseKind == 2) wife = hasChildren ? 3 : 6;
        // Without children the father gets no fixed share here; he collects the remainder as
        // residuary in step 4.
        long father = (hasFather && hasChildren) ? 4 : 0; // مع الفرع الوارث السدس فقط

        long mother = 0;
        boolean umar = spouseKind != 0 && !hasChildren && hasFather && hasMother
                && nBrothers == 0 && nSisters == 0;
        // Example: a husband's 12 leaves 12, so the mother gets 4 (1/6 of the estate); a wife's 6
        // leaves 18, so the mother gets 6 (1/4).
        if (umar) {
            res.umariyyah = true;
            // العُمَرية: الأم ثلث الباقي بعد نصيب الزوج/الزوجة
            long spouseShare = husband + wife; // 12 أو 6
            long rest = D - spouseShare;
            mother = rest / 3;
        } else if (hasMother) {
            mother = (!hasChildren && !hasManySiblings) ? 8 : 4;
        }

        // 2) الأصحاب فروض
        long daughterFixed = 0;
        // daughterFixed is only set without sons; with sons the daughters share the remainder with
        // them instead.
        if (hasChildren && sons == 0) {
            daughterFixed = (daughters == 1) ? 12 : (daughters >= 2 ? 16 : 0);
        }
        long sisterFixed = 0;
        // Sisters get a fixed share only when no child, father or brother is present; with
        // brothers, or beside daughters, they share the residue instead.
        if (!hasChildren && !hasFather && sons == 0 && nBrothers == 0) {
            sisterFixed = (nSisters == 1) ? 12 : (nSisters >= 2 ? 16 : 0);
        }

        long total = husband + wife + father + mother + daughterFixed + sisterFixed;
        res.heirs.clear();

        // 3) العول
        if (total > D) {
            res.awl = true;
            add(res, "الزوج", husband, total);
            add(res, "الزوجة", wife, total);
            add(res, "الأب", father, total);
            add(res, "الأم", mother, total);
            if (daughterFixed > 0) add(res, "البنات معًا", daughterFixed, total);
            if (sisterFixed > 0) add(res, "الأخوات الشقيقات معًا", sisterFixed, total);
            res.note = "عولت المسألة من 24 إلى " + total + " سهمًا.";
            return res;
        }

        // 4) العصبات
        long remainder = D - total;
        if (remainder > 0) {
            if (sons > 0) {
                // Each son counts as two units and each daughter one: a wife's 3 leaves 21, and
                // with one son and one daughter the son gets 42/72 = 7/12 and the daughter 21/72 =
                // 7/24.
                long units = 2L * sons + daughters;
                add(res, "الأبناء معًا (للذكر مثل حظ الأنثيين من الباقي)", remainder * (2L * sons), D * units);
                if (daughters > 0) add(res, "البنات معًا (مع الإخوة من الباقي)", remainder * daughters, D * units);
                remainder = 0;
            } else if (hasFather) {
                // With no son, the father takes all that remains; e.g. beside the mother's 8 he
                // ends with 16, that is 2/3.
                father += remainder;
                remainder = 0;
            } else if (!blocksSiblings && nBrothers > 0) {
                long units = 2L * nBrothers + nSisters;
                add(res, "الإخوة الأشقاء معًا (للذكر مثل حظ الأنثيين من الباقي)", remainder * (2L * nBrothers), D * units);
                if (nSisters > 0) add(res, "الأخوات الشقيقات معًا (مع الإخوة من الباقي)", remainder * nSisters, D * units);
                remainder = 0;
            } else if (!blocksSiblings && nSisters > 0 && daughters > 0) {
                add(res, "الأخوات الشقيقات معًا (مع البنات من الباقي)", remainder, D);
                remainder = 0;
            }
        }

        // 5) تثبيت الأصحاب
        add(res, "الزوج", husband, D);
        add(res, "الزوجة", wife, D);
        add(res, "الأب", father, D);
        add(res, "الأم", mother, D);
        if (daughterFixed > 0) add(res, daughters == 1 ? "البنت" : "البنات معًا", daughterFixed, D);
        if (sisterFixed > 0) add(res, nSisters == 1 ? "الأخت الشقيقة" : "الأخوات الشقيقات معًا", sisterFixed, D);

        // 6) الرد
        if (remainder > 0) {
            // Reached only when no residuary took the remainder; the father is then always zero,
            // since a present father absorbed it above.
            long eligibleUnits = father + mother + daughterFixed + sisterFixed;
            if (eligibleUnits > 0) {
                res.radd = true;
                // نحسب كل الأنصبة مرة واحدة بمقام مشترك (D * eligibleUnits) لضمان المجموع الصحيح
                long commonDen = D * eligibleUnits;
                List<Heir> all = new ArrayList<>();
                addSpouseOnly(res, husband, wife, D);
                // Each eligible share becomes share/24 plus its part of the remainder in
                // proportion to share. For example, mother 8 and one daughter 12 leave 4, giving
                // 192/480 and 288/480, that is 2/5 and 3/5.
                if (father > 0) all.add(new Heir("الأب", father * (eligibleUnits + remainder), commonDen));
                if (mother > 0) all.add(new Heir("الأم", mother * (eligibleUnits + remainder), commonDen));
                if (daughterFixed > 0) all.add(new Heir(daughters == 1 ? "البنت" : "البنات معًا", daughterFixed * (eligibleUnits + remainder), commonDen));
                if (sisterFixed > 0) all.add(new Heir(nSisters == 1 ? "الأخت الشقيقة" : "الأخوات الشقيقات معًا", sisterFixed * (eligibleUnits + remainder), commonDen));
                // This list replaces the one built in step 5, and spouses are put back at the
                // front with their unchanged 24ths, so radd never raises a spouse's share.
                res.heirs = all;
                if (husband > 0) res.heirs.add(0, new Heir("الزوج", husband, D));
                if (wife > 0) res.heirs.add(0, new Heir("الزوجة", wife, D));
                res.note = "بقي جزء ولا عاصب له، فردَّ على أصحاب الفروض غير الزوجين.";
            } else {
                // With only a spouse, or no heir at all, the leftover stays unassigned and the
                // heir list is left as it is.
                res.note = "لا وارث غير الزوج/الزوجة؛ الباقي يرد لبيت المال حسب القانون المصري.";
            }
        }

        if (hasFather && (nBrothers > 0 || nSisters > 0)) {
            res.blocked = true;
        }
        return res;
    }

    private static void addSpouseOnly(Result res, long husband, long wife, long D) {
        // لا شيء — الزوجان يُعالجان لاحقًا بمقامها الأصلي
    }

    /**
     * Adds a reduced share, skipping zero or negative numerators.
     */
    private static void add(Result res, String name, long num, long den) {
        if (num <= 0) return;
        long[] f = normalize(num, den);
        res.heirs.add(new Heir(name, f[0], f[1]));
    }

    /* ====== حساب الهبوط: النسبة، المال، الأرض (فدان/قيراط/سهم) ====== */

    public static double moneyShare(double pool, Heir h) {
        return pool * h.fraction();
    }

    /**
     * totalSahm is a count of the smallest unit, 576 per feddan and 24 per qirat.
     * Example: 600 units at 1/2 give 300, that is 0 feddan, 12 qirat and 12 sahm; the sahm part
     * may keep a fraction.
     */
    public static double[] landShare(double totalSahm, Heir h) {
        double shareSahm = totalSahm * h.fraction();
        double fed = Math.floor(shareSahm / 576);
        double rem = shareSahm - fed * 576;
        double qir = Math.floor(rem / 24);
        double sah = rem - qir * 24;
        return new double[]{fed, qir, sah};
    }
}
