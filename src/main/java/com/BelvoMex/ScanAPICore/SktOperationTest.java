/*
 * Exercises the operation layer of a data-editing scheme. A template string is split at brace
 * characters, command names are resolved through an operation dictionary, and each operation
 * computes a result from operand operations kept in its own list. Every operation is built against
 * an SktDataEditingProfile, which also holds the decoded data that the decoded-data operations
 * read back. Results and looked-up objects come back through one-element arrays used as output
 * slots, and every status code is a long where 0 means success. Each operation test first sees the
 * parameter check fail on an empty operand list, appends operands in a fixed order with AddTail,
 * then runs the operation and checks its result-type flags and value.
 */
package com.BelvoMex.ScanAPICore;

import junit.framework.TestCase;

/**
 * Each test method builds its own profile, dictionary, lists and operations, so the methods share
 * no state and can run in any order.
 */
public class SktOperationTest extends TestCase {

    /**
     * Covers the static Parse entry point. A null profile, dictionary, input string or output list
     * each gives -18, and an empty input string parses to 0. A template holding a command gives
     * -83 until the dictionary has been initialized, and then parses to 0.
     */
    public void testParse() {
        //set up
        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        // Created but not initialized, so the first parse of a real command runs against an idle
        // dictionary and produces the -83 status instead of success.
        SktOperationDictionary inputOperationDictionary = new SktOperationDictionary();
        // Starts with no text, so the first valid Parse call has nothing to split and returns 0
        // without needing the dictionary to resolve anything.
        SktParsingString inputStringToParse = new SktParsingString();
        // Receives the pieces Parse produces. The same list serves both the failing and the
        // succeeding parse, which is why it is emptied between them.
        SktList list = new SktList();
        //test passing null data Editing Profile
        assertEquals(-18L, SktOperation.Parse(null, inputOperationDictionary, '{', '}', inputStringToParse, list));
        //test passing null input  Dictionary
        assertEquals(-18L, SktOperation.Parse(dataEditingProfile, null, '{', '}', inputStringToParse, list));
        //test passing null input String to Parse
        assertEquals(-18L, SktOperation.Parse(dataEditingProfile, inputOperationDictionary, '{', '}', null, list));
        //test passing null output List
        assertEquals(-18L, SktOperation.Parse(dataEditingProfile, inputOperationDictionary, '{', '}', inputStringToParse, null));
        //valid case with nothing to parse
        assertEquals(0L, SktOperation.Parse(dataEditingProfile, inputOperationDictionary, '{', '}', inputStringToParse, list));
        //valid case with dictionary idle
        assertEquals(0L, inputStringToParse.WriteString("Prefix{DecodedData()}Suffix"));
        // The string has one brace pair around "DecodedData()". With the dictionary still idle,
        // Parse returns -83 rather than -18, so an idle dictionary is reported separately from bad
        // arguments.
        assertEquals(-83L, SktOperation.Parse(dataEditingProfile, inputOperationDictionary, '{', '}', inputStringToParse, list));
        //clean the output list
        SktOperation[] operation = new SktOperation[1];
        // Empties the list before the second parse, so the final count of 3 reflects only that
        // parse and nothing the failed call may have appended. Without this loop, leftover entries
        // would raise the count and the assertion would not isolate the second call.
        while (list.GetCount() > 0)
          {
            // RemoveHead hands the removed element back through the one-element array rather than
            // as a return value. The array is typed SktOperation here, matching what Parse puts in
            // the list.
            list.RemoveHead(operation);
            // Clearing slot 0 after each removal drops the test's reference to the operation just
            // taken off the list before the next pass overwrites it.
            operation[0] = null;
          }
        //parse again with the dictionary initialized
        assertEquals(0L, inputStringToParse.WriteString("Prefix{DecodedData()}Suffix"));
        // initialize has to run before Parse can resolve the command name. It is called after the
        // template has been rewritten, and only its own status of 0 is required.
        assertEquals(0L, inputOperationDictionary.initialize());
        // Same template as before, now against an initialized dictionary, so the command resolves
        // and Parse returns 0. The expected three list entries match one braced section with text
        // on both sides, "Prefix" and "Suffix".
        assertEquals(0L, SktOperation.Parse(dataEditingProfile, inputOperationDictionary, '{', '}', inputStringToParse, list));
        //verify the result
        assertEquals(3, list.GetCount());
    }

    /**
     * Covers Split, which cuts a string at the given open and close characters and needs no
     * dictionary or profile. Unlike Parse, it rejects an empty input string with -18 instead of
     * treating it as nothing to do.
     */
    public void testSplit() {
        //all combination of null
        SktParsingString inputStringToParse = new SktParsingString();
        // Stays empty through the three failing calls. Only the final call on
        // "Prefix{DecodedData()}Suffix" fills it, and that call is expected to produce three
        // entries, the same count Parse gives for this template.
        SktList list = new SktList();
        //test passing null input String to Parse
        assertEquals(-18L, SktOperation.Split('{', '}', null, list));
        //test passing null output List
        assertEquals(-18L, SktOperation.Split('{', '}', inputStringToParse, null));
        //an empty input string fails
        assertEquals(-18L, SktOperation.Split('{', '}', inputStringToParse, list));
        //write a valid String to parse
        assertEquals(0L, inputStringToParse.WriteString("Prefix{DecodedData()}Suffix"));
        //call split
        assertEquals(0L, SktOperation.Split('{', '}', inputStringToParse, list));
        //verify the result
        assertEquals(3, list.GetCount());
    }

    public void testIsCommand() {
        //an empty string is not a command
        SktParsingString inputString = new SktParsingString();
        // A freshly constructed SktParsingString with no text is not a command. This is the only
        // case isCommand is checked against here.
        assertEquals(false, SktOperation.isCommand(inputString));
    }

    /**
     * Covers LookupCommand, which resolves a command string against the dictionary using the given
     * open and close parameter characters. It returns the matching operation and a command string
     * through two output slots. Each of the five object arguments is checked for null in turn.
     * While the dictionary is idle, even a well-formed command gives -83.
     */
    public void testLookupCommand() {
        //setup
        SktOperationDictionary inputOperationDictionary = new SktOperationDictionary();
        SktDataEditingProfile inputDataEditingProfile = new SktDataEditingProfile();
        // Built from an explicit empty string. In the first non-null call the command text is
        // still empty, and the result is -83, the same as for a real command against an idle
        // dictionary.
        SktParsingString inputCommandString = new SktParsingString("");
        // One-element array that receives the operation LookupCommand finds. Passing null for the
        // array itself is rejected with -18, so callers must always supply a slot.
        SktOperation[] outputOperation = new SktOperation[1];
        // Second output slot, for the command string that LookupCommand hands back along with the
        // operation. A null array here also gives -18.
        SktParsingString[] outputCommandString = new SktParsingString[1];
        //test the null case
        assertEquals(-18L, SktOperation.LookupCommand(null, inputDataEditingProfile, inputCommandString, '(', ')', outputOperation, outputCommandString));
        // A null profile is rejected with the same -18 as a null dictionary, even though the
        // dictionary is checked first in the argument list.
        assertEquals(-18L, SktOperation.LookupCommand(inputOperationDictionary, null, inputCommandString, '(', ')', outputOperation, outputCommandString));
        assertEquals(-18L, SktOperation.LookupCommand(inputOperationDictionary, inputDataEditingProfile, null, '(', ')', outputOperation, outputCommandString));
        assertEquals(-18L, SktOperation.LookupCommand(inputOperationDictionary, inputDataEditingProfile, inputCommandString, '(', ')', null, outputCommandString));
        assertEquals(-18L, SktOperation.LookupCommand(inputOperationDictionary, inputDataEditingProfile, inputCommandString, '(', ')', outputOperation, null));
        //test the valid case with dictionary idle
        assertEquals(-83L, SktOperation.LookupCommand(inputOperationDictionary, inputDataEditingProfile, inputCommandString, '(', ')', outputOperation, outputCommandString));
        //the dictionary is still not initialized
        inputCommandString.WriteString("DecodedData()");
        // The text "DecodedData()" is written in, yet the lookup still fails with -83, because
        // initialize has not yet been called on the dictionary.
        assertEquals(-83L, SktOperation.LookupCommand(inputOperationDictionary, inputDataEditingProfile, inputCommandString, '(', ')', outputOperation, outputCommandString));
        // From here on the dictionary stays initialized for the rest of the method.
        assertEquals(0L, inputOperationDictionary.initialize());
        //test the valid case with dictionary initialized
        inputCommandString.WriteString("DecodedData()");
        // The command text is written again before this call. With the dictionary initialized, the
        // same "DecodedData()" string now resolves with status 0.
        assertEquals(0L, SktOperation.LookupCommand(inputOperationDictionary, inputDataEditingProfile, inputCommandString, '(', ')', outputOperation, outputCommandString));
    }

    /**
     * Covers checkParametersCount, which takes a parent operation, a command string and the
     * parameter delimiters. A null parent operation or a null command string gives -18.
     */
    public void testCheckParametersCount() {
        //setup
        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        //prefix string doesn't have any parenthesis
        SktParsingString prefixString = new SktParsingString("prefix");
        // Left empty, so the valid call checks the parent against a command string with no text
        // and no parentheses, and returns 0.
        SktParsingString inputCommandString = new SktParsingString();
        // A plain string operation wrapping "prefix" serves as the parent whose parameter count is
        // checked. It is built from the same profile as everything else in the method.
        SktOperationString inputParentOperation = new SktOperationString(dataEditingProfile, prefixString);
        //test null case for parentOperation argument
        assertEquals(-18L, SktOperation.checkParametersCount(null, inputCommandString, '(', ')'));
        //test null case for inputCommandString argument
        assertEquals(-18L, SktOperation.checkParametersCount(inputParentOperation, null, '(', ')'));
        //test valid case
        assertEquals(0L, SktOperation.checkParametersCount(inputParentOperation, inputCommandString, '(', ')'));
    }

