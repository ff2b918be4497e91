/*
 * Holds an amount being typed on a keypad as a list of whole-part digits, a list of up to two
 * fraction digits and a flag for whether the point was entered. inputDigit and backspace send each
 * key to the add or remove methods according to that flag. getValue rebuilds the number from the
 * lists, and formatValue shows it with as many decimals as were typed. setValue fills the lists
 * from a double through the same add methods.
 */
package com.calsania.account;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AmountInput {
	private List integerDigits;
	private List fractionDigits;
	private Boolean hasDecimal;
	private boolean currency;

	public AmountInput(boolean currency) {
		this.integerDigits = new ArrayList();
		this.fractionDigits = new ArrayList();
		this.hasDecimal = Boolean.valueOf(false);
		this.currency = currency;
	}

	/**
	 * The pattern follows the typed fraction count. A trailing point in the pattern keeps the
	 * separator shown, so 12 with the point just pressed displays as "12.", and the currency
	 * patterns add a prefix character.
	 */
	public String formatValue() {
		DecimalFormat decimalFormat = null;
		if(this.hasDecimal.booleanValue()) {
			switch(this.fractionDigits.size()) {
			case 1:
				if(this.currency) {
					decimalFormat = new DecimalFormat("\uffe50.0");
				} else {
					decimalFormat = new DecimalFormat("0.0");
				}
				break;
			case 2:
				if(this.currency) {
					decimalFormat = new DecimalFormat("\uffe50.00");
				} else {
					decimalFormat = new DecimalFormat("0.00");
				}
				break;
			default:
				if(this.currency) {
					decimalFormat = new DecimalFormat("\uffe50.");
				} else {
					decimalFormat = new DecimalFormat("0.");
				}
			}
		} else if(this.currency) {
			decimalFormat = new DecimalFormat("\uffe50");
		} else {
			decimalFormat = new DecimalFormat("0");
		}

		return decimalFormat.format(this.getValue());
	}

	/**
	 * Formats to two decimals and appends each digit to whatever the lists already hold. Example:
	 * 12.05 gives whole digits 1, 2 and fraction digits 0, 5; 12.50 stores only the 5; 12.00
	 * leaves the flag unset.
	 */
	public void setValue(Double value) {
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		String formatString = decimalFormat.format(value);
		String[] parts = formatString.split("\\.");
		byte[] digits = parts[0].getBytes();

		for(int i = 0; i < parts[0].length(); ++i) {
			this.addIntegerDigit(digits[i] - '0');
		}

		digits = parts[1].getBytes();
		if(digits[0] != 48 && digits[1] != 48) {
			this.addFractionDigit(digits[0] - '0');
			this.addFractionDigit(digits[1] - '0');
			this.hasDecimal = Boolean.valueOf(true);
		} else if(digits[0] != 48) {
			this.addFractionDigit(digits[0] - '0');
			this.hasDecimal = Boolean.valueOf(true);
		} else if(digits[1] != 48) {
			this.addFractionDigit(0);
			this.addFractionDigit(digits[1] - '0');
			this.hasDecimal = Boolean.valueOf(true);
		}

	}

	public double getValue() {
		double result = 0.0D;
		// The weight starts at the place value of the first digit: for digits 4, 0, 7 it is 100,
		// giving 400 + 0 + 7 = 407. With no digits the loop is skipped and the whole part is 0.
		double weight = Math.pow(10.0D, this.integerDigits.size() - 1);

		Integer digit;
		Iterator iter;
		for(iter = this.integerDigits.iterator(); iter.hasNext(); weight /= 10.0D) {
			digit = (Integer)iter.next();
			result += digit.intValue() * weight;
		}

		weight = 0.1D;

		for(iter = this.fractionDigits.iterator(); iter.hasNext(); weight /= 10.0D) {
			digit = (Integer)iter.next();
			result += digit.intValue() * weight;
		}

		return result;
	}

	public boolean addIntegerDigit(int digit) {
		boolean result = true;
		// Allows nine digits at most and refuses a zero as the first digit, returning false in
		// either case.
		if(this.integerDigits.size() <= 8 && (this.integerDigits.size() != 0 || digit != 0)) {
			this.integerDigits.add(Integer.valueOf(digit));
		} else {
			result = false;
		}

		return result;
	}

	public boolean addFractionDigit(int digit) {
		boolean result = true;
		if(this.fractionDigits.size() >= 2) {
			result = false;
		} else {
			this.fractionDigits.add(Integer.valueOf(digit));
		}

		return result;
	}

	public boolean removeIntegerDigit() {
		boolean result = true;
		if(this.integerDigits.size() <= 0) {
			result = false;
		} else {
			this.integerDigits.remove(this.integerDigits.size() - 1);
		}

		return result;
	}

	/**
	 * With no fraction digits left, a backspace removes the point itself, so the next backspace
	 * reaches the whole part; the result is true in every case.
	 */
	public boolean removeFractionDigit() {
		boolean result = true;
		if(this.fractionDigits.size() <= 0) {
			this.hasDecimal = Boolean.valueOf(false);
		} else {
			this.fractionDigits.remove(this.fractionDigits.size() - 1);
		}

		return result;
	}

	public void clear() {
		this.integerDigits.clear();
		this.fractionDigits.clear();
		this.hasDecimal = Boolean.valueOf(false);
	}

	// -1 stands for the decimal point key
	public void inputDigit(int digit) {
		if(digit != -1) {
			if(!this.hasDecimal.booleanValue()) {
				this.addIntegerDigit(digit);
			} else {
				this.addFractionDigit(digit);
			}
		} else {
			this.hasDecimal = Boolean.valueOf(true);
		}

	}

	public void backspace() {
		if(this.hasDecimal.booleanValue()) {
			this.removeFractionDigit();
		} else {
			this.removeIntegerDigit();
		}

	}
}
