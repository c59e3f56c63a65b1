/*
 * JUnit 3 tests for SktDataEditingProfile, which parses a template string into editing operations
 * and, when its trigger conditions match a decoded scan, rewrites the scan's string in place.
 * Trigger state (symbology IDs, starts-with, ends-with, contains and size bounds) builds up on one
 * profile across calls until resetTrigger, so later assertions in a test depend on every earlier
 * setter call. Each test builds a fresh profile and checks the returned result code, or the edited
 * string, after each step.
 */
package com.BelvoMex.ScanAPICore;

import junit.framework.TestCase;

// Result codes: 0 means success, negative values are error codes.
public class SktDataEditingProfileTest extends TestCase {
    /**
     * TestCase finds the public no-argument test methods by reflection, so this constructor only
     * needs to delegate to the JUnit base class.
     */
    public SktDataEditingProfileTest() {
        super();
    }

    public void testParse() {
        SktDataEditingProfile editing = new SktDataEditingProfile();
        // A null template and "12" both fail with the same code, and so does "this is a test"
        // further down with a different code. Only the templates that begin with "{}" succeed
        // here.
        long result = editing.parse(null);
        assertEquals(-18L, result);
        result = editing.parse("12");
        assertEquals(-18L, result);
        result = editing.parse("{{this is a test");
        assertEquals(-85L, result);
        result = editing.parse("this is a test");
        assertEquals(-52L, result);
        result = editing.parse("{}this is a test");
        assertEquals(0L, result);
        // After the leading "{}", plain text is taken as literal output and a braced token such as
        // DecodedData() is taken as an operation.
        result = editing.parse("{}this is a test{DecodedData()}");
        assertEquals(0L, result);
    }

    public void testEdit() {
        SktDataEditingProfile editing = new SktDataEditingProfile();
        SktScanTypes.TSktScanDecodedData decodedData = new SktScanTypes.TSktScanDecodedData();
        // The symbology ID and name are set only so the trigger checks below have something to
        // compare against.
        decodedData.SymbologyID = 15;
        decodedData.String.setValue("1234567890");

        decodedData.SymbologyName.setValue("Code 128");
        // The template wraps the scan as Prefix + data + Suffix, so an edit that fires turns
        // "1234567890" into "Prefix1234567890Suffix".
        long result = editing.parse("{}Prefix{DecodedData()}Suffix");
        assertEquals(0L, result);
        result = editing.edit(decodedData);
        assertEquals(0L, result);
        assertEquals("Prefix1234567890Suffix", decodedData.String.getValue());
        // edit overwrites decodedData.String, so it is set back to the ten digits before each
        // case. Otherwise the next edit would wrap text that was already wrapped, and the
        // ends-with checks would test against "Suffix".
        decodedData.String.setValue("1234567890");

        // With 11 as the only trigger symbology, ID 15 does not match, so edit still returns 0 but
        // leaves the string unchanged.
        result = editing.addTriggerSymbology(11);
        assertEquals(0L, result);
        result = editing.edit(decodedData);
        assertEquals(0L, result);
        assertEquals("1234567890", decodedData.String.getValue());
        decodedData.String.setValue("1234567890");

        // The list is now {11, 15}, which includes the scan's ID, so the edit fires again.
        result = editing.addTriggerSymbology(15);
        assertEquals(0L, result);
        result = editing.parse("{}Prefix{DecodedData()}Suffix");
        assertEquals(0L, result);
        result = editing.edit(decodedData);
        assertEquals(0L, result);
        assertEquals("Prefix1234567890Suffix", decodedData.String.getValue());
        decodedData.String.setValue("1234567890");

        // From here on each trigger setter keeps the earlier ones in force. "Test" is not a prefix
        // of "1234567890", so no edit takes place.
        result = editing.writeTriggerStartsWith("Test");
        assertEquals(0L, result);
        result = editing.edit(decodedData);
        assertEquals(0L, result);
        assertEquals("1234567890", decodedData.String.getValue());
        decodedData.String.setValue("1234567890");

        result = editing.writeTriggerStartsWith("123");
        assertEquals(0L, result);
        result = editing.edit(decodedData);
        assertEquals(0L, result);
        assertEquals("Prefix1234567890Suffix", decodedData.String.getValue());
        decodedData.String.setValue("1234567890");

        // Starts-with "123" still holds, yet the failing ends-with "Test" blocks the edit. All
        // active conditions must hold together.
        result = editing.writeTriggerEndsWith("Test");
        assertEquals(0L, result);
        result = editing.edit(decodedData);
        assertEquals(0L, result);
        assertEquals("1234567890", decodedData.String.getValue());
        decodedData.String.setValue("1234567890");

        result = editing.writeTriggerEndsWith("890");
        assertEquals(0L, result);
        result = editing.edit(decodedData);
        assertEquals(0L, result);
        assertEquals("Prefix1234567890Suffix", decodedData.String.getValue());
        decodedData.String.setValue("1234567890");

        // A contains value of "Test" fails even though the starts-with and ends-with values still
        // match.
        result = editing.writeTriggerContains("Test");
        assertEquals(0L, result);
        result = editing.edit(decodedData);
        assertEquals(0L, result);
        assertEquals("1234567890", decodedData.String.getValue());
        decodedData.String.setValue("1234567890");

        result = editing.writeTriggerContains("456");
        assertEquals(0L, result);
        result = editing.edit(decodedData);
        assertEquals(0L, result);
        assertEquals("Prefix1234567890Suffix", decodedData.String.getValue());
        decodedData.String.setValue("1234567890");

        // The minimum of 15 is larger than the 10-character scan, so no edit. The minimum of 10 at
        // the next step passes, which shows the bound is inclusive.
        result = editing.writeTriggerMinimumSize(15);
        assertEquals(0L, result);
        result = editing.edit(decodedData);
        assertEquals(0L, result);
        assertEquals("1234567890", decodedData.String.getValue());
        decodedData.String.setValue("1234567890");

        result = editing.writeTriggerMinimumSize(10);
        assertEquals(0L, result);
        result = editing.edit(decodedData);
        assertEquals(0L, result);
        assertEquals("Prefix1234567890Suffix", decodedData.String.getValue());
        decodedData.String.setValue("1234567890");

        result = editing.writeTriggerMinimumSize(5);
        assertEquals(0L, result);
        result = editing.edit(decodedData);
        assertEquals(0L, result);
        assertEquals("Prefix1234567890Suffix", decodedData.String.getValue());
        decodedData.String.setValue("1234567890");

        // The maximum of 1 is below the length of 10 and fails. Maxima of 10 and 15 both pass, so
        // this bound is inclusive as well.
        result = editing.writeTriggerMaximumSize(1);
        assertEquals(0L, result);
        result = editing.edit(decodedData);
        assertEquals(0L, result);
        assertEquals("1234567890", decodedData.String.getValue());
        decodedData.String.setValue("1234567890");

        result = editing.writeTriggerMaximumSize(10);
        assertEquals(0L, result);
        result = editing.edit(decodedData);
        assertEquals(0L, result);
        assertEquals("Prefix1234567890Suffix", decodedData.String.getValue());
        decodedData.String.setValue("1234567890");

        result = editing.writeTriggerMaximumSize(15);
        assertEquals(0L, result);
        result = editing.edit(decodedData);
        assertEquals(0L, result);
        assertEquals("Prefix1234567890Suffix", decodedData.String.getValue());
        decodedData.String.setValue("1234567890");

        // resetTrigger clears the trigger conditions and removeAllOperations drops the parsed
        // operations. Without both calls, the old triggers and the old Prefix/Suffix operations
        // would still apply to the new template.
        result = editing.resetTrigger();
        assertEquals(0L, result);
        editing.removeAllOperations();
        // EscapeCharacter(0d) adds a carriage return, as the expected "...Suffix\r" shows.
        // DecodedDataWithoutTrailer gives back all ten digits for this input.
        result = editing.parse("{}Prefix{DecodedDataWithoutTrailer()}Suffix{EscapeCharacter(0d)}");
        assertEquals(0L, result);
        result = editing.edit(decodedData);
        assertEquals(0L, result);
        assertEquals("Prefix1234567890Suffix\r", decodedData.String.getValue());
    }