    /**
     * Covers splitInParametersIfNecessary, which breaks a parameter string into entries on the
     * output list. An empty string succeeds and adds nothing. A string with three comma-separated
     * items yields three entries.
     */
    public void testSplitInParametersIfNecessary() {
        //all combination of null
        SktParsingString inputStringToSplit = new SktParsingString();
        // Shared between the empty call and the three-item call. Because the empty call adds
        // nothing, the later count of 3 comes only from "oaram1,param2,param3".
        SktList operationList = new SktList();
        //test passing null input String to split
        assertEquals(-18L, SktOperation.splitInParametersIfNecessary(null, '(', ')', operationList));
        //test passing null output List
        assertEquals(-18L, SktOperation.splitInParametersIfNecessary(inputStringToSplit, '(', ')', null));
        //valid case with empty input string
        assertEquals(0L, SktOperation.splitInParametersIfNecessary(inputStringToSplit, '(', ')', operationList));
        //verify the result
        assertEquals(0, operationList.GetCount());
        //write a valid String to parse
        assertEquals(0L, inputStringToSplit.WriteString("oaram1,param2,param3"));
        //call split, one entry per parameter
        assertEquals(0L, SktOperation.splitInParametersIfNecessary(inputStringToSplit, '(', ')', operationList));
        //verify the result
        assertEquals(3, operationList.GetCount());
        //clean the output list
        SktParsingString[] parsingString = new SktParsingString[1];
        // Empties the list at the end of the method. Entries come back through an SktParsingString
        // slot, so this list holds parsing strings rather than operations.
        while (operationList.GetCount() > 0)
          {
            // Slot 0 receives each removed parsing string, and the next line clears it so no
            // reference outlives the pass.
            operationList.RemoveHead(parsingString);
            parsingString[0] = null;
          }
    }

    /**
     * The literal string operation needs no operands, so its parameter check is true from the
     * start. run returns the wrapped text unchanged.
     */
    public void testSktOperationStringRun() {
        //test the virtual functions in SktOperationString
        //setup
        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        // This text is what run later copies into the result, as the last assertion of the method
        // confirms.
        SktParsingString string = new SktParsingString("this is a string");
        // Wraps the text together with the profile. Every operation constructor in this test takes
        // the profile first.
        SktOperationString operationString = new SktOperationString(dataEditingProfile, string);
        // run places its result in slot 0, which starts out null and is read only after the call
        // returns.
        SktOperationResult[] operationResult = new SktOperationResult[1];
        // A string operation reads nothing from the profile, and run reports success with 0.
        assertEquals(0L, operationString.run(operationResult));
        //verify
        assertEquals(true, operationString.canResultBeAString());
        assertEquals(false, operationString.canResultBeAnInteger());
        // No operands were added, yet the parameter check passes, because a literal takes none.
        assertEquals(true, operationString.checkIfParametersAreCorrect());
        assertEquals("this is a string", operationResult[0].getResultString());
    }

    /**
     * An integer operation built from digit text reports both result kinds. Its string result is
     * the digits exactly as given.
     */
    public void testSktOperationIntegerRun() {
        //test the virtual functions in SktOperationInteger
        //setup
        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        SktParsingString string = new SktParsingString("1234");
        // Wraps the digits "1234". Integer operands elsewhere in this test are built the same way,
        // from parsing strings such as "3" or "-1".
        SktOperationInteger operationInteger = new SktOperationInteger(dataEditingProfile, string);
        SktOperationResult[] operationResult = new SktOperationResult[1];
        //test
        assertEquals(0L, operationInteger.run(operationResult));
        //verify
        assertEquals(true, operationInteger.canResultBeAString());
        // Unlike SktOperationString, this operation reports true for the integer flag as well as
        // the string flag.
        assertEquals(true, operationInteger.canResultBeAnInteger());
        // Like the literal string, it takes no operands, so the parameter check passes on a bare
        // instance.
        assertEquals(true, operationInteger.checkIfParametersAreCorrect());
        // The string form of the result is the digit text unchanged, so "1234" round-trips through
        // run.
        assertEquals("1234", operationResult[0].getResultString());
    }

    /**
     * The decoded-data operation takes no operands and reads its text from the profile. The
     * profile must therefore be written before run is called.
     */
    public void testSktOperationDecodedDataRun() {
        //test the virtual functions in SktOperationDecodedData
        //setup
        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        // Built with only the profile. The text it reports comes from that object, not from a
        // constructor argument.
        SktOperationDecodedData operationDecodedData = new SktOperationDecodedData(dataEditingProfile);
        // Output slot for run, read after the call.
        SktOperationResult[] operationResult = new SktOperationResult[1];
        //write the decoded data
        dataEditingProfile.writeOriginalDecodedData("1234567890");
        //test
        assertEquals(0L, operationDecodedData.run(operationResult));
        //verify
        assertEquals(true, operationDecodedData.canResultBeAString());
        // The result is text only. The integer flag is false even when the decoded data happens to
        // be all digits, as "1234567890" is here.
        assertEquals(false, operationDecodedData.canResultBeAnInteger());
        assertEquals(true, operationDecodedData.checkIfParametersAreCorrect());
        // The result equals exactly the text written with writeOriginalDecodedData, with no edits
        // applied.
        assertEquals("1234567890", operationResult[0].getResultString());
    }

    /**
     * TruncateFromBeginning takes a source operand followed by an integer count, and removes that
     * many characters from the front. Both operands must be in the list before
     * checkIfParametersAreCorrect turns true.
     */
    public void testSktOperationTruncateFromBeginningRun() {
        //test the virtual functions in SktOperationTruncateFromBeginning
        //setup
        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        // A new operation starts with an empty operand list, which is why the first parameter
        // check returns false.
        SktOperationTruncateFromBeginning operationTruncateFromBeginning = new SktOperationTruncateFromBeginning(dataEditingProfile);
        SktOperationResult[] operationResult = new SktOperationResult[1];
        //verify parameters are not good
        assertEquals(false, operationTruncateFromBeginning.checkIfParametersAreCorrect());
        //construct the parameters
        SktParsingString fromStringParameter = new SktParsingString("1234567890");
        // The source string is appended first and the count second. Every truncate test here uses
        // this order.
        SktOperationString operationStringFromParameter = new SktOperationString(dataEditingProfile, fromStringParameter);
        // getOperationsList exposes the operation's own operand list, and AddTail puts each
        // operand after those already present.
        operationTruncateFromBeginning.getOperationsList().AddTail(operationStringFromParameter);
        // The count "3" is wrapped as an integer operand. Its text goes through the same
        // SktParsingString constructor as the source.
        SktParsingString occurenceStringParameter = new SktParsingString("3");
        SktOperationInteger operationIntegerOccurenceParameter = new SktOperationInteger(dataEditingProfile, occurenceStringParameter);
        operationTruncateFromBeginning.getOperationsList().AddTail(operationIntegerOccurenceParameter);
        //verify parameters are correct
        assertEquals(true, operationTruncateFromBeginning.checkIfParametersAreCorrect());
        // Runs with source "1234567890" and count 3.
        assertEquals(0L, operationTruncateFromBeginning.run(operationResult));
        //verify
        assertEquals(true, operationTruncateFromBeginning.canResultBeAString());
        assertEquals(false, operationTruncateFromBeginning.canResultBeAnInteger());
        // Worked through: removing the first 3 characters of the 10-character "1234567890" leaves
        // the seven characters "4567890".
        assertEquals("4567890", operationResult[0].getResultString());
    }

    /**
     * Same operand layout as TruncateFromBeginning, source then count, but the characters are
     * removed from the end.
     */
    public void testSktOperationTruncateFromEndRun() {
        //test the virtual functions in SktOperationTruncateFromEnd
        //setup
        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        SktOperationTruncateFromEnd operationTruncateFromEnd = new SktOperationTruncateFromEnd(dataEditingProfile);
        SktOperationResult[] operationResult = new SktOperationResult[1];
        //verify parameters are not good
        assertEquals(false, operationTruncateFromEnd.checkIfParametersAreCorrect());
        //construct the parameters
        SktParsingString fromStringParameter = new SktParsingString("1234567890");
        // Source operand "1234567890", appended first.
        SktOperationString operationStringFromParameter = new SktOperationString(dataEditingProfile, fromStringParameter);
        operationTruncateFromEnd.getOperationsList().AddTail(operationStringFromParameter);
        // Count 3, appended second. With both present, the parameter check passes.
        SktParsingString occurenceStringParameter = new SktParsingString("3");
        SktOperationInteger operationIntegerOccurenceParameter = new SktOperationInteger(dataEditingProfile, occurenceStringParameter);
        operationTruncateFromEnd.getOperationsList().AddTail(operationIntegerOccurenceParameter);
        //verify parameters are correct
        assertEquals(true, operationTruncateFromEnd.checkIfParametersAreCorrect());
        // Runs with the same source and count as the from-beginning test, so the two results can
        // be compared directly.
        assertEquals(0L, operationTruncateFromEnd.run(operationResult));
        //verify
        assertEquals(true, operationTruncateFromEnd.canResultBeAString());
        // The truncated text is reported only as a string.
        assertEquals(false, operationTruncateFromEnd.canResultBeAnInteger());
        // Truncating 3 characters from the end of the 10-character source leaves the first 7.
        assertEquals("1234567", operationResult[0].getResultString());
    }

    /**
     * Replace takes three string operands in order: the source, the text to find, and the text
     * that takes its place.
     */
    public void testSktOperationReplaceRun() {
        //test the virtual functions in SktOperationReplace
        //setup
        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        SktOperationReplace operationReplace = new SktOperationReplace(dataEditingProfile);
        SktOperationResult[] operationResult = new SktOperationResult[1];
        //verify parameters are not good
        assertEquals(false, operationReplace.checkIfParametersAreCorrect());
        //construct the parameters
        SktParsingString sourceStringParameter = new SktParsingString("1234567890");
        // Source "1234567890" is the first operand.
        SktOperationString operationStringSourceParameter = new SktOperationString(dataEditingProfile, sourceStringParameter);
        operationReplace.getOperationsList().AddTail(operationStringSourceParameter);
        // "456" is the second operand, the text looked for in the source.
        SktParsingString fromStringParameter = new SktParsingString("456");
        SktOperationString operationStringFromParameter = new SktOperationString(dataEditingProfile, fromStringParameter);
        operationReplace.getOperationsList().AddTail(operationStringFromParameter);
        // "000" is the third operand, the replacement text.
        SktParsingString toStringParameter = new SktParsingString("000");
        SktOperationString operationStringToParameter = new SktOperationString(dataEditingProfile, toStringParameter);
        operationReplace.getOperationsList().AddTail(operationStringToParameter);
        //verify parameters are correct
        assertEquals(true, operationReplace.checkIfParametersAreCorrect());
        // Runs with all three operands in place. With fewer operands, the parameter check at the
        // top of the method fails.
        assertEquals(0L, operationReplace.run(operationResult));
        //verify
        assertEquals(true, operationReplace.canResultBeAString());
        assertEquals(false, operationReplace.canResultBeAnInteger());
        // Worked through: "456" sits at zero-based positions 3 to 5 of "1234567890". Putting "000"
        // there gives "1230007890", the same length, since both strings have three characters.
        assertEquals("1230007890", operationResult[0].getResultString());
    }

