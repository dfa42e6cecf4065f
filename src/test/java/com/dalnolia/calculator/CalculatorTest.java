/*
 * Enters numbers into the income tax and court fee screens, presses calculate and compares the
 * shown text with amounts worked out by hand. Invalid input leaves the result empty.
 */
package com.dalnolia.calculator;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnolia.AppTest;
import com.dalnolia.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 个税计算 and 诉讼费计算 from the user's input. */
public class CalculatorTest extends AppTest {

	/**
	 * Sets one input, clicks the button, and reads the result view's text.
	 */
	private static String calc(Activity a, int input, String value, int button, int result) {
		((EditText) a.findViewById(input)).setText(value);
		a.findViewById(button).performClick();
		return ((TextView) a.findViewById(result)).getText().toString();
	}

	@Test
	public void incomeTaxByTheMonthlyBrackets() {
		PersonTax a = Robolectric.buildActivity(PersonTax.class).setup().get();
		((EditText) a.findViewById(R.id.et_tax_insurance)).setText("2000");
		// 20000 income with 2000 insurance gives 13000 taxable, which implies a 5000 deduction. At
		// 20%, 2600 less 1410 gives 1190 tax, leaving 20000 − 2000 − 1190 = 16810.
		assertEquals("1190.00元", calc(a, R.id.et_tax_income, "20000", R.id.btn_tax_calc, R.id.tv_tax_result));
		assertEquals("13000.00元", ((TextView) a.findViewById(R.id.tv_tax_taxable)).getText().toString());
		assertEquals("20%", ((TextView) a.findViewById(R.id.tv_tax_rate)).getText().toString());
		assertEquals("16810.00元", ((TextView) a.findViewById(R.id.tv_tax_after)).getText().toString());

		((EditText) a.findViewById(R.id.et_tax_insurance)).setText("");
		// income -> tax: under the deduction, then one income inside each bracket, then on a bracket limit
		String[][] cases = { { "4000", "0.00元" }, { "7000", "60.00元" }, { "15000", "790.00元" },
				{ "25000", "2590.00元" }, { "35000", "4840.00元" }, { "45000", "7590.00元" },
				{ "65000", "13840.00元" }, { "105000", "29840.00元" }, { "8000", "90.00元" } };
		for (String[] c : cases) {
			// For example, 7000 gives 2000 taxable × 3% = 60, and 15000 gives 10000 × 10% − 210 =
			// 790.
			assertEquals(c[0], c[1], calc(a, R.id.et_tax_income, c[0], R.id.btn_tax_calc, R.id.tv_tax_result));
		}
		// The last case, 8000, is taxed on exactly 3000 and still gets 3%, so a bracket limit
		// belongs to the lower bracket.
		assertEquals("3%", ((TextView) a.findViewById(R.id.tv_tax_rate)).getText().toString());
	}

	@Test
	public void courtFeeByTheAmountBands() {
		LawSuitActivity a = Robolectric.buildActivity(LawSuitActivity.class).setup().get();
		String[][] cases = { { "8000", "50.00元" }, { "50000", "1050.00元" }, { "150000", "3300.00元" },
				{ "300000", "5800.00元" }, { "800000", "11800.00元" }, { "1500000", "18300.00元" },
				{ "3000000", "30800.00元" }, { "8000000", "67800.00元" }, { "15000000", "111800.00元" },
				{ "30000000", "191800.00元" } };
		for (String[] c : cases) {
			// Up to 10000 the fee is a flat 50; for example, 50000 gives 50 + 40000 × 2.5% = 1050.
			assertEquals(c[0], c[1], calc(a, R.id.et_suit_amount, c[0], R.id.btn_suit_calc, R.id.tv_suit_result));
		}
	}

	@Test
	public void nonNumericInputIsRefused() {
		LawSuitActivity a = Robolectric.buildActivity(LawSuitActivity.class).setup().get();
		assertEquals("", calc(a, R.id.et_suit_amount, "十万", R.id.btn_suit_calc, R.id.tv_suit_result));
		assertEquals("请输入正确的金额!", latestToast());
		PersonTax t = Robolectric.buildActivity(PersonTax.class).setup().get();
		((EditText) t.findViewById(R.id.et_tax_insurance)).setText("1e3");
		// Exponent notation in the insurance field counts as invalid too, though only the empty
		// result is checked here.
		assertEquals("", calc(t, R.id.et_tax_income, "9000", R.id.btn_tax_calc, R.id.tv_tax_result));
	}
}
