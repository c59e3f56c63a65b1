/*
 * Creates a truncate-from-beginning operation tied to the editing profile, written into
 * operation[0]; always returns 0L.
 */
package com.BelvoMex.ScanAPICore;

class SktOperationFactoryTruncateFromBeginning extends SktOperationFactory
{
    @Override
    public long createOperation(SktDataEditingProfile dataEditingProfile, SktOperation[] operation)
    {
        operation[0] = new SktOperationTruncateFromBeginning(dataEditingProfile);
        return 0L;
    }
}