    /**
     * Substitute also takes source, from and to operands, but the from operand acts as a set of
     * single characters. Each source character that appears in that set is swapped for the to
     * text.
     */
    public void testSktOperationSubstituteRun() {
        //test the virtual functions in SktOperationSubstitute
        //setup
        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        SktOperationSubstitute operationSubstitute = new SktOperationSubstitute(dataEditingProfile);
        SktOperationResult[] operationResult = new SktOperationResult[1];
        //verify parameters are not good
        assertEquals(false, operationSubstitute.checkIfParametersAreCorrect());
        //construct the parameters
        SktParsingString sourceStringParameter = new SktParsingString("1234567890");
        // Source "1234567890".
        SktOperationString operationStringSourceParameter = new SktOperationString(dataEditingProfile, sourceStringParameter);
        operationSubstitute.getOperationsList().AddTail(operationStringSourceParameter);
        // "24680" lists the characters to swap out. These characters are not adjacent in the
        // source, so a substring match would find nothing.
        SktParsingString fromStringParameter = new SktParsingString("24680");
        SktOperationString operationStringFromParameter = new SktOperationString(dataEditingProfile, fromStringParameter);
        operationSubstitute.getOperationsList().AddTail(operationStringFromParameter);
        // "-" is what each listed character becomes.
        SktParsingString toStringParameter = new SktParsingString("-");
        SktOperationString operationStringToParameter = new SktOperationString(dataEditingProfile, toStringParameter);
        operationSubstitute.getOperationsList().AddTail(operationStringToParameter);
        //verify parameters are correct
        assertEquals(true, operationSubstitute.checkIfParametersAreCorrect());
        // Runs with the three operands in the order source, from, to.
        assertEquals(0L, operationSubstitute.run(operationResult));
        //verify
        assertEquals(true, operationSubstitute.canResultBeAString());
        assertEquals(false, operationSubstitute.canResultBeAnInteger());
        // Worked through: 2, 4, 6, 8 and 0 are each in "24680" and each becomes "-", while 1, 3,
        // 5, 7 and 9 stay. The result is "1-3-5-7-9-".
        assertEquals("1-3-5-7-9-", operationResult[0].getResultString());
    }

    /**
     * EscapeCharacter takes one operand and turns the text "0d" into a carriage return. The method
     * checks that a string operand and an integer operand built from the same text give the same
     * result.
     */
    public void testSktOperationEscapeCharacterRun() {
        //test the virtual functions in SktOperationEscapeCharacter
        //setup
        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        SktOperationEscapeCharacter operationEscapeCharacter = new SktOperationEscapeCharacter(dataEditingProfile);
        SktOperationResult[] operationResult = new SktOperationResult[1];
        //verify parameters are not good
        assertEquals(false, operationEscapeCharacter.checkIfParametersAreCorrect());
        //construct the parameters
        SktParsingString string = new SktParsingString("0d");
        // The string operand wraps "0d". Here the status returned by AddTail is also asserted to
        // be 0.
        SktOperationString operationString = new SktOperationString(dataEditingProfile, string);
        // The single operand is enough for the parameter check to pass.
        assertEquals(0L, operationEscapeCharacter.getOperationsList().AddTail(operationString));
        //verify parameters are correct
        assertEquals(true, operationEscapeCharacter.checkIfParametersAreCorrect());
        // First run, with the string form of the operand.
        assertEquals(0L, operationEscapeCharacter.run(operationResult));
        //verify
        assertEquals(true, operationEscapeCharacter.canResultBeAString());
        assertEquals(false, operationEscapeCharacter.canResultBeAnInteger());
        // The result is the single character "\r" for the operand text "0d".
        assertEquals("\r", operationResult[0].getResultString());
        //test Escape with Integer
        //clean the output list
        SktOperation[] operation = new SktOperation[1];
        // Removes the string operand so the next run sees only the integer operand. Without this,
        // the integer operand would be appended after the string one and the list would hold two
        // operands.
        while (operationEscapeCharacter.getOperationsList().GetCount() > 0)
          {
            operationEscapeCharacter.getOperationsList().RemoveHead(operation);
            operation[0] = null;
          }

        // Reuses the same "0d" parsing string to build an integer operand, so only the operand
        // type differs from the first run.
        SktOperationInteger operationInteger = new SktOperationInteger(dataEditingProfile, string);
        // AddTail again reports 0, and the list now holds just this integer operand.
        assertEquals(0L, operationEscapeCharacter.getOperationsList().AddTail(operationInteger));
        //verify parameters are correct
        assertEquals(true, operationEscapeCharacter.checkIfParametersAreCorrect());
        // The same output slot is reused. run fills slot 0 again, and the new value is what gets
        // checked.
        assertEquals(0L, operationEscapeCharacter.run(operationResult));
        //verify
        assertEquals(true, operationEscapeCharacter.canResultBeAString());
        assertEquals(false, operationEscapeCharacter.canResultBeAnInteger());
        // The integer form of "0d" gives the same "\r" as the string form.
        assertEquals("\r", operationResult[0].getResultString());

    }

    /**
     * InsertAfterIndex takes three operands in order: the source string, an integer position, and
     * the text to insert.
     */
    public void testSktOperationInsertAfterIndexRun() {
        //test the virtual functions in SktOperationInsertAfterIndex
        //setup
        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        SktOperationInsertAfterIndex insertAfterIndex = new SktOperationInsertAfterIndex(dataEditingProfile);
        SktOperationResult[] operationResult = new SktOperationResult[1];
        //verify parameters are not good
        assertEquals(false, insertAfterIndex.checkIfParametersAreCorrect());
        //construct the parameters
        SktParsingString sourceStringParameter = new SktParsingString("1234567890");
        // Source "1234567890".
        SktOperationString operationStringSourceParameter = new SktOperationString(dataEditingProfile, sourceStringParameter);
        insertAfterIndex.getOperationsList().AddTail(operationStringSourceParameter);
        // Position 3, wrapped as an integer operand.
        SktParsingString indexStringParameter = new SktParsingString("3");
        SktOperationInteger operationStringIndexParameter = new SktOperationInteger(dataEditingProfile, indexStringParameter);
        insertAfterIndex.getOperationsList().AddTail(operationStringIndexParameter);
        // "---" is the text to insert, appended last.
        SktParsingString dataStringParameter = new SktParsingString("---");
        SktOperationString operationStringDataParameter = new SktOperationString(dataEditingProfile, dataStringParameter);
        insertAfterIndex.getOperationsList().AddTail(operationStringDataParameter);
        //verify parameters are correct
        assertEquals(true, insertAfterIndex.checkIfParametersAreCorrect());
        // Runs with source, position and text in that order.
        assertEquals(0L, insertAfterIndex.run(operationResult));
        //verify
        assertEquals(true, insertAfterIndex.canResultBeAString());
        assertEquals(false, insertAfterIndex.canResultBeAnInteger());
        // Worked through: the insert lands after the first 3 characters. "123" is followed by
        // "---" and then by the remaining "4567890".
        assertEquals("123---4567890", operationResult[0].getResultString());
    }

    /**
     * InsertBeforeIndex takes the same three operands as InsertAfterIndex but places the text one
     * character earlier.
     */
    public void testSktOperationInsertBeforeIndexRun() {
        //test the virtual functions in SktOperationInsertBeforeIndex
        //setup
        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        SktOperationInsertBeforeIndex insertBeforeIndex = new SktOperationInsertBeforeIndex(dataEditingProfile);
        SktOperationResult[] operationResult = new SktOperationResult[1];
        //verify parameters are not good
        assertEquals(false, insertBeforeIndex.checkIfParametersAreCorrect());
        //construct the parameters
        SktParsingString sourceStringParameter = new SktParsingString("1234567890");
        // Source "1234567890", as in the after-index test.
        SktOperationString operationStringSourceParameter = new SktOperationString(dataEditingProfile, sourceStringParameter);
        insertBeforeIndex.getOperationsList().AddTail(operationStringSourceParameter);
        // Same position 3 as the after-index test, so the two expected strings differ only by
        // where the insert lands.
        SktParsingString indexStringParameter = new SktParsingString("3");
        SktOperationInteger operationStringIndexParameter = new SktOperationInteger(dataEditingProfile, indexStringParameter);
        insertBeforeIndex.getOperationsList().AddTail(operationStringIndexParameter);
        // "---" again, the text to insert.
        SktParsingString dataStringParameter = new SktParsingString("---");
        SktOperationString operationStringDataParameter = new SktOperationString(dataEditingProfile, dataStringParameter);
        insertBeforeIndex.getOperationsList().AddTail(operationStringDataParameter);
        //verify parameters are correct
        assertEquals(true, insertBeforeIndex.checkIfParametersAreCorrect());
        // Runs with source, position and text in that order.
        assertEquals(0L, insertBeforeIndex.run(operationResult));
        //verify
        assertEquals(true, insertBeforeIndex.canResultBeAString());
        assertEquals(false, insertBeforeIndex.canResultBeAnInteger());
        // Worked through: with position 3 the text goes before the third character "3", so only
        // "12" precedes "---". The result is "12---34567890", one place left of the after-index
        // result "123---4567890".
        assertEquals("12---34567890", operationResult[0].getResultString());
    }