    public void testTriggerSymbology() {
        SktDataEditingProfile editing = new SktDataEditingProfile();

        long result = editing.resetTrigger();
        assertEquals(0L, result);
        result = editing.addTriggerSymbology(15);
        assertEquals(0L, result);

        result = editing.addTriggerSymbology(11);
        assertEquals(0L, result);

        result = editing.addTriggerSymbology(14);
        assertEquals(0L, result);

        result = editing.addTriggerSymbology(7);
        assertEquals(0L, result);

        // Adding ID 15 a second time is accepted with 0, so duplicate symbologies are not
        // rejected.
        result = editing.addTriggerSymbology(15);
        assertEquals(0L, result);
    }

    public void testWriteTriggerStartsEndsWithContains() {
        SktDataEditingProfile editing = new SktDataEditingProfile();
        // The string setters accept null and "" without error. The later condition test shows that
        // an empty starts-with or ends-with value matches any scan.
        long result = editing.writeTriggerStartsWith(null);
        assertEquals(0L, result);
        result = editing.writeTriggerStartsWith("");
        assertEquals(0L, result);
        result = editing.writeTriggerStartsWith("Test");
        assertEquals(0L, result);
        result = editing.writeTriggerEndsWith(null);
        assertEquals(0L, result);
        result = editing.writeTriggerEndsWith("");
        assertEquals(0L, result);
        result = editing.writeTriggerEndsWith("Test");
        assertEquals(0L, result);
        result = editing.writeTriggerContains(null);
        assertEquals(0L, result);
        result = editing.writeTriggerContains("");
        assertEquals(0L, result);
        result = editing.writeTriggerContains("Test");
        assertEquals(0L, result);
    }

