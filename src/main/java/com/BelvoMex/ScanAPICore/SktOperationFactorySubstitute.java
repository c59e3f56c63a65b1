/*
 * Creates a substitute operation for the editing profile and passes it out through operation[0],
 * returning 0L.
 */
package com.BelvoMex.ScanAPICore;

class SktOperationFactorySubstitute extends SktOperationFactory
{
    @Override
    public long createOperation(SktDataEditingProfile dataEditingProfile, SktOperation[] operation)
    {
        operation[0] = new SktOperationSubstitute(dataEditingProfile);
        return 0L;
    }
}