    /**
     * FindFirstFromIndex takes four operands: a source string, an integer start position, a string
     * to find, and a last integer operand. Its result is an integer rather than a string, so the
     * checks read getResultInteger.
     */
    public void testSktOperationFindFirstFromIndexRun() {
        //test the virtual functions in SktOperationFindFirstFromIndex
        //setup
        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        SktOperationFindFirstFromIndex findFirstFromIndex = new SktOperationFindFirstFromIndex(dataEditingProfile);
        SktOperationResult[] operationResult = new SktOperationResult[1];
        //verify parameters are not good
        assertEquals(false, findFirstFromIndex.checkIfParametersAreCorrect());
        //construct the parameters
        SktParsingString sourceStringParameter = new SktParsingString("1234567890");
        // Source "1234567890", in which "234" begins at zero-based position 1 and nowhere else.
        SktOperationString operationStringSourceParameter = new SktOperationString(dataEditingProfile, sourceStringParameter);
        findFirstFromIndex.getOperationsList().AddTail(operationStringSourceParameter);
        // Start position 3 lies past position 1, where the only "234" begins.
        SktParsingString indexStringParameter = new SktParsingString("3");
        SktOperationInteger operationIntegerIndexParameter = new SktOperationInteger(dataEditingProfile, indexStringParameter);
        findFirstFromIndex.getOperationsList().AddTail(operationIntegerIndexParameter);
        // "234" is the text searched for.
        SktParsingString findStringParameter = new SktParsingString("234");
        SktOperationString operationFindStringParameter = new SktOperationString(dataEditingProfile, findStringParameter);
        findFirstFromIndex.getOperationsList().AddTail(operationFindStringParameter);
        // Last operand 0 for the first two runs.
        SktParsingString caseStringParameter = new SktParsingString("0");
        SktOperationInteger operationIntegerCaseParameter = new SktOperationInteger(dataEditingProfile, caseStringParameter);
        findFirstFromIndex.getOperationsList().AddTail(operationIntegerCaseParameter);
        //verify parameters are correct
        assertEquals(true, findFirstFromIndex.checkIfParametersAreCorrect());
        // First run, starting at position 3.
        assertEquals(0L, findFirstFromIndex.run(operationResult));
        //verify
        assertEquals(false, findFirstFromIndex.canResultBeAString());
        // The flags are the reverse of the string operations: the integer flag is true and the
        // string flag is false.
        assertEquals(true, findFirstFromIndex.canResultBeAnInteger());
        // No "234" is found from position 3 onward, and the result is -2.
        assertEquals(-2, operationResult[0].getResultInteger());
        //test string found from index 1
        //clean the input string parameter
        SktOperation[] operation = new SktOperation[1];
        // All four operands are removed and then rebuilt. Without this, the new operands would be
        // appended to the old four and the list would hold eight.
        while (findFirstFromIndex.getOperationsList().GetCount() > 0)
          {
            findFirstFromIndex.getOperationsList().RemoveHead(operation);
            operation[0] = null;
          }

        // New parsing strings and operations are created rather than re-adding the removed ones.
        sourceStringParameter = new SktParsingString("1234567890");
        operationStringSourceParameter = new SktOperationString(dataEditingProfile, sourceStringParameter);
        findFirstFromIndex.getOperationsList().AddTail(operationStringSourceParameter);
        // Start position 1, exactly where "234" begins.
        indexStringParameter = new SktParsingString("1");
        operationIntegerIndexParameter = new SktOperationInteger(dataEditingProfile, indexStringParameter);
        findFirstFromIndex.getOperationsList().AddTail(operationIntegerIndexParameter);
        findStringParameter = new SktParsingString("234");
        operationFindStringParameter = new SktOperationString(dataEditingProfile, findStringParameter);
        findFirstFromIndex.getOperationsList().AddTail(operationFindStringParameter);
        // Last operand still 0.
        caseStringParameter = new SktParsingString("0");
        operationIntegerCaseParameter = new SktOperationInteger(dataEditingProfile, caseStringParameter);
        findFirstFromIndex.getOperationsList().AddTail(operationIntegerCaseParameter);
        //verify parameters are correct
        assertEquals(true, findFirstFromIndex.checkIfParametersAreCorrect());
        // Second run.
        assertEquals(0L, findFirstFromIndex.run(operationResult));
        //verify
        assertEquals(false, findFirstFromIndex.canResultBeAString());
        assertEquals(true, findFirstFromIndex.canResultBeAnInteger());
        // The match is at position 1, and with the last operand 0 the result is that position, 1.
        assertEquals(1, operationResult[0].getResultInteger());
        //test with the last parameter set to 3
        //clean the input string parameter
        SktOperation[] operation1 = new SktOperation[1];
        // A separate slot array empties the list before the third run. The operands are rebuilt
        // below with only the last one changed.
        while (findFirstFromIndex.getOperationsList().GetCount() > 0)
          {
            findFirstFromIndex.getOperationsList().RemoveHead(operation1);
            operation1[0] = null;
          }

        sourceStringParameter = new SktParsingString("1234567890");
        operationStringSourceParameter = new SktOperationString(dataEditingProfile, sourceStringParameter);
        findFirstFromIndex.getOperationsList().AddTail(operationStringSourceParameter);
        // Start position 1 again, so the match is still at position 1.
        indexStringParameter = new SktParsingString("1");
        operationIntegerIndexParameter = new SktOperationInteger(dataEditingProfile, indexStringParameter);
        findFirstFromIndex.getOperationsList().AddTail(operationIntegerIndexParameter);
        findStringParameter = new SktParsingString("234");
        operationFindStringParameter = new SktOperationString(dataEditingProfile, findStringParameter);
        findFirstFromIndex.getOperationsList().AddTail(operationFindStringParameter);
        // Only the last operand changes, from 0 to 3.
        caseStringParameter = new SktParsingString("3");
        operationIntegerCaseParameter = new SktOperationInteger(dataEditingProfile, caseStringParameter);
        findFirstFromIndex.getOperationsList().AddTail(operationIntegerCaseParameter);
        //verify parameters are correct
        assertEquals(true, findFirstFromIndex.checkIfParametersAreCorrect());
        // Third run.
        assertEquals(0L, findFirstFromIndex.run(operationResult));
        //verify
        assertEquals(false, findFirstFromIndex.canResultBeAString());
        assertEquals(true, findFirstFromIndex.canResultBeAnInteger());
        // Worked through: the match position 1 from the previous run plus the last operand 3 gives
        // 4, written here as 3 + 1.
        assertEquals(3 + 1, operationResult[0].getResultInteger());
    }

    /**
     * FindLastFromIndex uses the same four-operand layout and integer result as
     * FindFirstFromIndex, on a source that holds "234" twice.
     */
    public void testSktOperationFindLastFromIndexRun() {
        //test the virtual functions in SktOperationFindLastFromIndex
        //setup
        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        SktOperationFindLastFromIndex findLastFromIndex = new SktOperationFindLastFromIndex(dataEditingProfile);
        SktOperationResult[] operationResult = new SktOperationResult[1];
        //verify parameters are not good
        assertEquals(false, findLastFromIndex.checkIfParametersAreCorrect());
        //construct the parameters
        SktParsingString sourceStringParameter = new SktParsingString("1234562347890");
        // In "1234562347890", "234" begins at zero-based positions 1 and 6.
        SktOperationString operationStringSourceParameter = new SktOperationString(dataEditingProfile, sourceStringParameter);
        findLastFromIndex.getOperationsList().AddTail(operationStringSourceParameter);
        // Start position 3 for the first run.
        SktParsingString indexStringParameter = new SktParsingString("3");
        SktOperationInteger operationIntegerIndexParameter = new SktOperationInteger(dataEditingProfile, indexStringParameter);
        findLastFromIndex.getOperationsList().AddTail(operationIntegerIndexParameter);
        // "234" is the text searched for in all three runs.
        SktParsingString findStringParameter = new SktParsingString("234");
        SktOperationString operationFindStringParameter = new SktOperationString(dataEditingProfile, findStringParameter);
        findLastFromIndex.getOperationsList().AddTail(operationFindStringParameter);
        // Last operand 0 for the first two runs.
        SktParsingString caseStringParameter = new SktParsingString("0");
        SktOperationInteger operationIntegerCaseParameter = new SktOperationInteger(dataEditingProfile, caseStringParameter);
        findLastFromIndex.getOperationsList().AddTail(operationIntegerCaseParameter);
        //test first case old string not found
        //verify parameters are correct
        assertEquals(true, findLastFromIndex.checkIfParametersAreCorrect());
        // First run.
        assertEquals(0L, findLastFromIndex.run(operationResult));
        //verify
        assertEquals(false, findLastFromIndex.canResultBeAString());
        assertEquals(true, findLastFromIndex.canResultBeAnInteger());
        // With start 3 and last operand 0 the result is -2, the same value FindFirstFromIndex gave
        // when it found no match.
        assertEquals(-2, operationResult[0].getResultInteger());
        //test string found with a negative index
        //clean the input string parameter
        SktOperation[] operation = new SktOperation[1];
        // Removes all four operands before the rebuild with a negative start.
        while (findLastFromIndex.getOperationsList().GetCount() > 0)
          {
            findLastFromIndex.getOperationsList().RemoveHead(operation);
            operation[0] = null;
          }

        sourceStringParameter = new SktParsingString("1234562347890");
        operationStringSourceParameter = new SktOperationString(dataEditingProfile, sourceStringParameter);
        findLastFromIndex.getOperationsList().AddTail(operationStringSourceParameter);
        // Start -1, a negative position.
        indexStringParameter = new SktParsingString("-1");
        operationIntegerIndexParameter = new SktOperationInteger(dataEditingProfile, indexStringParameter);
        findLastFromIndex.getOperationsList().AddTail(operationIntegerIndexParameter);
        findStringParameter = new SktParsingString("234");
        operationFindStringParameter = new SktOperationString(dataEditingProfile, findStringParameter);
        findLastFromIndex.getOperationsList().AddTail(operationFindStringParameter);
        // Last operand still 0.
        caseStringParameter = new SktParsingString("0");
        operationIntegerCaseParameter = new SktOperationInteger(dataEditingProfile, caseStringParameter);
        findLastFromIndex.getOperationsList().AddTail(operationIntegerCaseParameter);
        //verify parameters are correct
        assertEquals(true, findLastFromIndex.checkIfParametersAreCorrect());
        // Second run.
        assertEquals(0L, findLastFromIndex.run(operationResult));
        //verify
        assertEquals(false, findLastFromIndex.canResultBeAString());
        assertEquals(true, findLastFromIndex.canResultBeAnInteger());
        // With start -1 the result is 6, the later of the two positions where "234" begins.
        assertEquals(6, operationResult[0].getResultInteger());
        //test old string found
        //clean the input string parameter
        SktOperation[] operation1 = new SktOperation[1];
        // Removes all four operands again, this time with a separate slot array.
        while (findLastFromIndex.getOperationsList().GetCount() > 0)
          {
            findLastFromIndex.getOperationsList().RemoveHead(operation1);
            operation1[0] = null;
          }

        sourceStringParameter = new SktParsingString("1234562347890");
        operationStringSourceParameter = new SktOperationString(dataEditingProfile, sourceStringParameter);
        findLastFromIndex.getOperationsList().AddTail(operationStringSourceParameter);
        // Start 6, the position where the second "234" begins.
        indexStringParameter = new SktParsingString("6");
        operationIntegerIndexParameter = new SktOperationInteger(dataEditingProfile, indexStringParameter);
        findLastFromIndex.getOperationsList().AddTail(operationIntegerIndexParameter);
        findStringParameter = new SktParsingString("234");
        operationFindStringParameter = new SktOperationString(dataEditingProfile, findStringParameter);
        findLastFromIndex.getOperationsList().AddTail(operationFindStringParameter);
        // Last operand 3, the same value used in the last FindFirstFromIndex run.
        caseStringParameter = new SktParsingString("3");
        operationIntegerCaseParameter = new SktOperationInteger(dataEditingProfile, caseStringParameter);
        findLastFromIndex.getOperationsList().AddTail(operationIntegerCaseParameter);
        //verify parameters are correct
        assertEquals(true, findLastFromIndex.checkIfParametersAreCorrect());
        // Third run.
        assertEquals(0L, findLastFromIndex.run(operationResult));
        //verify
        assertEquals(false, findLastFromIndex.canResultBeAString());
        assertEquals(true, findLastFromIndex.canResultBeAnInteger());
        // The expected value is written as 3 + 1, the same total as the FindFirstFromIndex run
        // with last operand 3 and a match at position 1.
        assertEquals(3 + 1, operationResult[0].getResultInteger());
    }

