package com.dalnolia.calculator;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnolia.R;
import com.dalnolia.ui.base.BaseActivity;

/**
 * 个税计算: the monthly individual income tax on wages and salaries. The income less the social
 * insurance and housing fund paid and the 5000 yuan monthly deduction is taxed by the monthly
 * schedule of the Individual Income Tax Law (seven brackets from 3% to 45%, quick deductions).
 */
public class PersonTax extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "PersonTax";

	// 每月减除费用
	public static final double THRESHOLD = 5000;
	// 按月换算后的综合所得税率表: upper bound of each bracket (inclusive), rate, quick deduction.
	private static final double[] LIMITS = { 3000, 12000, 25000, 35000, 55000,
			80000, Double.MAX_VALUE };
	private static final double[] RATES = { 0.03, 0.10, 0.20, 0.25, 0.30, 0.35,
			0.45 };
	private static final double[] DEDUCTIONS = { 0, 210, 1410, 2660, 4410,
			7160, 15160 };

	private TextView title, back, btn_calc;
	private EditText et_income, et_insurance;
	private TextView tv_taxable, tv_rate, tv_deduction, tv_tax, tv_after;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_tax);
		title = (TextView) findViewById(R.id.title);
		title.setText("个税计算");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		btn_calc = (TextView) findViewById(R.id.btn_tax_calc);
		btn_calc.setOnClickListener(this);
		et_income = (EditText) findViewById(R.id.et_tax_income);
		et_insurance = (EditText) findViewById(R.id.et_tax_insurance);
		tv_taxable = (TextView) findViewById(R.id.tv_tax_taxable);
		tv_rate = (TextView) findViewById(R.id.tv_tax_rate);
		tv_deduction = (TextView) findViewById(R.id.tv_tax_deduction);
		tv_tax = (TextView) findViewById(R.id.tv_tax_result);
		tv_after = (TextView) findViewById(R.id.tv_tax_after);
	}

	/**
	 * Index of the bracket of a monthly taxable income, or -1 when nothing is taxable.
	 */
	public static int getBracket(double taxable) {
		if (taxable <= 0) {
			return -1;
		}
		int i = 0;
		while (taxable > LIMITS[i]) {
			i++;
		}
		return i;
	}

	/**
	 * Tax on a monthly taxable income: taxable × rate − quick deduction of its bracket.
	 */
	public static double getTax(double taxable) {
		int i = getBracket(taxable);
		if (i < 0) {
			return 0;
		}
		return Math.round((taxable * RATES[i] - DEDUCTIONS[i]) * 100) / 100.0;
	}

	private void calculate() {
		String in = et_income.getText().toString().trim();
		String ins = et_insurance.getText().toString().trim();
		// Only plain amounts in yuan; an empty insurance field counts as 0.
		if (!in.matches(LawSuitActivity.AMOUNT)
				|| !(ins.length() == 0 || ins.matches(LawSuitActivity.AMOUNT))) {
			Toast.makeText(this, "请输入正确的金额!", Toast.LENGTH_SHORT).show();
			return;
		}
		double income = Double.parseDouble(in);
		double insurance = ins.length() == 0 ? 0 : Double.parseDouble(ins);
		// Kept in whole cents, so an amount on a bracket limit stays in that bracket.
		double taxable = Math.round((income - insurance - THRESHOLD) * 100) / 100.0;
		if (taxable < 0) {
			taxable = 0;
		}
		int i = getBracket(taxable);
		double tax = getTax(taxable);
		tv_taxable.setText(String.format("%.2f元", taxable));
		tv_rate.setText(i < 0 ? "0%" : Math.round(RATES[i] * 100) + "%");
		tv_deduction.setText(String.format("%.0f元", i < 0 ? 0 : DEDUCTIONS[i]));
		tv_tax.setText(String.format("%.2f元", tax));
		tv_after.setText(String.format("%.2f元", income - insurance - tax));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			finish();
		} else if (id == R.id.btn_tax_calc) {
			calculate();
		}
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}

}