    public void testWriteTriggerMinimumMaximumSize() {
        SktDataEditingProfile editing = new SktDataEditingProfile();
        // Zero and negative sizes are stored without an error code, so these setters do not check
        // their range.
        long result = editing.writeTriggerMinimumSize(0);
        assertEquals(0L, result);
        result = editing.writeTriggerMinimumSize(-1);
        assertEquals(0L, result);
        result = editing.writeTriggerMinimumSize(3);
        assertEquals(0L, result);

        result = editing.writeTriggerMaximumSize(0);
        assertEquals(0L, result);
        result = editing.writeTriggerMaximumSize(-1);
        assertEquals(0L, result);
        result = editing.writeTriggerMaximumSize(3);
        assertEquals(0L, result);
    }

    public void testGetOriginalDecodedData() {
        SktDataEditingProfile editing = new SktDataEditingProfile();
        long result = editing.writeOriginalDecodedData("1234567890");
        assertEquals(0L, result);
        String originalDecodedData = editing.getOriginalDecodedData();
        assertEquals("1234567890", originalDecodedData);
        // An empty string round-trips unchanged through writeOriginalDecodedData and
        // getOriginalDecodedData.
        result = editing.writeOriginalDecodedData("");
        assertEquals(0L, result);
        originalDecodedData = editing.getOriginalDecodedData();
        assertEquals("", originalDecodedData);
    }

    public void testCheckIfTriggerConditionsAreMet() {
        SktDataEditingProfile editing = new SktDataEditingProfile();
        SktScanTypes.TSktScanDecodedData decodedData = new SktScanTypes.TSktScanDecodedData();
        decodedData.SymbologyID = 15;
        decodedData.String.setValue("1234567890");
        decodedData.SymbologyName.setValue("Code 128");
        // A fresh profile has no trigger conditions, so any scan qualifies.
        boolean result = editing.checkIfTriggerConditionsAreMet(decodedData);
        assertEquals(true, result);
        // With only 14 in the list, ID 15 fails. Once 15 is added it passes, so matching any
        // listed ID is enough.
        long resultEdit = editing.addTriggerSymbology(14);
        assertEquals(0L, resultEdit);
        result = editing.checkIfTriggerConditionsAreMet(decodedData);
        assertEquals(false, result);
        resultEdit = editing.addTriggerSymbology(15);
        assertEquals(0L, resultEdit);
        result = editing.checkIfTriggerConditionsAreMet(decodedData);
        assertEquals(true, result);
        resultEdit = editing.writeTriggerStartsWith("");
        assertEquals(0L, resultEdit);
        result = editing.checkIfTriggerConditionsAreMet(decodedData);
        assertEquals(true, result);
        // "23" does appear inside "1234567890", but not at its start, so this is a prefix check
        // and not a contains check.
        resultEdit = editing.writeTriggerStartsWith("23");
        assertEquals(0L, resultEdit);
        result = editing.checkIfTriggerConditionsAreMet(decodedData);
        assertEquals(false, result);
        resultEdit = editing.writeTriggerStartsWith("123");
        assertEquals(0L, resultEdit);
        result = editing.checkIfTriggerConditionsAreMet(decodedData);
        assertEquals(true, result);
        resultEdit = editing.writeTriggerEndsWith("");
        assertEquals(0L, resultEdit);
        result = editing.checkIfTriggerConditionsAreMet(decodedData);
        assertEquals(true, result);
        // "12" matches the start of the scan, but not its end, so the check fails.
        resultEdit = editing.writeTriggerEndsWith("12");
        assertEquals(0L, resultEdit);
        result = editing.checkIfTriggerConditionsAreMet(decodedData);
        assertEquals(false, result);
        resultEdit = editing.writeTriggerEndsWith("890");
        assertEquals(0L, resultEdit);
        result = editing.checkIfTriggerConditionsAreMet(decodedData);
        assertEquals(true, result);
    }

    public void testDoesStartWith() {
        SktDataEditingProfile editing = new SktDataEditingProfile();
        // The helpers take the pattern first and the scanned text second.
        boolean result = editing.doesStartWith("234", "1234567890");
        assertEquals(false, result);
        result = editing.doesStartWith("123", "1234567890");
        assertEquals(true, result);
    }

    public void testDoesEndWith() {
        SktDataEditingProfile editing = new SktDataEditingProfile();
        // "789" does not match because the text ends in "0". "7890" does match.
        boolean result = editing.doesEndWith("789", "1234567890");
        assertEquals(false, result);
        result = editing.doesEndWith("7890", "1234567890");
        assertEquals(true, result);
    }

    public void testDoesContain() {
        SktDataEditingProfile editing = new SktDataEditingProfile();
        // "4321" is the reverse of a run in the text, so the match follows character order.
        boolean result = editing.doesContain("4321", "1234567890");
        assertEquals(false, result);
        result = editing.doesContain("567", "1234567890");
        assertEquals(true, result);
    }

    public void testWriteOriginalDecodedData() {
        SktDataEditingProfile editing = new SktDataEditingProfile();
        long result = editing.writeOriginalDecodedData("1234567890");
        assertEquals(0L, result);
        result = editing.writeOriginalDecodedData("");
        assertEquals(0L, result);
        // Null is accepted here with result 0, the same as a non-empty or empty value.
        result = editing.writeOriginalDecodedData(null);
        assertEquals(0L, result);
    }
}