    /**
     * MakeUpperCase takes a single string operand and returns it with the letters converted.
     */
    public void testSktOperationMakeUpperCaseRun() {
        //test the virtual functions in SktOperationMakeUpperCase
        //setup
        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        SktOperationMakeUpperCase makeUpperCase = new SktOperationMakeUpperCase(dataEditingProfile);
        SktOperationResult[] operationResult = new SktOperationResult[1];
        //verify parameters are not good
        assertEquals(false, makeUpperCase.checkIfParametersAreCorrect());
        //construct the parameters
        SktParsingString sourceStringParameter = new SktParsingString("abcdefgh1234567890");
        // Mixed source: eight lower-case letters followed by ten digits.
        SktOperationString operationStringSourceParameter = new SktOperationString(dataEditingProfile, sourceStringParameter);
        // The one operand needed for the parameter check to pass.
        makeUpperCase.getOperationsList().AddTail(operationStringSourceParameter);
        //verify parameters are correct
        assertEquals(true, makeUpperCase.checkIfParametersAreCorrect());
        // Runs on "abcdefgh1234567890".
        assertEquals(0L, makeUpperCase.run(operationResult));
        //verify
        assertEquals(true, makeUpperCase.canResultBeAString());
        // Only a string result is reported.
        assertEquals(false, makeUpperCase.canResultBeAnInteger());
        // Worked through: "abcdefgh" becomes "ABCDEFGH", and the digits "1234567890" are left as
        // they are.
        assertEquals("ABCDEFGH1234567890", operationResult[0].getResultString());
    }

    /**
     * Mirror of the upper-case test, again with one string operand.
     */
    public void testSktOperationMakeLowerCaseRun() {
        //test the virtual functions in SktOperationMakeLowerCase
        //setup
        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        SktOperationMakeLowerCase makeLowerCase = new SktOperationMakeLowerCase(dataEditingProfile);
        SktOperationResult[] operationResult = new SktOperationResult[1];
        //verify parameters are not good
        assertEquals(false, makeLowerCase.checkIfParametersAreCorrect());
        //construct the parameters
        SktParsingString sourceStringParameter = new SktParsingString("ABCDEFGH1234567890");
        // Source of eight capital letters followed by ten digits.
        SktOperationString operationStringSourceParameter = new SktOperationString(dataEditingProfile, sourceStringParameter);
        // The single operand needed for the parameter check.
        makeLowerCase.getOperationsList().AddTail(operationStringSourceParameter);
        //verify parameters are correct
        assertEquals(true, makeLowerCase.checkIfParametersAreCorrect());
        // Runs on "ABCDEFGH1234567890".
        assertEquals(0L, makeLowerCase.run(operationResult));
        //verify
        assertEquals(true, makeLowerCase.canResultBeAString());
        // Only a string result is reported.
        assertEquals(false, makeLowerCase.canResultBeAnInteger());
        // The letters come back in lower case and the digits pass through unchanged.
        assertEquals("abcdefgh1234567890", operationResult[0].getResultString());
    }

    /**
     * ReplaceNonPrintableCharacters takes two string operands: the source, then the replacement
     * text.
     */
    public void testSktOperationReplaceNonPrintableCharactersRun() {
        //test the virtual functions in SktOperationReplaceNonPrintableCharacters
        //setup
        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        SktOperationReplaceNonPrintableCharacters replaceNonPrintableCharactersReplaceNonPrintableCharacters = new SktOperationReplaceNonPrintableCharacters(dataEditingProfile);
        SktOperationResult[] operationResult = new SktOperationResult[1];
        //verify parameters are not good
        assertEquals(false, replaceNonPrintableCharactersReplaceNonPrintableCharacters.checkIfParametersAreCorrect());
        //construct the parameters
        SktParsingString sourceStringParameter = new SktParsingString("12345\n67890");
        // The source has one newline between "12345" and "67890".
        SktOperationString operationStringSourceParameter = new SktOperationString(dataEditingProfile, sourceStringParameter);
        replaceNonPrintableCharactersReplaceNonPrintableCharacters.getOperationsList().AddTail(operationStringSourceParameter);
        // "A" is the text that replaces each non-printable character.
        SktParsingString sourceStringParameter1 = new SktParsingString("A");
        SktOperationString operationStringSourceParameter1 = new SktOperationString(dataEditingProfile, sourceStringParameter1);
        // The second operand goes in after the source, and with both present the parameter check
        // passes.
        replaceNonPrintableCharactersReplaceNonPrintableCharacters.getOperationsList().AddTail(operationStringSourceParameter1);
        //verify parameters are correct
        assertEquals(true, replaceNonPrintableCharactersReplaceNonPrintableCharacters.checkIfParametersAreCorrect());
        // Runs with the source and the replacement text.
        assertEquals(0L, replaceNonPrintableCharactersReplaceNonPrintableCharacters.run(operationResult));
        //verify
        assertEquals(true, replaceNonPrintableCharactersReplaceNonPrintableCharacters.canResultBeAString());
        // Only a string result is reported.
        assertEquals(false, replaceNonPrintableCharactersReplaceNonPrintableCharacters.canResultBeAnInteger());
        // The newline is replaced by "A". The result "12345A67890" keeps the 11-character length
        // because one character is swapped for one.
        assertEquals("12345A67890", operationResult[0].getResultString());
    }

    /**
     * DecodedDataWithoutTrailer reads the profile's decoded data, like DecodedData. The same
     * operation object is run twice, once on data with a trailing carriage return and once
     * without, and both runs give the bare data.
     */
    public void testSktOperationDecodedDataWithoutTrailerRun() {
        //test the virtual functions in SktOperationDecodedDataWithoutTrailer
        //setup
        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        // Built with only the profile. The decoded data is written to the profile before each run,
        // not passed to the operation.
        SktOperationDecodedDataWithoutTrailer operationDecodedDataWithoutTrailer = new SktOperationDecodedDataWithoutTrailer(dataEditingProfile);
        // A single output slot, shared by both runs.
        SktOperationResult[] operationResult = new SktOperationResult[1];
        //write the decoded data with trailer
        dataEditingProfile.writeOriginalDecodedData("1234567890\r");
        //test
        assertEquals(0L, operationDecodedDataWithoutTrailer.run(operationResult));
        //verify
        assertEquals(true, operationDecodedDataWithoutTrailer.canResultBeAString());
        // Only a string result is reported.
        assertEquals(false, operationDecodedDataWithoutTrailer.canResultBeAnInteger());
        // The parameters are accepted without any operands, as for DecodedData.
        assertEquals(true, operationDecodedDataWithoutTrailer.checkIfParametersAreCorrect());
        // The trailing "\r" written to the profile is gone from the result.
        assertEquals("1234567890", operationResult[0].getResultString());
        //write the decoded data without trailer
        dataEditingProfile.writeOriginalDecodedData("1234567890");
        //test
        assertEquals(0L, operationDecodedDataWithoutTrailer.run(operationResult));
        //verify
        assertEquals(true, operationDecodedDataWithoutTrailer.canResultBeAString());
        // The flags are the same on the second run.
        assertEquals(false, operationDecodedDataWithoutTrailer.canResultBeAnInteger());
        assertEquals(true, operationDecodedDataWithoutTrailer.checkIfParametersAreCorrect());
        // With no trailer, the data passes through unchanged, so nothing else is stripped from the
        // end.
        assertEquals("1234567890", operationResult[0].getResultString());
    }

