package com.BelvoMex.ScanAPICore;

import com.BelvoMex.ScanAPI.SktScanErrors;

//This operation converts the string of its child operation to lower case
class SktOperationMakeLowerCase extends SktOperation
{
    public SktOperationMakeLowerCase(SktDataEditingProfile dataEditingProfile)
    {
        super(dataEditingProfile);
    }

    @Override
    public boolean checkIfParametersAreCorrect()
    {
        //a Make lower case operation can have only 1 child operation
        //the child operation must return one string result
        if (_operationsList.GetCount() == this.getParameterCount())
        {
            SktList.Position pos = _operationsList.GetHeadPosition();
            if (pos.IsValid())
            {
                SktOperation child = (SktOperation)pos.GetNext();
                return child.canResultBeAString();
            }
        }
        return false;
    }

    @Override
    public long getParameterCount()
    {
        return 1;
    }

    @Override
    public int getResultType()
    {
        return 1;
    }

    @Override
    public long run(SktOperationResult[] result)
    {
        //this operation is using a single string from child operation
        SktOperationResult[] stringResult = new SktOperationResult[1];
        long lRetCode = 0L;

        // With no child the return code stays 0, so the steps below still run.
        SktList.Position pos = _operationsList.GetHeadPosition();
        if (pos.IsValid())
        {
            SktOperation childOperation = (SktOperation) pos.GetNext();
            lRetCode = SktDebug.DBGSKT_EVAL(childOperation.run(stringResult), "operation.run(ResultParam1)");
        }

        if (SktScanErrors.SKTSUCCESS(lRetCode))
        {
            // A null result array is rejected with -18 once the child has succeeded.
            if (result == null)
                lRetCode = -18L;
            else
            {
                result[0] = new SktOperationResult();
            }
        }

        // Runs only if the child succeeded and result[0] was allocated above.
        if(SktScanErrors.SKTSUCCESS(lRetCode))
        {
            //get the result string
            String input = stringResult[0].getResultString();
            // This uses the default locale, so the output can differ between locales for some
            // letters.
            String output = input.toLowerCase();

            //write in the result
            lRetCode = SktDebug.DBGSKT_EVAL(result[0].WriteResult(output), "result[0].WriteResult(stringResult)");
        }

        return lRetCode;
    }
}
