/*
 * Builds an Arabic, right-to-left input form in code. On each button press it reads the spouse
 * choice, the parent checkboxes and the child and sibling counts, then asks QismaCalc.compute for
 * each heir's fraction. Each returned fraction is printed as a ratio and a percentage. When
 * positive estate or land values were entered, it is also converted with QismaCalc.moneyShare and
 * QismaCalc.landShare. The view fields are assigned in onCreate and read only in showResult, so
 * the listener that calls showResult is attached after they all exist.
 */
package com.welvetec.qisma;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Locale;

/**
 * تطبيق "قسمة" — حاسبة نصيب الورثة بالكسر، حسب المذهب الحنفي.
 * الواجهة باللغة العربية وبتخطيط من اليمين إلى اليسار تلقائيًا (RTL).
 */
public class MainActivity extends Activity {

    /**
     * Colours are ARGB ints with full alpha, shared by the label and input builders and the result
     * card.
     */
    private static final int BG = 0xFF261212;
    private static final int TXT = 0xFFFFEBEE;
    private static final int ACCENT = 0xFFE57373;
    private static final int DIM = 0xFFCEA9A9;
    private static final int CARD = 0xFF3A1D1D;

    private RadioGroup spouse;
    private EditText sons, daughters, brothers, sisters;
    private CheckBox father, mother;
    private EditText estate, feddan, qirat, sahm;
    private TextView result;

    /**
     * Builds a themed label; Typeface.NORMAL keeps the default typeface, any other Typeface style
     * constant is applied, and vertical padding is 5 dp.
     */
    private TextView label(String s, float size, int color, int style) {
        TextView t = new TextView(this);
        t.setText(s);
        t.setTextSize(size);
        t.setTextColor(color);
        if (style != Typeface.NORMAL) t.setTypeface(null, style);
        t.setPadding(0, dp(5), 0, dp(5));
        return t;
    }

    /**
     * A null value leaves the field empty so its hint shows, as for the estate field; the
     * numeric-decimal input type admits digits and a decimal point.
     */
    private EditText input(String hint, String value) {
        EditText e = new EditText(this);
        e.setHint(hint);
        e.setHintTextColor(DIM);
        e.setTextColor(TXT);
        if (value != null) e.setText(value);
        e.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        e.setPadding(dp(12), 0, dp(12), 0);
        return e;
    }