    /**
     * TruncateAfterIndex takes the source string followed by two integers. In the runs below, the
     * first integer plus the second gives the number of characters kept. A negative first integer,
     * or one past the string's length, leaves the source untouched.
     */
    public void testSktOperationTruncateAfterIndexRun() {
        //test the virtual functions in SktOperationTruncateAfterIndex
        //setup
        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        SktOperationTruncateAfterIndex operationTruncateAfterIndex = new SktOperationTruncateAfterIndex(dataEditingProfile);
        SktOperationResult[] operationResult = new SktOperationResult[1];
        //verify parameters are not good
        assertEquals(false, operationTruncateAfterIndex.checkIfParametersAreCorrect());
        //construct the parameters
        SktParsingString sourceStringParameter = new SktParsingString("1234562347890");
        // Source "1234562347890", 13 characters, used in every run of this method.
        SktOperationString operationStringSourceParameter = new SktOperationString(dataEditingProfile, sourceStringParameter);
        operationTruncateAfterIndex.getOperationsList().AddTail(operationStringSourceParameter);
        // First integer 3.
        SktParsingString occurrenceStringParameter = new SktParsingString("3");
        SktOperationInteger operationIntegerOccurenceParameter = new SktOperationInteger(dataEditingProfile, occurrenceStringParameter);
        operationTruncateAfterIndex.getOperationsList().AddTail(operationIntegerOccurenceParameter);
        // Second integer 0.
        SktParsingString indexStringParameter = new SktParsingString("0");
        SktOperationInteger operationIntegerIndexParameter = new SktOperationInteger(dataEditingProfile, indexStringParameter);
        operationTruncateAfterIndex.getOperationsList().AddTail(operationIntegerIndexParameter);
        //verify parameters are correct
        assertEquals(true, operationTruncateAfterIndex.checkIfParametersAreCorrect());
        // First run.
        assertEquals(0L, operationTruncateAfterIndex.run(operationResult));
        //verify
        assertEquals(true, operationTruncateAfterIndex.canResultBeAString());
        assertEquals(false, operationTruncateAfterIndex.canResultBeAnInteger());
        // Worked through: keeping 3 + 0 = 3 characters of "1234562347890" gives "123".
        // contentEquals compares the result by its text.
        assertEquals(true, operationResult[0].getResultString().contentEquals("123"));
        //test with a non zero last parameter
        //clean the input string parameter
        SktOperation[] operation = new SktOperation[1];
        // Removes all operands so the next run starts from an empty list.
        while (operationTruncateAfterIndex.getOperationsList().GetCount() > 0)
          {
            operationTruncateAfterIndex.getOperationsList().RemoveHead(operation);
            operation[0] = null;
          }

        sourceStringParameter = new SktParsingString("1234562347890");
        operationStringSourceParameter = new SktOperationString(dataEditingProfile, sourceStringParameter);
        operationTruncateAfterIndex.getOperationsList().AddTail(operationStringSourceParameter);
        occurrenceStringParameter = new SktParsingString("3");
        operationIntegerOccurenceParameter = new SktOperationInteger(dataEditingProfile, occurrenceStringParameter);
        operationTruncateAfterIndex.getOperationsList().AddTail(operationIntegerOccurenceParameter);
        // Second integer 4; the first stays 3.
        indexStringParameter = new SktParsingString("4");
        operationIntegerIndexParameter = new SktOperationInteger(dataEditingProfile, indexStringParameter);
        operationTruncateAfterIndex.getOperationsList().AddTail(operationIntegerIndexParameter);
        //verify parameters are correct
        assertEquals(true, operationTruncateAfterIndex.checkIfParametersAreCorrect());
        // Second run.
        assertEquals(0L, operationTruncateAfterIndex.run(operationResult));
        //verify
        assertEquals(true, operationTruncateAfterIndex.canResultBeAString());
        assertEquals(false, operationTruncateAfterIndex.canResultBeAnInteger());
        // Keeping 3 + 4 = 7 characters gives "1234562".
        assertEquals(true, operationResult[0].getResultString().contentEquals("1234562"));
        //test a negative occurrence of -1, the string is left unchanged
        //clean the input string parameter
        while (operationTruncateAfterIndex.getOperationsList().GetCount() > 0)
          {
            // The same slot array is reused for every later removal loop in this method.
            operationTruncateAfterIndex.getOperationsList().RemoveHead(operation);
            operation[0] = null;
          }

        sourceStringParameter = new SktParsingString("1234562347890");
        operationStringSourceParameter = new SktOperationString(dataEditingProfile, sourceStringParameter);
        operationTruncateAfterIndex.getOperationsList().AddTail(operationStringSourceParameter);
        // First integer -1.
        occurrenceStringParameter = new SktParsingString("-1");
        operationIntegerOccurenceParameter = new SktOperationInteger(dataEditingProfile, occurrenceStringParameter);
        operationTruncateAfterIndex.getOperationsList().AddTail(operationIntegerOccurenceParameter);
        indexStringParameter = new SktParsingString("0");
        operationIntegerIndexParameter = new SktOperationInteger(dataEditingProfile, indexStringParameter);
        operationTruncateAfterIndex.getOperationsList().AddTail(operationIntegerIndexParameter);
        //verify parameters are correct
        assertEquals(true, operationTruncateAfterIndex.checkIfParametersAreCorrect());
        // Third run.
        assertEquals(0L, operationTruncateAfterIndex.run(operationResult));
        //verify
        assertEquals(true, operationTruncateAfterIndex.canResultBeAString());
        assertEquals(false, operationTruncateAfterIndex.canResultBeAnInteger());
        // A first integer of -1 leaves all 13 characters.
        assertEquals(true, operationResult[0].getResultString().contentEquals("1234562347890"));
        //test a negative occurrence of -2, the string is left unchanged
        //clean the input string parameter
        while (operationTruncateAfterIndex.getOperationsList().GetCount() > 0)
          {
            operationTruncateAfterIndex.getOperationsList().RemoveHead(operation);
            operation[0] = null;
          }

        sourceStringParameter = new SktParsingString("1234562347890");
        operationStringSourceParameter = new SktOperationString(dataEditingProfile, sourceStringParameter);
        operationTruncateAfterIndex.getOperationsList().AddTail(operationStringSourceParameter);
        // First integer -2.
        occurrenceStringParameter = new SktParsingString("-2");
        operationIntegerOccurenceParameter = new SktOperationInteger(dataEditingProfile, occurrenceStringParameter);
        operationTruncateAfterIndex.getOperationsList().AddTail(operationIntegerOccurenceParameter);
        indexStringParameter = new SktParsingString("0");
        operationIntegerIndexParameter = new SktOperationInteger(dataEditingProfile, indexStringParameter);
        operationTruncateAfterIndex.getOperationsList().AddTail(operationIntegerIndexParameter);
        //verify parameters are correct
        assertEquals(true, operationTruncateAfterIndex.checkIfParametersAreCorrect());
        assertEquals(0L, operationTruncateAfterIndex.run(operationResult));
        //verify
        assertEquals(true, operationTruncateAfterIndex.canResultBeAString());
        assertEquals(false, operationTruncateAfterIndex.canResultBeAnInteger());
        // A first integer of -2 also leaves the string as it is.
        assertEquals(true, operationResult[0].getResultString().contentEquals("1234562347890"));
        //test an occurrence greater than the input string size
        //clean the input string parameter
        while (operationTruncateAfterIndex.getOperationsList().GetCount() > 0)
          {
            operationTruncateAfterIndex.getOperationsList().RemoveHead(operation);
            operation[0] = null;
          }

        sourceStringParameter = new SktParsingString("1234562347890");
        operationStringSourceParameter = new SktOperationString(dataEditingProfile, sourceStringParameter);
        operationTruncateAfterIndex.getOperationsList().AddTail(operationStringSourceParameter);
        // First integer 45, larger than the 13-character source.
        occurrenceStringParameter = new SktParsingString("45");
        operationIntegerOccurenceParameter = new SktOperationInteger(dataEditingProfile, occurrenceStringParameter);
        operationTruncateAfterIndex.getOperationsList().AddTail(operationIntegerOccurenceParameter);
        indexStringParameter = new SktParsingString("0");
        operationIntegerIndexParameter = new SktOperationInteger(dataEditingProfile, indexStringParameter);
        operationTruncateAfterIndex.getOperationsList().AddTail(operationIntegerIndexParameter);
        //verify parameters are correct
        assertEquals(true, operationTruncateAfterIndex.checkIfParametersAreCorrect());
        // Fifth run.
        assertEquals(0L, operationTruncateAfterIndex.run(operationResult));
        //verify
        assertEquals(true, operationTruncateAfterIndex.canResultBeAString());
        assertEquals(false, operationTruncateAfterIndex.canResultBeAnInteger());
        // With 45 the whole source is kept.
        assertEquals(true, operationResult[0].getResultString().contentEquals("1234562347890"));
    }

