/*
 * Unit tests for SktParsingString, a character buffer with a length and an integer flag: its
 * constructors, the splitting methods Extract and ExtractBefore, Remove, find, and the isEmpty and
 * isNumber checks. Each test builds a fresh instance from a literal and compares getString,
 * converted with String.valueOf, against an expected literal. The splitting and removing methods
 * change the source instance as well as returning a result, so the tests check both sides after
 * each call.
 */
package com.BelvoMex.ScanAPICore;

import junit.framework.TestCase;

public class SktParsingStringTest extends TestCase
{
	public void testSktParsingString()
	{
		// A default instance starts with length 0, a null buffer and flag 0, so callers cannot
		// assume getString returns an empty array.
		SktParsingString psString = new SktParsingString();
		assertEquals(0,psString.getLength());
		assertNull(psString.getString());		
		assertEquals(0, psString.getFlag());
	}

	public void testSktParsingStringString()
	{
		String test_string = new String("This is a string for test");
        SktParsingString psString_test = new SktParsingString(test_string);
			
		assertEquals(25,psString_test.getLength());
		assertEquals(0,test_string.compareTo(String.valueOf(psString_test.getString())));
		assertEquals(0,psString_test.getFlag());
	}

	public void testSktParsingStringSktParsingString()
	{
		String test_string = new String("this is a string for test");
		SktParsingString psString_test = new SktParsingString(test_string);
		// The copy constructor is checked only for length and content; the flag is not compared
		// here.
		SktParsingString psString_test2 = new SktParsingString(psString_test);
		
		assertEquals(25,psString_test2.getLength());  //get string length equals 25
		assertEquals(0,test_string.compareTo(String.valueOf(psString_test2.getString())));  //get string fits the test string 
	}
	
	public void testExtract()
	{
		String test_string = new String("This is a {"+"string"+"} test!");
		SktParsingString psString_test = new SktParsingString(test_string);

		assertEquals(test_string.length(),psString_test.getLength());  //get test string length
				
		// Only the text between the delimiters is returned, 6 characters for "string", while the
		// source drops everything before '{' and keeps the empty delimiters and the tail: "This is
		// a {string} test!" becomes "{} test!".
		SktParsingString psString_test2 = psString_test.Extract('{','}');  //extract the string between the character { and }

		assertEquals(6,psString_test2.getLength());
		assertEquals(0,"string".compareTo(String.valueOf(psString_test2.getString())));
		assertEquals(0,"{} test!".compareTo(String.valueOf(psString_test.getString())));
		
	}
	
	public void testExtractBefore()
	{
		String test_string = new String("This is a "+"{string} test!");
		SktParsingString psString_test = new SktParsingString(test_string);
		
		assertEquals(test_string.length(),psString_test.getLength());  //get test string length
		assertEquals(0,test_string.compareTo(String.valueOf(psString_test.getString())));
		
		// The 10-character prefix "This is a " is returned and the source keeps the delimiter
		// itself, leaving "{string} test!".
		SktParsingString psString_test2 = psString_test.ExtractBefore('{');  //extract the string before the character '{'
		
		assertEquals(10,psString_test2.getLength());
		assertEquals(0,"This is a ".compareTo(String.valueOf(psString_test2.getString())));
		String.valueOf(psString_test.getString());
		assertEquals(0,"{string} test!".compareTo(String.valueOf(psString_test.getString())));
	}
	
	public void testExtractBeforeIndex()
	{
		String test_string = "This is a test string!";
        SktParsingString parsingStringTest = new SktParsingString(test_string);
        // The split is at the first matching character, index 8 in "This is a test string!", so
        // the result is the 8-character "This is ".
        parsingStringTest = parsingStringTest.ExtractBefore('a');
        String result = "This is ";
		assertEquals(0, result.compareTo(String.valueOf(parsingStringTest.getString())));  // Test "ExtractBefore" method 
	}

	public void testIsEmpty()
	{
		SktParsingString parsingstringTest = new SktParsingString();
		assertEquals(true, parsingstringTest.isEmpty());	
		
		parsingstringTest.WriteString("This is a test string");
		assertEquals(false, parsingstringTest.isEmpty());
	}
	
	public void testIsNumber()
	{
		String test_str= "1234";
		SktParsingString parsingstringTest = new SktParsingString(test_str);
		assertEquals(true,parsingstringTest.isNumber());
		
		test_str = "ABC !@#$%^&* 123456";
		parsingstringTest = new SktParsingString(test_str);
		assertEquals(false,parsingstringTest.isNumber());
		
		test_str = "1234 ABCDEF";
		parsingstringTest = new SktParsingString(test_str);
		// isNumber only needs leading digits: "1234 ABCDEF" passes, while "ABC !@#$%^&* 123456"
		// fails even though it contains digits.
		assertEquals(true,parsingstringTest.isNumber());
	}

	public void testWriteString()
	{
		SktParsingString parsingstringTest = new SktParsingString();
		// WriteString reports success as 0 and sets the length to the 21 characters written.
		assertEquals(0L,parsingstringTest.WriteString("This is a test string"));
		assertEquals(21,parsingstringTest.getLength());
		String test_str = "This is a test string";
		assertEquals(0,test_str.compareTo(String.valueOf(parsingstringTest.getString())));  
	}
	
	public void testSetFlag()
	{
		  SktParsingString PsString_temp1 = new SktParsingString();
		  assertEquals(0,PsString_temp1.getFlag());
		  PsString_temp1.setFlag(29);
		  assertEquals(29,PsString_temp1.getFlag());
	}

	public void testFind()
	{
		SktParsingString psString_test = new SktParsingString("this is a string test");
		// find must agree with String.indexOf, giving the first index, 8 here.
		assertEquals("this is a string test".indexOf('a'),psString_test.find('a'));
	}

	public void testRemove()
	{
		SktParsingString psString_src = new SktParsingString("remove");
		SktParsingString psString_test = new SktParsingString("this is a string{}test");
		
		// A pattern that does not occur yields -17 and leaves the string untouched.
		assertEquals(-17L,psString_test.Remove(psString_src));
		assertEquals("this is a string{}test", String.valueOf(psString_test.getString()));
		
		SktParsingString psString_src2 = new SktParsingString("{}");
		
		// When the pattern is found, everything up to and including it is dropped, so "this is a
		// string{}test" becomes "test".
		assertEquals(0L,psString_test.Remove(psString_src2));
		assertEquals("test", String.valueOf(psString_test.getString()));
	}

}
