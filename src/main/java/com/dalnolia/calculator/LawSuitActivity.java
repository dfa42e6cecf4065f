package com.dalnolia.calculator;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnolia.R;
import com.dalnolia.ui.base.BaseActivity;

/**
 * 诉讼费计算: the acceptance fee of a property case on the amount claimed, by the schedule of the
 * Measures on the Payment of Litigation Costs (50 yuan up to 10000 yuan, then a falling rate on each
 * further part of the amount).
 */
public class LawSuitActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "LawSuitActivity";

	// 不超过1万元的，每件交纳50元
	public static final double BASE_FEE = 50;
	// Lower bound of each further part of the amount and the rate on it.
	private static final double[] FROM = { 10000, 100000, 200000, 500000,
			1000000, 2000000, 5000000, 10000000, 20000000 };
	private static final double[] RATES = { 0.025, 0.02, 0.015, 0.01, 0.009,
			0.008, 0.007, 0.006, 0.005 };

	static final String AMOUNT = "\\d+(\\.\\d+)?";

	private TextView title, back, btn_calc, tv_result;
	private EditText et_amount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_law_suit);
		title = (TextView) findViewById(R.id.title);
		title.setText("诉讼费计算");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		btn_calc = (TextView) findViewById(R.id.btn_suit_calc);
		btn_calc.setOnClickListener(this);
		et_amount = (EditText) findViewById(R.id.et_suit_amount);
		tv_result = (TextView) findViewById(R.id.tv_suit_result);
	}

	/**
	 * Acceptance fee of a property case: 50 yuan, plus each part of the amount above 10000 yuan
	 * at the rate of its band.
	 */
	public static double getFee(double amount) {
		double fee = BASE_FEE;
		for (int i = 0; i < FROM.length; i++) {
			if (amount <= FROM[i]) {
				break;
			}
			double to = i + 1 < FROM.length ? Math.min(amount, FROM[i + 1])
					: amount;
			fee += (to - FROM[i]) * RATES[i];
		}
		return Math.round(fee * 100) / 100.0;
	}

	private void calculate() {
		String amount = et_amount.getText().toString().trim();
		// Only a plain amount in yuan: digits with an optional decimal part.
		if (!amount.matches(AMOUNT)) {
			Toast.makeText(this, "请输入正确的金额!", Toast.LENGTH_SHORT).show();
			return;
		}
		tv_result.setText(String.format("%.2f元",
				getFee(Double.parseDouble(amount))));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			finish();
		} else if (id == R.id.btn_suit_calc) {
			calculate();
		}
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}

}