    /**
     * TruncateBeforeIndex takes the same operands as TruncateAfterIndex but drops the counted
     * characters from the front and keeps the rest.
     */
    public void testSktOperationTruncateBeforeIndexRun() {
        //test the virtual functions in SktOperationTruncateBeforeIndex
        //setup
        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        SktOperationTruncateBeforeIndex operationTruncateBeforeIndex = new SktOperationTruncateBeforeIndex(dataEditingProfile);
        SktOperationResult[] operationResult = new SktOperationResult[1];
        //verify parameters are not good
        assertEquals(false, operationTruncateBeforeIndex.checkIfParametersAreCorrect());
        //construct the parameters
        SktParsingString sourceStringParameter = new SktParsingString("1234562347890");
        // Source "1234562347890", 13 characters.
        SktOperationString operationStringSourceParameter = new SktOperationString(dataEditingProfile, sourceStringParameter);
        operationTruncateBeforeIndex.getOperationsList().AddTail(operationStringSourceParameter);
        // First integer 3.
        SktParsingString occurrenceStringParameter = new SktParsingString("3");
        SktOperationInteger operationIntegerOccurenceParameter = new SktOperationInteger(dataEditingProfile, occurrenceStringParameter);
        operationTruncateBeforeIndex.getOperationsList().AddTail(operationIntegerOccurenceParameter);
        // Second integer 0.
        SktParsingString indexStringParameter = new SktParsingString("0");
        SktOperationInteger operationIntegerIndexParameter = new SktOperationInteger(dataEditingProfile, indexStringParameter);
        operationTruncateBeforeIndex.getOperationsList().AddTail(operationIntegerIndexParameter);
        //verify parameters are correct
        assertEquals(true, operationTruncateBeforeIndex.checkIfParametersAreCorrect());
        // First run.
        assertEquals(0L, operationTruncateBeforeIndex.run(operationResult));
        //verify
        assertEquals(true, operationTruncateBeforeIndex.canResultBeAString());
        assertEquals(false, operationTruncateBeforeIndex.canResultBeAnInteger());
        // Worked through: dropping 3 + 0 = 3 characters from the 13-character source leaves the 10
        // characters "4562347890".
        assertEquals(true, operationResult[0].getResultString().contentEquals("4562347890"));
        //test with a non zero last parameter
        //clean the input string parameter
        SktOperation[] operation = new SktOperation[1];
        // Removes all operands before the run with a non-zero second integer.
        while (operationTruncateBeforeIndex.getOperationsList().GetCount() > 0)
          {
            operationTruncateBeforeIndex.getOperationsList().RemoveHead(operation);
            operation[0] = null;
          }

        sourceStringParameter = new SktParsingString("1234562347890");
        operationStringSourceParameter = new SktOperationString(dataEditingProfile, sourceStringParameter);
        operationTruncateBeforeIndex.getOperationsList().AddTail(operationStringSourceParameter);
        occurrenceStringParameter = new SktParsingString("3");
        operationIntegerOccurenceParameter = new SktOperationInteger(dataEditingProfile, occurrenceStringParameter);
        operationTruncateBeforeIndex.getOperationsList().AddTail(operationIntegerOccurenceParameter);
        // Second integer 4.
        indexStringParameter = new SktParsingString("4");
        operationIntegerIndexParameter = new SktOperationInteger(dataEditingProfile, indexStringParameter);
        operationTruncateBeforeIndex.getOperationsList().AddTail(operationIntegerIndexParameter);
        //verify parameters are correct
        assertEquals(true, operationTruncateBeforeIndex.checkIfParametersAreCorrect());
        // Second run.
        assertEquals(0L, operationTruncateBeforeIndex.run(operationResult));
        //verify
        assertEquals(true, operationTruncateBeforeIndex.canResultBeAString());
        assertEquals(false, operationTruncateBeforeIndex.canResultBeAnInteger());
        // Dropping 3 + 4 = 7 characters, "1234562", leaves the six characters "347890".
        assertEquals(true, operationResult[0].getResultString().contentEquals("347890"));
        //test a negative occurrence of -1, the string is left unchanged
        //clean the input string parameter
        while (operationTruncateBeforeIndex.getOperationsList().GetCount() > 0)
          {
            operationTruncateBeforeIndex.getOperationsList().RemoveHead(operation);
            operation[0] = null;
          }

        sourceStringParameter = new SktParsingString("1234562347890");
        operationStringSourceParameter = new SktOperationString(dataEditingProfile, sourceStringParameter);
        operationTruncateBeforeIndex.getOperationsList().AddTail(operationStringSourceParameter);
        // First integer -1.
        occurrenceStringParameter = new SktParsingString("-1");
        operationIntegerOccurenceParameter = new SktOperationInteger(dataEditingProfile, occurrenceStringParameter);
        operationTruncateBeforeIndex.getOperationsList().AddTail(operationIntegerOccurenceParameter);
        indexStringParameter = new SktParsingString("0");
        operationIntegerIndexParameter = new SktOperationInteger(dataEditingProfile, indexStringParameter);
        operationTruncateBeforeIndex.getOperationsList().AddTail(operationIntegerIndexParameter);
        //verify parameters are correct
        assertEquals(true, operationTruncateBeforeIndex.checkIfParametersAreCorrect());
        assertEquals(0L, operationTruncateBeforeIndex.run(operationResult));
        //verify
        assertEquals(true, operationTruncateBeforeIndex.canResultBeAString());
        assertEquals(false, operationTruncateBeforeIndex.canResultBeAnInteger());
        // With -1 the source is left unchanged, as in TruncateAfterIndex.
        assertEquals(true, operationResult[0].getResultString().contentEquals("1234562347890"));
        //test a negative occurrence of -2, the string is left unchanged
        //clean the input string parameter
        while (operationTruncateBeforeIndex.getOperationsList().GetCount() > 0)
          {
            operationTruncateBeforeIndex.getOperationsList().RemoveHead(operation);
            operation[0] = null;
          }

        sourceStringParameter = new SktParsingString("1234562347890");
        operationStringSourceParameter = new SktOperationString(dataEditingProfile, sourceStringParameter);
        operationTruncateBeforeIndex.getOperationsList().AddTail(operationStringSourceParameter);
        // First integer -2.
        occurrenceStringParameter = new SktParsingString("-2");
        operationIntegerOccurenceParameter = new SktOperationInteger(dataEditingProfile, occurrenceStringParameter);
        operationTruncateBeforeIndex.getOperationsList().AddTail(operationIntegerOccurenceParameter);
        indexStringParameter = new SktParsingString("0");
        operationIntegerIndexParameter = new SktOperationInteger(dataEditingProfile, indexStringParameter);
        operationTruncateBeforeIndex.getOperationsList().AddTail(operationIntegerIndexParameter);
        //verify parameters are correct
        assertEquals(true, operationTruncateBeforeIndex.checkIfParametersAreCorrect());
        assertEquals(0L, operationTruncateBeforeIndex.run(operationResult));
        //verify
        assertEquals(true, operationTruncateBeforeIndex.canResultBeAString());
        assertEquals(false, operationTruncateBeforeIndex.canResultBeAnInteger());
        // With -2 the source is also unchanged.
        assertEquals(true, operationResult[0].getResultString().contentEquals("1234562347890"));
        //test an occurrence greater than the input string size, everything is truncated
        //clean the input string parameter
        while (operationTruncateBeforeIndex.getOperationsList().GetCount() > 0)
          {
            operationTruncateBeforeIndex.getOperationsList().RemoveHead(operation);
            operation[0] = null;
          }

        sourceStringParameter = new SktParsingString("1234562347890");
        operationStringSourceParameter = new SktOperationString(dataEditingProfile, sourceStringParameter);
        operationTruncateBeforeIndex.getOperationsList().AddTail(operationStringSourceParameter);
        // First integer 45, beyond the 13-character source.
        occurrenceStringParameter = new SktParsingString("45");
        operationIntegerOccurenceParameter = new SktOperationInteger(dataEditingProfile, occurrenceStringParameter);
        operationTruncateBeforeIndex.getOperationsList().AddTail(operationIntegerOccurenceParameter);
        indexStringParameter = new SktParsingString("0");
        operationIntegerIndexParameter = new SktOperationInteger(dataEditingProfile, indexStringParameter);
        operationTruncateBeforeIndex.getOperationsList().AddTail(operationIntegerIndexParameter);
        //verify parameters are correct
        assertEquals(true, operationTruncateBeforeIndex.checkIfParametersAreCorrect());
        assertEquals(0L, operationTruncateBeforeIndex.run(operationResult));
        //verify
        assertEquals(true, operationTruncateBeforeIndex.canResultBeAString());
        assertEquals(false, operationTruncateBeforeIndex.canResultBeAnInteger());
        // Opposite of TruncateAfterIndex: here a count larger than the source leaves an empty
        // string.
        assertEquals(true, operationResult[0].getResultString().contentEquals(""));
    }

    /**
     * Substring takes the source and two integers, a start and an end. In the runs below, a
     * negative start acts as 0, a negative end runs to the end of the string, and the result holds
     * the characters from the start up to but not including the end.
     */
    public void testSktOperationSubstringRun() {
        //test the virtual functions in SktOperationSubstring
        //setup
        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        SktOperationSubstring operationSubstring = new SktOperationSubstring(dataEditingProfile);
        SktOperationResult[] operationResult = new SktOperationResult[1];
        //verify parameters are not good
        assertEquals(false, operationSubstring.checkIfParametersAreCorrect());
        //construct the parameters
        SktParsingString sourceStringParameter = new SktParsingString("1234562347890");
        // Source "1234562347890", 13 characters.
        SktOperationString operationStringSourceParameter = new SktOperationString(dataEditingProfile, sourceStringParameter);
        operationSubstring.getOperationsList().AddTail(operationStringSourceParameter);
        // Start 3.
        SktParsingString occurrenceStringParameter = new SktParsingString("3");
        SktOperationInteger operationIntegerOccurenceParameter = new SktOperationInteger(dataEditingProfile, occurrenceStringParameter);
        operationSubstring.getOperationsList().AddTail(operationIntegerOccurenceParameter);
        // End 9.
        SktParsingString indexStringParameter = new SktParsingString("9");
        SktOperationInteger operationIntegerIndexParameter = new SktOperationInteger(dataEditingProfile, indexStringParameter);
        operationSubstring.getOperationsList().AddTail(operationIntegerIndexParameter);
        //verify parameters are correct
        assertEquals(true, operationSubstring.checkIfParametersAreCorrect());
        // First run.
        assertEquals(0L, operationSubstring.run(operationResult));
        //verify
        assertEquals(true, operationSubstring.canResultBeAString());
        assertEquals(false, operationSubstring.canResultBeAnInteger());
        // Worked through: zero-based characters 3 up to 9 of "1234562347890" are 4, 5, 6, 2, 3 and
        // 4. The result is the six characters "456234".
        assertEquals(true, operationResult[0].getResultString().contentEquals("456234"));
        //test a negative start
        //clean the input string parameter
        SktOperation[] operation = new SktOperation[1];
        // Removes all operands before the run with a negative start.
        while (operationSubstring.getOperationsList().GetCount() > 0)
          {
            operationSubstring.getOperationsList().RemoveHead(operation);
            operation[0] = null;
          }

        sourceStringParameter = new SktParsingString("1234562347890");
        operationStringSourceParameter = new SktOperationString(dataEditingProfile, sourceStringParameter);
        operationSubstring.getOperationsList().AddTail(operationStringSourceParameter);
        // Start -1.
        occurrenceStringParameter = new SktParsingString("-1");
        operationIntegerOccurenceParameter = new SktOperationInteger(dataEditingProfile, occurrenceStringParameter);
        operationSubstring.getOperationsList().AddTail(operationIntegerOccurenceParameter);
        // End 4.
        indexStringParameter = new SktParsingString("4");
        operationIntegerIndexParameter = new SktOperationInteger(dataEditingProfile, indexStringParameter);
        operationSubstring.getOperationsList().AddTail(operationIntegerIndexParameter);
        //verify parameters are correct
        assertEquals(true, operationSubstring.checkIfParametersAreCorrect());
        assertEquals(0L, operationSubstring.run(operationResult));
        //verify
        assertEquals(true, operationSubstring.canResultBeAString());
        assertEquals(false, operationSubstring.canResultBeAnInteger());
        // With start -1 the result is the first four characters "1234", as if the start were 0.
        assertEquals(true, operationResult[0].getResultString().contentEquals("1234"));
        //test a negative end
        //clean the input string parameter
        while (operationSubstring.getOperationsList().GetCount() > 0)
          {
            operationSubstring.getOperationsList().RemoveHead(operation);
            operation[0] = null;
          }

        sourceStringParameter = new SktParsingString("1234562347890");
        operationStringSourceParameter = new SktOperationString(dataEditingProfile, sourceStringParameter);
        operationSubstring.getOperationsList().AddTail(operationStringSourceParameter);
        // Start 4.
        occurrenceStringParameter = new SktParsingString("4");
        operationIntegerOccurenceParameter = new SktOperationInteger(dataEditingProfile, occurrenceStringParameter);
        operationSubstring.getOperationsList().AddTail(operationIntegerOccurenceParameter);
        // End -2.
        indexStringParameter = new SktParsingString("-2");
        operationIntegerIndexParameter = new SktOperationInteger(dataEditingProfile, indexStringParameter);
        operationSubstring.getOperationsList().AddTail(operationIntegerIndexParameter);
        //verify parameters are correct
        assertEquals(true, operationSubstring.checkIfParametersAreCorrect());
        assertEquals(0L, operationSubstring.run(operationResult));
        //verify
        assertEquals(true, operationSubstring.canResultBeAString());
        assertEquals(false, operationSubstring.canResultBeAnInteger());
        // With end -2 the result runs from position 4 to the end: 13 - 4 = 9 characters,
        // "562347890".
        assertEquals(true, operationResult[0].getResultString().contentEquals("562347890"));
        //test negative start and negative end
        //clean the input string parameter
        while (operationSubstring.getOperationsList().GetCount() > 0)
          {
            operationSubstring.getOperationsList().RemoveHead(operation);
            operation[0] = null;
          }

        sourceStringParameter = new SktParsingString("1234562347890");
        operationStringSourceParameter = new SktOperationString(dataEditingProfile, sourceStringParameter);
        operationSubstring.getOperationsList().AddTail(operationStringSourceParameter);
        // Start -2.
        occurrenceStringParameter = new SktParsingString("-2");
        operationIntegerOccurenceParameter = new SktOperationInteger(dataEditingProfile, occurrenceStringParameter);
        operationSubstring.getOperationsList().AddTail(operationIntegerOccurenceParameter);
        // End -1.
        indexStringParameter = new SktParsingString("-1");
        operationIntegerIndexParameter = new SktOperationInteger(dataEditingProfile, indexStringParameter);
        operationSubstring.getOperationsList().AddTail(operationIntegerIndexParameter);
        //verify parameters are correct
        assertEquals(true, operationSubstring.checkIfParametersAreCorrect());
        assertEquals(0L, operationSubstring.run(operationResult));
        //verify
        assertEquals(true, operationSubstring.canResultBeAString());
        assertEquals(false, operationSubstring.canResultBeAnInteger());
        // With both values negative, the whole 13-character source comes back.
        assertEquals(true, operationResult[0].getResultString().contentEquals("1234562347890"));
        //test a start beyond the input string size
        //clean the input string parameter
        while (operationSubstring.getOperationsList().GetCount() > 0)
          {
            operationSubstring.getOperationsList().RemoveHead(operation);
            operation[0] = null;
          }

        sourceStringParameter = new SktParsingString("1234562347890");
        operationStringSourceParameter = new SktOperationString(dataEditingProfile, sourceStringParameter);
        operationSubstring.getOperationsList().AddTail(operationStringSourceParameter);
        // Start 45, past the end of the source.
        occurrenceStringParameter = new SktParsingString("45");
        operationIntegerOccurenceParameter = new SktOperationInteger(dataEditingProfile, occurrenceStringParameter);
        operationSubstring.getOperationsList().AddTail(operationIntegerOccurenceParameter);
        // End 4, below the start.
        indexStringParameter = new SktParsingString("4");
        operationIntegerIndexParameter = new SktOperationInteger(dataEditingProfile, indexStringParameter);
        operationSubstring.getOperationsList().AddTail(operationIntegerIndexParameter);
        //verify parameters are correct
        assertEquals(true, operationSubstring.checkIfParametersAreCorrect());
        assertEquals(0L, operationSubstring.run(operationResult));
        //verify
        assertEquals(true, operationSubstring.canResultBeAString());
        assertEquals(false, operationSubstring.canResultBeAnInteger());
        // A start beyond the end of the source yields an empty string.
        assertEquals(true, operationResult[0].getResultString().contentEquals(""));
    }

