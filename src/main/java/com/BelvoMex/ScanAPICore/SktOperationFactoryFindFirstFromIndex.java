/*
 * Produces a find-first-from-index operation for the profile, written to operation[0]; nothing is
 * checked before returning 0L.
 */
package com.BelvoMex.ScanAPICore;

class SktOperationFactoryFindFirstFromIndex extends SktOperationFactory
{
    @Override
    public long createOperation(SktDataEditingProfile dataEditingProfile, SktOperation[] operation)
    {
        operation[0] = new SktOperationFindFirstFromIndex(dataEditingProfile);
        return 0L;
    }
}
