/*
 * Inserts one string into another at a position picked by an index, as an operation of a data
 * editing profile. The three child operations in the inherited list supply, in order, the source
 * string, the integer index and the string to insert. checkIfParametersAreCorrect verifies that
 * shape, and run evaluates the children and then builds the string result. Errors come back as
 * long status codes, and the first failing step stops the later ones.
 */
package com.BelvoMex.ScanAPICore;

import com.BelvoMex.ScanAPI.SktScanErrors;

class SktOperationInsertBeforeIndex extends SktOperation
{
   public SktOperationInsertBeforeIndex(SktDataEditingProfile profile)
   {
      super(profile);
   }

   /**
    * Succeeds only when the list holds exactly getParameterCount() children, typed string,
    * integer, string in that order; any other count gives false without inspecting them.
    */
   public boolean checkIfParametersAreCorrect()
   {
      boolean bSuccess = false;
      
      if (_operationsList.GetCount() == (int)getParameterCount())
      {
         SktList.Position pos = _operationsList.GetHeadPosition();
   
         // Each GetNext advances the shared position, so the three checks must stay in this order
         // to match the parameter order.
         bSuccess = pos.IsValid() && ((SktOperation)pos.GetNext()).canResultBeAString();
         bSuccess = bSuccess && pos.IsValid() && ((SktOperation)pos.GetNext()).canResultBeAnInteger();
         bSuccess = bSuccess && pos.IsValid() && ((SktOperation)pos.GetNext()).canResultBeAString();
      }

      return bSuccess;
   }
   
   /**
    * Returns a status code and, on success, places a new result holding the edited string in
    * result[0]; child results come back through one-element arrays.
    */
   public long run(SktOperationResult[] result)
   {
      // execute each operation of the list to get the parameters
      
      long lRes = 0;
      
      SktOperationResult[] ResultParam1 = new SktOperationResult[1];
      SktOperationResult[] ResultParam2 = new SktOperationResult[1];
      SktOperationResult[] ResultParam3 = new SktOperationResult[1];
   
      SktList.Position opPos = _operationsList.GetHeadPosition();
      SktOperation operation = opPos.IsValid() ? (SktOperation)opPos.GetNext() : null;
      
      if (SktScanErrors.SKTSUCCESS(lRes))
      {
         lRes = SktDebug.DBGSKT_EVAL(operation.run(ResultParam1), "operation.run(ResultParam1)");//DBGSKT_EVAL() is used only with a method
      }
      // If the list has run out, the previous child is run again for the next parameter.
      operation = opPos.IsValid() ? (SktOperation)opPos.GetNext() : operation;
   
      if (SktScanErrors.SKTSUCCESS(lRes))
      {
         lRes = SktDebug.DBGSKT_EVAL(operation.run(ResultParam2), "operation.run(ResultParam2)");
      }
      operation = opPos.IsValid() ? (SktOperation)opPos.GetNext() : operation;
   
      if (SktScanErrors.SKTSUCCESS(lRes))
      {
         lRes = SktDebug.DBGSKT_EVAL(operation.run(ResultParam3), "operation.run(ResultParam3)");
      }
   
      if (SktScanErrors.SKTSUCCESS(lRes))
      {
         if(null == result)
         {
            // bad pointer
            lRes = -18;
         }
         else
         {
            result[0] = new SktOperationResult();
         }
      }
      
      // The index selects the mode: -2 keeps the source unchanged, -1 inserts near the end, and
      // any other value is a position.
      if (SktScanErrors.SKTSUCCESS(lRes))
      {
         // now based on the index parameter do the operation
         if(ResultParam2[0].getResultInteger() == -2)
         {
            lRes = SktDebug.DBGSKT_EVAL(result[0].WriteResult(ResultParam1[0].getResultString()), "result[0].WriteResult(ResultParam1[0].getResultString())");
         }
         else if(ResultParam2[0].getResultInteger() == -1)
         {
            java.lang.StringBuffer stringResult = new java.lang.StringBuffer();
            // insert the third parameter before the last two characters of the source string
            stringResult.append(ResultParam1[0].getResultString());
   
            // For "ABCDE", nIndex is 4 and the insert lands at offset 3, giving "ABC" + insert +
            // "DE"; a source shorter than two characters is written back unchanged.
            int nIndex = stringResult.length()-1;
            if( nIndex >= 1 )
            {
               stringResult.insert(nIndex-1, ResultParam3[0].getResultString());
            }
   
            if (SktScanErrors.SKTSUCCESS(lRes))
            {
               lRes = SktDebug.DBGSKT_EVAL(result[0].WriteResult(stringResult.toString()), "result[0].WriteResult(stringResult.toString())");
            }
         }
         else
         {
            // the index must lie within the source string
            if(ResultParam2[0].getResultInteger() >= 0 && ResultParam2[0].getResultInteger() < ResultParam1[0].getResultString().length())
            {
               java.lang.StringBuffer stringResult = new java.lang.StringBuffer();
   
               // Index 0 and index 1 both insert at the start; index 3 on "ABCDE" inserts at
               // offset 2, giving "AB" + insert + "CDE". Because the index must be below the
               // source length, text cannot be appended after the last character this way.
               int nFinalPrefix = ResultParam2[0].getResultInteger();
   
               if(nFinalPrefix > 0)
               {
                  // a positive index is 1-based, so 1 is subtracted
                  --nFinalPrefix;
               }
               stringResult.append(ResultParam1[0].getResultString());
   
               stringResult.insert(nFinalPrefix, ResultParam3[0].getResultString());
   
               if (SktScanErrors.SKTSUCCESS(lRes))
               {
                  lRes = SktDebug.DBGSKT_EVAL(result[0].WriteResult(stringResult.toString()), "result[0].WriteResult(stringResult.toString())");
               }
            }
            else
            {
               // invalid parse value: anchor outside the source
               lRes = -43;
            }
         }
      }
   
      return lRes;
   }

   /**
    * Matches the child count that checkIfParametersAreCorrect requires.
    */
   public long getParameterCount()
   {
      return 3;
   }
   public int getResultType()
   {
      // string result
      return 1;
   }
}