    /**
     * Extract takes three string operands: the source, a from text and a to text. It returns the
     * text between the two markers. The runs cover a normal match, a missing to, a missing from, a
     * different to, and the same text for both from and to.
     */
    public void testSktOperationExtractRun() {
        //test the virtual functions in SktOperationExtract
        //setup
        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        SktOperationExtract operationExtract = new SktOperationExtract(dataEditingProfile);
        SktOperationResult[] operationResult = new SktOperationResult[1];
        //verify parameters are not good
        assertEquals(false, operationExtract.checkIfParametersAreCorrect());
        //construct the parameters
        SktParsingString sourceStringParameter = new SktParsingString("ABCD1245ABCD12345");
        // In "ABCD1245ABCD12345", "12" begins at zero-based positions 4 and 12, and "34" begins at
        // 14.
        SktOperationString operationStringSourceParameter = new SktOperationString(dataEditingProfile, sourceStringParameter);
        operationExtract.getOperationsList().AddTail(operationStringSourceParameter);
        // From text "12".
        SktParsingString fromStringParameter = new SktParsingString("12");
        SktOperationString operationStringFromParameter = new SktOperationString(dataEditingProfile, fromStringParameter);
        operationExtract.getOperationsList().AddTail(operationStringFromParameter);
        // To text "12" as well.
        SktParsingString toStringParameter = new SktParsingString("12");
        SktOperationString operationStringToParameter = new SktOperationString(dataEditingProfile, toStringParameter);
        operationExtract.getOperationsList().AddTail(operationStringToParameter);
        //verify parameters are correct
        assertEquals(true, operationExtract.checkIfParametersAreCorrect());
        // First run.
        assertEquals(0L, operationExtract.run(operationResult));
        //verify
        assertEquals(true, operationExtract.canResultBeAString());
        assertEquals(false, operationExtract.canResultBeAnInteger());
        // Worked through: the result starts after the first "12", at position 6, and stops at the
        // next "12", at position 12. That gives the six characters "45ABCD", and neither marker is
        // part of the result.
        assertEquals(true, operationResult[0].getResultString().contentEquals("45ABCD"));
        //test the "to" string is not found
        //clean the input string parameter
        SktOperation[] operation = new SktOperation[1];
        // Removes all three operands before the missing-to run.
        while (operationExtract.getOperationsList().GetCount() > 0)
          {
            operationExtract.getOperationsList().RemoveHead(operation);
            operation[0] = null;
          }

        sourceStringParameter = new SktParsingString("ABCD1245ABCD12345");
        operationStringSourceParameter = new SktOperationString(dataEditingProfile, sourceStringParameter);
        operationExtract.getOperationsList().AddTail(operationStringSourceParameter);
        // From text "12" again.
        fromStringParameter = new SktParsingString("12");
        operationStringFromParameter = new SktOperationString(dataEditingProfile, fromStringParameter);
        operationExtract.getOperationsList().AddTail(operationStringFromParameter);
        // "78" does not occur in the source.
        toStringParameter = new SktParsingString("78");
        operationStringToParameter = new SktOperationString(dataEditingProfile, toStringParameter);
        operationExtract.getOperationsList().AddTail(operationStringToParameter);
        //verify parameters are correct
        assertEquals(true, operationExtract.checkIfParametersAreCorrect());
        assertEquals(0L, operationExtract.run(operationResult));
        //verify
        assertEquals(true, operationExtract.canResultBeAString());
        assertEquals(false, operationExtract.canResultBeAnInteger());
        // With the to text missing, the result runs from after the first "12" to the end of the
        // source: "45ABCD12345".
        assertEquals(true, operationResult[0].getResultString().contentEquals("45ABCD12345"));
        //test first match is not found
        //clean the input string parameter
        SktOperation[] operation1 = new SktOperation[1];
        // Removes all three operands before the missing-from run.
        while (operationExtract.getOperationsList().GetCount() > 0)
          {
            operationExtract.getOperationsList().RemoveHead(operation1);
            operation1[0] = null;
          }

        sourceStringParameter = new SktParsingString("ABCD1245ABCD12345");
        operationStringSourceParameter = new SktOperationString(dataEditingProfile, sourceStringParameter);
        operationExtract.getOperationsList().AddTail(operationStringSourceParameter);
        // "FG" does not occur in the source.
        fromStringParameter = new SktParsingString("FG");
        operationStringFromParameter = new SktOperationString(dataEditingProfile, fromStringParameter);
        operationExtract.getOperationsList().AddTail(operationStringFromParameter);
        // "HT" does not occur either.
        toStringParameter = new SktParsingString("HT");
        operationStringToParameter = new SktOperationString(dataEditingProfile, toStringParameter);
        operationExtract.getOperationsList().AddTail(operationStringToParameter);
        //verify parameters are correct
        assertEquals(true, operationExtract.checkIfParametersAreCorrect());
        assertEquals(0L, operationExtract.run(operationResult));
        //verify
        assertEquals(true, operationExtract.canResultBeAString());
        assertEquals(false, operationExtract.canResultBeAnInteger());
        // With the from text missing, the whole source comes back unchanged, unlike the missing-to
        // case, which still cuts at the from text.
        assertEquals(true, operationResult[0].getResultString().contentEquals("ABCD1245ABCD12345"));
        //test both "from" and "to" strings are found
        //clean the input string parameter
        SktOperation[] operation2 = new SktOperation[1];
        // Removes all three operands before the run with a different to text.
        while (operationExtract.getOperationsList().GetCount() > 0)
          {
            operationExtract.getOperationsList().RemoveHead(operation2);
            operation2[0] = null;
          }

        sourceStringParameter = new SktParsingString("ABCD1245ABCD12345");
        operationStringSourceParameter = new SktOperationString(dataEditingProfile, sourceStringParameter);
        operationExtract.getOperationsList().AddTail(operationStringSourceParameter);
        // From text "12", first found at position 4.
        fromStringParameter = new SktParsingString("12");
        operationStringFromParameter = new SktOperationString(dataEditingProfile, fromStringParameter);
        operationExtract.getOperationsList().AddTail(operationStringFromParameter);
        // To text "34", which begins at position 14.
        toStringParameter = new SktParsingString("34");
        operationStringToParameter = new SktOperationString(dataEditingProfile, toStringParameter);
        operationExtract.getOperationsList().AddTail(operationStringToParameter);
        //verify parameters are correct
        assertEquals(true, operationExtract.checkIfParametersAreCorrect());
        assertEquals(0L, operationExtract.run(operationResult));
        //verify
        assertEquals(true, operationExtract.canResultBeAString());
        assertEquals(false, operationExtract.canResultBeAnInteger());
        // The result runs from position 6 to 14, "45ABCD12". It includes the second "12", since
        // only the to text ends the result.
        assertEquals(true, operationResult[0].getResultString().contentEquals("45ABCD12"));
        //test the "from" is matching the "to" string
        //clean the input string parameter
        SktOperation[] operation3 = new SktOperation[1];
        // Removes all three operands before the last run.
        while (operationExtract.getOperationsList().GetCount() > 0)
          {
            operationExtract.getOperationsList().RemoveHead(operation3);
            operation3[0] = null;
          }

        sourceStringParameter = new SktParsingString("ABCD1245ABCD12345");
        operationStringSourceParameter = new SktOperationString(dataEditingProfile, sourceStringParameter);
        operationExtract.getOperationsList().AddTail(operationStringSourceParameter);
        // From text "34", whose only occurrence begins at position 14.
        fromStringParameter = new SktParsingString("34");
        operationStringFromParameter = new SktOperationString(dataEditingProfile, fromStringParameter);
        operationExtract.getOperationsList().AddTail(operationStringFromParameter);
        // The to text is the same "34", and no second "34" follows the first.
        toStringParameter = new SktParsingString("34");
        operationStringToParameter = new SktOperationString(dataEditingProfile, toStringParameter);
        operationExtract.getOperationsList().AddTail(operationStringToParameter);
        //verify parameters are correct
        assertEquals(true, operationExtract.checkIfParametersAreCorrect());
        assertEquals(0L, operationExtract.run(operationResult));
        //verify
        assertEquals(true, operationExtract.canResultBeAString());
        assertEquals(false, operationExtract.canResultBeAnInteger());
        // With the same "34" as both from and to, and only one "34" in the source, the result is
        // an empty string.
        assertEquals(true, operationResult[0].getResultString().contentEquals(""));
    }

}
