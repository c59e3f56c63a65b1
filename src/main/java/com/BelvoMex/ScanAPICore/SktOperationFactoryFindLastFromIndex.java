/*
 * Produces a find-last-from-index operation for the profile; the caller reads it from
 * operation[0], and the return is always 0L.
 */
package com.BelvoMex.ScanAPICore;

class SktOperationFactoryFindLastFromIndex extends SktOperationFactory
{
    @Override
    public long createOperation(SktDataEditingProfile dataEditingProfile, SktOperation[] operation)
    {
        operation[0] = new SktOperationFindLastFromIndex(dataEditingProfile);
        return 0L;
    }
}