    /**
     * Converts dp to pixels by screen density, truncating: at density 2.75, 5 dp gives 13 px.
     */
    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density);
    }

    /**
     * Blank or unparsable text reads as 0, so an empty or garbled field counts as none instead of
     * raising an error.
     */
    private double num(EditText e) {
        String s = e.getText().toString().trim();
        if (s.isEmpty()) return 0;
        try { return Double.parseDouble(s); } catch (Exception ex) { return 0; }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forcing RTL on the decor view mirrors all the programmatic layouts, so the radio buttons
        // and the three land fields run right to left.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(18), dp(18), dp(18), dp(18));
        root.setBackgroundColor(BG);

        root.addView(label("قسمة — الميراث والأراضي", 26, ACCENT, Typeface.BOLD));
        root.addView(label("أنصبة الورثة بالكسر والنسبة والجنيه والفدان", 14, DIM, Typeface.NORMAL));

        // الزوج/الزوجة
        root.addView(label("الزوج/الزوجة:", 15, TXT, Typeface.BOLD));
        spouse = new RadioGroup(this);
        RadioButton rNone = new RadioButton(this); rNone.setText("لا يوجد"); rNone.setTextColor(TXT);
        RadioButton rH = new RadioButton(this); rH.setText("زوج"); rH.setTextColor(TXT);
        RadioButton rW = new RadioButton(this); rW.setText("زوجة"); rW.setTextColor(TXT);
        spouse.addView(rNone); spouse.addView(rH); spouse.addView(rW);
        rNone.setChecked(true);
        root.addView(spouse);

        // الوالدان والأولاد
        root.addView(label("الوالدان والأولاد والإخوة الأشقاء:", 15, TXT, Typeface.BOLD));
        father = new CheckBox(this); father.setText("أب"); father.setTextColor(TXT);
        mother = new CheckBox(this); mother.setText("أم"); mother.setTextColor(TXT);
        root.addView(father); root.addView(mother);

        sons = input("عدد الأبناء", "0"); root.addView(sons);
        daughters = input("عدد البنات", "0"); root.addView(daughters);
        brothers = input("عدد الإخوة الأشقاء", "0"); root.addView(brothers);
        sisters = input("عدد الأخوات الشقيقات", "0"); root.addView(sisters);

        // التركة
        root.addView(label("قيمة التركة (اختياري):", 15, TXT, Typeface.BOLD));
        estate = input("بالجنيه", null); root.addView(estate);

        root.addView(label("أرض ضمن التركة (اختياري):", 15, TXT, Typeface.BOLD));
        LinearLayout lr = new LinearLayout(this);
        // Each land field gets width 0, WRAP_CONTENT height and weight 1, so the three split the
        // row evenly.
        feddan = input("فدان", "0"); qirat = input("قيراط", "0"); sahm = input("سهم", "0");
        lr.addView(feddan, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        lr.addView(qirat, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        lr.addView(sahm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(lr);

        Button calc = new Button(this);
        calc.setText("احسب القسمة");
        calc.setTextSize(18);
        calc.setTextColor(0xFFFFFFFF);
        calc.setBackgroundColor(0xFFB71C1C);
        root.addView(calc);

        // result starts empty and is overwritten whole on each calculation.
        result = label("", 15, TXT, Typeface.NORMAL);
        result.setBackgroundColor(CARD);
        result.setPadding(dp(14), dp(14), dp(14), dp(14));
        root.addView(result);

        root.addView(label("النطاق: الزوج والزوجة والأولاد والوالدان والإخوة الأشقاء فقط. "
                + "لا يشمل الجد مع الإخوة ولا الإخوة لغير الأشقاء ولا الحمل ولا الوصية ولا الديون. "
                + "القواعد على المذهب الحنفي مع العول والرد والمسألة العُمَرية. "
                + "النتيجة استرشادية؛ للقسمة الرسمية راجع مختصًا أو المحكمة.", 12, DIM, Typeface.NORMAL));

        // The whole form is wrapped in a ScrollView so the result and the scope notice stay
        // reachable on short screens.
        ScrollView sv = new ScrollView(this);
        sv.addView(root);
        setContentView(sv);

        calc.setOnClickListener(v -> showResult());
    }

    /**
     * ربط الواجهة بمحرك الحساب (QismaCalc) وعرض النتيجة بالعربية،
     * مع نصيب كل وارث بالجنيه وبالفدان/القيراط/السهم.
     */
    private void showResult() {
        // 0 لا يوجد، 1 زوج، 2 زوجة
        int spouseKind = 0;
        // The spouse kind comes from the child positions alone, not from the group's generated
        // ids: the second button gives 1 and the third gives 2.
        if (((RadioButton) spouse.getChildAt(1)).isChecked()) spouseKind = 1;
        if (((RadioButton) spouse.getChildAt(2)).isChecked()) spouseKind = 2;

        // Counts are truncated toward zero by the cast, so 2.7 sons count as 2.
        int nSons = (int) num(sons);
        int nDaughters = (int) num(daughters);
        int nBrothers = (int) num(brothers);
        int nSisters = (int) num(sisters);
        boolean hasFather = father.isChecked();

        QismaCalc.Result r = QismaCalc.compute(spouseKind, nSons, nDaughters, hasFather, mother.isChecked(), nBrothers, nSisters);

        // An empty list means no heir was entered at all (every count zero and nothing checked),
        // so nothing else is printed.
        if (r.heirs.isEmpty()) {
            result.setText("لا يوجد ورثة مدخلون.");
            return;
        }

        double estateVal = num(estate);
        // Land is converted to its smallest unit, the sahm: one feddan is 576 of them and one qirat
        // 24, so 1 feddan, 2 qirat and 3 sahm give 627. landShare splits this count back.
        double landSahm = num(feddan) * 576 + num(qirat) * 24 + num(sahm);

        StringBuilder sb = new StringBuilder();
        for (QismaCalc.Heir h : r.heirs) {
            // The fraction is printed as stored: shares from add are reduced, while radd shares
            // keep their common denominator, e.g. 192/480 rather than 2/5.
            sb.append(h.name).append(": ").append(h.num).append("/").append(h.den)
              .append("  (").append(String.format(Locale.US, "%.2f", h.fraction() * 100)).append("%)\n");
            if (estateVal > 0) {
                double money = QismaCalc.moneyShare(estateVal, h);
                sb.append("   المال: ").append(String.format(Locale.US, "%,.2f", money)).append(" ج\n");
            }
            if (landSahm > 0) {
                double[] land = QismaCalc.landShare(landSahm, h);
                sb.append("   الأرض: ").append((long) land[0]).append(" فدان و");
                sb.append((long) land[1]).append(" قيراط و");
                sb.append(String.format(Locale.US, "%.2f", land[2])).append(" سهم")
                  .append(" (").append(String.format(Locale.US, "%,.1f", h.fraction() * landSahm * 7.2931)).append(" م²)\n");
            }
        }

        // compute returns right after setting awl, so awl and radd never both hold. These branches
        // therefore append the note at most once, whether it describes awl, radd or the leftover
        // with only a spouse.
        if (r.awl)
            sb.append("\n").append(r.note);
        if (r.radd && r.note.length() > 0)
            sb.append("\n").append(r.note);
        else if (!r.awl && !r.radd && r.note.length() > 0)
            sb.append("\n").append(r.note);
        if (r.umariyyah)
            sb.append("\n(مسألة عُمَرية: نصيب الأم ثلث الباقي بعد نصيب الزوج/الزوجة)");
        // blocked is set whenever the father and any sibling were entered, so this line appears
        // even when sons would also exclude the siblings.
        if (r.blocked)
            sb.append("\n(الإخوة الأشقاء محجوبون بوجود الأب)");

        // trim drops the trailing newline of the last line.
        result.setText(sb.toString().trim());
    }
}
