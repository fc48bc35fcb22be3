/*
 * Runs validation rules directly on sample values and prints pass or fail for each key. test
 * passes the key, the value and the rules to the ValidateUtil singleton, whose validate comes from
 * ValidateTool, and reads isResult on the returned ValidateResult. Each test method groups cases
 * for one rule type, covering null and wrong-type values, values inside and outside bounds, and
 * badly formatted strings. main runs only testNum.
 */
package com.gallavel.test;

import com.gallavel.validate.IValidateRule;
import com.gallavel.validate.ValidateResult;
import com.gallavel.validate.rule.DateArrayRule;
import com.gallavel.validate.rule.DateRule;
import com.gallavel.validate.rule.EmailRule;
import com.gallavel.validate.rule.EmptyRule;
import com.gallavel.validate.rule.FloatRule;
import com.gallavel.validate.rule.LengthRule;
import com.gallavel.validate.rule.NullRule;
import com.gallavel.validate.rule.NumRule;

public class ValidateTest {

	/**
	 * The rules are passed in as varargs, so each case can combine one or more rules for a single
	 * value.
	 */
	private void test(String key,Object value,IValidateRule ... rules){
		ValidateResult vr = ValidateUtil.getInstance().validate(key,value,rules);
		if(vr.isResult()){
			System.out.println(String.format("%s validate passed", key));
		}else{
			System.out.println(String.format("%s validate failed", key));
		}
	}
	
	private void testNull(){
		 
		test("null1", null, new NullRule());
		test("null2", 123, new NullRule());
	}
	
	private void testNum(){
		// num1 to num7 test values against the bounds "0" and "100", num8 to num10 use the
		// no-argument form, and num11 onward use the single-argument form with "4".
		test("num1", null, new NumRule("0","100"));
		test("num2", 223, new NumRule("0","100"));
		test("num3", "23", new NumRule("0","100"));
		test("num4", "A123", new NumRule("0","100"));
		test("num5", "中国", new NumRule("0","100"));
		test("num6", -1, new NumRule("0","100"));
		
		test("num7", 23, new NumRule("0","100"));
		test("num8", 23, new NumRule());
		test("num9", "23", new NumRule());
		test("num10", "A23", new NumRule());
		
		test("num11", 23567, new NumRule("4"));
		test("num12", 2343, new NumRule("4"));
		// This reuses the label num12, so two result lines print the same key.
		test("num12", "A789", new NumRule("4"));
	}
	
	private void testFloat(){
		// These cases mix Integer, Double and String values against the same bounds, including a
		// negative number and a fraction.
		test("float1", null, new FloatRule("0","100"));
		test("float2", 23, new FloatRule("0","100"));
		test("float3", 123, new FloatRule("0","100"));
		test("float4", "A123", new FloatRule("0","100"));
		test("float5", "中国", new FloatRule("0","100"));
		test("float6", -1, new FloatRule("0","100"));
		test("float7", 23.98, new FloatRule("0","100"));
		
	}
	
	private void testLen(){
		// Covers a null value, an Integer instead of a String, and a three-character string
		// checked against minimums of 1 and 5.
		test("len1", null, new LengthRule("1","100"));
		test("len2", 123, new LengthRule("1","100"));
		test("len3", "123", new LengthRule("1","100"));
		test("len4", "123", new LengthRule("5","100"));
		test("len5", "2017-09", new LengthRule("1","100"));
		
	}
	
	private void testEmpty(){
		// Covers null, the empty string, an Integer and two non-empty strings.
		test("empty1", null, new EmptyRule());
		test("empty2", "", new EmptyRule());
		test("empty3", 123, new EmptyRule());
		test("empty4", "中国", new EmptyRule());
		test("empty5", "2017-09", new EmptyRule());
	}
	
	private void testDate(){
		test("date1", null, new DateRule());
		test("date2", 123, new DateRule());
		test("date3", "123", new DateRule());
		test("date4", 2017, new DateRule());
		// date5 and date6 give the default constructor a date-only and a date-time string, and
		// date7 has 64 in its seconds field.
		test("date5", "2017-01-01", new DateRule());
		test("date6", "2017-01-01 12:13:14", new DateRule());
		test("date7", "2017-01-01 12:13:64", new DateRule());
		
		test("date8", null, new DateRule("yyyy-MM"));
		test("date9", 2017, new DateRule("yyyy-MM"));
		test("date10", "2017-01", new DateRule("yyyy-MM"));
		// Month 13 is out of range for the yyyy-MM pattern.
		test("date11", "2017-13", new DateRule("yyyy-MM"));
		
	}
	
	private void testDateArray(){
		test("dateArray1", null, new DateArrayRule());
		test("dateArray2", "", new DateArrayRule());
		test("dateArray3", 123, new DateArrayRule());
		test("dateArray4", "中国", new DateArrayRule());
		test("dateArray5", "2017-09", new DateArrayRule());
		test("dateArray6", "2017-09-01 11:12:13", new DateArrayRule());
		// Default-constructed rule given two comma-separated date-times, then a date-time followed
		// by a date-only value.
		test("dateArray7", "2017-09-01 11:12:13,2017-09-01 11:12:13", new DateArrayRule());
		test("dateArray8", "2017-09-01 11:12:13,2017-09-01", new DateArrayRule());
		
		// From here on, the two-argument form is given "|" or ";" and a yyyy-MM-dd pattern.
		test("dateArray9", "2017-09", new DateArrayRule("|","yyyy-MM-dd"));
		test("dateArray10", "2017-09-01", new DateArrayRule(";","yyyy-MM-dd"));
		// Ends with a trailing ";" that has nothing after it.
		test("dateArray11", "2017-09-01;", new DateArrayRule(";","yyyy-MM-dd"));
		// The second item is only a year and does not fit yyyy-MM-dd.
		test("dateArray12", "2017-09-01;2019", new DateArrayRule(";","yyyy-MM-dd"));
		test("dateArray12", "2017-09-01;2019-07-14", new DateArrayRule(";","yyyy-MM-dd"));
	}
	
	private void  testEmail(){
		test("email1", null, new EmailRule());
		test("email2", 123, new EmailRule());
		test("email3", "123", new EmailRule());
		// Has no dot in the part after @.
		test("email4", "123@1", new EmailRule());
		test("email5", "345@129.com", new EmailRule());
		test("email6", "add@163.info", new EmailRule());
	}

	public static void main(String[] args) {
		
		ValidateTest test = new ValidateTest();
		test.testNum();
	}

}
